/*
 * Wraps PKCS#7 operations behind one stateful object: attached and detached signatures, digital
 * envelopes that encrypt content to a recipient certificate, and signed envelopes that encrypt an
 * attached signature, together with their verification and decryption. Inputs come as bytes,
 * streams or file names, or are queued first with addData and addFile and wrapped into XML by
 * DSignGlobalMethod.generateSignDataXml. Certificates are found by subject in the shared tables of
 * DSignConstant, or fixed in advance with setCert, and then cached in instance fields. Public
 * methods catch DSignException and PKIException and store a code and message for getErrorCode and
 * getErrorMessage. Successful verification or decryption fills a result queue that getData or
 * getFile drains.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each instance keeps state across calls: the chosen algorithms, the certificates and key
 * containers for signing (SC), verifying (VS), encrypting (EC) and decrypting (DC), the queued
 * inputs, the last recovered content and the error pair. Nothing here synchronizes access to that
 * state.
 */
public class DSign {
    /**
     * Byte arrays queued by addData. A sign, envelope or verify call given null data wraps all of
     * them with generateSignDataXml in mode "D" and then clears the list.
     */
    private ArrayList alAddData;
    /**
     * File names queued by addFile. The file-based calls consume them the same way in mode "F" and
     * clear the list afterwards. Unlike the other fields it is package-private.
     */
    ArrayList alAddFile;
    /**
     * Content recovered by the last successful verification or decryption. getVerifyOrgData fills
     * it with byte arrays; getVerifyOrgFile fills it with maps keyed name, content and
     * content_byte. getData and getFile remove entries from the front.
     */
    private ArrayList alVerifyResult;
    /**
     * Symmetric algorithm OID for envelopes, with strAlgEnc holding the matching name. It stays
     * null until setAlgorithm chooses one or the first envelope defaults it to DES3CBC.
     */
    private DERObjectIdentifier algEnc;
    /**
     * Signature algorithm OID, with strAlgSign holding its name. The first sign call defaults it
     * to SHA1RSA if setAlgorithm has not set it, and strAlgSign also decides the digest in
     * getBase64HashEnCode.
     */
    private DERObjectIdentifier algSign;
    /**
     * Plain content from the last verification or envelope decryption; getVerifyResult parses it
     * into alVerifyResult.
     */
    private byte[] bOriginalData = null;
    /**
     * Error code of the last failing operation, 0 at start. Some success paths set it back to 0
     * and others leave the earlier value, so read it only after a null or nonzero return.
     */
    private long longErrCode = 0;
    /**
     * Password that opens typeDC. It comes from the key table entry when an envelope is decrypted,
     * or from setCert("DC").
     */
    private String pwdDC;
    private String pwdEC;
    /**
     * Password that opens typeSC; sign and getCertInfo2 pass it to PKCS12.decrypt.
     */
    private String pwdSC;
    private String pwdVC;
    private String strAlgEnc;
    private String strAlgSign;
    /**
     * Subjects that checkStrDN returns when a caller passes a blank DN. setCert fills them; sign
     * also fills strDN_SC when it looks a certificate up by DN.
     */
    private String strDN_DC;
    private String strDN_EC;
    private String strDN_SC;
    private String strDN_VC;
    private String strErrMsg = "";
    /**
     * Key container of the last decryption certificate. setCert("DC") sets it, and so do
     * decryptEnvelop and verifySignedEnvelop2 from the recipient's table entry.
     */
    private Pfx typeDC;
    /**
     * Encryption certificate used by createEnvelop. Any lookup from a non-blank DN replaces it,
     * and a later call with a blank DN reuses it.
     */
    private X509Cert typeEC;
    /**
     * Signing key container. A blank DN in sign uses it; a non-blank DN replaces it with the
     * looked-up entry.
     */
    private Pfx typeSC;
    /**
     * Signer certificate: the first entry in the certificate set of the last checked signature, or
     * the one chosen by setCert("VS"). getCertInfo("VS", ...) reads it.
     */
    private X509Cert typeVC;

    /**
     * Starts with no algorithms, certificates or passwords and with empty lists. Because the DN
     * strings are empty, checkStrDN fails with -10001011 until setCert or a lookup fills them.
     */
    public DSign() {
        this.algEnc = null;
        this.strAlgEnc = "";
        this.algSign = null;
        this.strAlgSign = "";
        this.strDN_SC = "";
        this.strDN_VC = "";
        this.strDN_EC = "";
        this.strDN_DC = "";
        this.typeSC = null;
        this.pwdSC = null;
        this.typeVC = null;
        this.pwdVC = null;
        this.typeEC = null;
        this.pwdEC = null;
        this.typeDC = null;
        this.pwdDC = null;
        this.alAddData = new ArrayList();
        this.alAddFile = new ArrayList();
        this.alVerifyResult = new ArrayList();
    }

    /**
     * Queues one data item for the next data-based call that is given null data, and returns 0. A
     * null item is rejected with -10002000 and nothing is queued.
     */
    public long addData(byte[] bOrgData) {
        if (bOrgData == null) {
            this.longErrCode = -10002000;
            this.strErrMsg = "设置多数据，数据为空错误";
            return this.longErrCode;
        }
        this.alAddData.add(bOrgData);
        return 0;
    }

    /**
     * Queues one file name for the next file-based call that is given no input file. A null or
     * blank name gives -10002001.
     */
    public long addFile(String strFileName) {
        if (strFileName == null || strFileName.trim().equals("")) {
            this.longErrCode = -10002001;
            this.strErrMsg = "设置多文件，文件名为空错误";
            return this.longErrCode;
        }
        this.alAddFile.add(strFileName);
        return 0;
    }

    /**
     * Attached signature over a file, or over the queued files. sign does the work, and this
     * wrapper turns its exceptions into the stored error and a null return. With an output file,
     * the Base64 result is written there and "" is returned.
     */
    public String attachSign(String strDN, String strFileNameIn, String strFileNameOut) {
        try {
            return sign(true, strDN, strFileNameIn, strFileNameOut);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Attached signature over bOrgData, or over the queued data items when bOrgData is null. The
     * DN is resolved first, so a blank DN with no stored SC subject fails with -10001011 before
     * any data is used.
     */
    public String attachSign(String strDN, byte[] bOrgData) {
        try {
            strDN = checkStrDN(strDN, "SC");
            if (bOrgData == null) {
                if (this.alAddData.size() > 0) {
                    bOrgData = DSignGlobalMethod.generateSignDataXml(this.alAddData, "D").getBytes();
                } else {
                    this.longErrCode = -10002002;
                    this.strErrMsg = "打带原文的数字签名，未输入原文数据";
                    return null;
                }
            }
            // Clears the queue even when bOrgData was supplied, so items queued earlier are
            // dropped and not carried to the next call.
            this.alAddData.clear();
            return sign(true, strDN, bOrgData);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Returns strDN when it has text, otherwise the subject stored for the certificate type. It
     * throws -10001011 when that subject is empty and -10001012 for an unknown type. The verify
     * subject is keyed by "VS". For example, a blank DN with type "EC" after setCert("EC", ...)
     * returns strDN_EC.
     */
    private String checkStrDN(String strDN, String strCertType) throws DSignException {
        if (strDN != null && !strDN.trim().equals("")) {
            return strDN;
        }
        if (strCertType.equals("SC")) {
            if (!this.strDN_SC.equals("")) {
                return this.strDN_SC;
            }
            throw new DSignException("-10001011", "未设置证书主题");
        } else if (strCertType.equals("VS")) {
            if (!this.strDN_VC.equals("")) {
                return this.strDN_VC;
            }
            throw new DSignException("-10001011", "未设置证书主题");
        } else if (strCertType.equals("EC")) {
            if (!this.strDN_EC.equals("")) {
                return this.strDN_EC;
            }
            throw new DSignException("-10001011", "未设置证书主题");
        } else if (strCertType.equals("DC")) {
            if (!this.strDN_DC.equals("")) {
                return this.strDN_DC;
            }
            throw new DSignException("-10001011", "未设置证书主题");
        } else {
            throw new DSignException("-10001012", "证书类型只支持：SC，VS，EC，DC");
        }
    }

    /**
     * Encrypts bOrgData to the encryption certificate and returns the ContentInfo as processed
     * Base64, or null after storing the error. The certificate must pass checkCertExtend with flag
     * 1, then the trusted-root, validity-date and CRL checks in that order. The first failing
     * check picks the error code.
     */
    private String createEnvelop(String strDN, byte[] bOrgData) {
        try {
            DERObjectIdentifier contentAlg = PKCSObjectIdentifiers.data;
            // The first envelope made without setAlgorithm picks DES3CBC and keeps it in the
            // fields for later calls.
            if (this.algEnc == null) {
                this.algEnc = PKCSObjectIdentifiers.des3CBCEncryption;
                this.strAlgEnc = "DES3CBC";
            }
            // Reuse the already set encryption certificate when no subject is given
            if ((strDN == null || strDN.trim().length() == 0) && this.typeEC != null) {
                // With a blank DN, checkStrDN still needs strDN_EC, which setCert sets together
                // with typeEC.
                strDN = checkStrDN(strDN, "EC");
            } else {
                // Any non-blank DN looks the certificate up again and overwrites typeEC, so later
                // blank-DN calls use the new one.
                strDN = checkStrDN(strDN, "EC");
                HashMap hmCert = DSignGlobalMethod.getCert(strDN);
                this.typeEC = (X509Cert) hmCert.get("CERT");
            }
            // Flag 1 is the usage test applied to encryption and decryption certificates. When it
            // fails, code -10001004 is stored instead of thrown.
            if (DSignGlobalMethod.checkCertExtend(this.typeEC, 1)) {
                if (DSignGlobalMethod.checkCert(this.typeEC, "CERT_CHECK_ROOT") != 0) {
                    throw new DSignException("-10002042", "制作信封，加密证书非信任根证签发");
                } else if (DSignGlobalMethod.checkCert(this.typeEC, "CERT_CHECK_DATE") == -1) {
                    throw new DSignException("-10002045", "制作信封，加密证书未生效");
                } else if (DSignGlobalMethod.checkCert(this.typeEC, "CERT_CHECK_DATE") == -2) {
                    throw new DSignException("-10002043", "制作信封，加密证书已过期");
                } else if (DSignGlobalMethod.checkCert(this.typeEC, "CERT_CHECK_CRL") != 0) {
                    throw new DSignException("-10002044", "制作信封，加密证书已废弃");
                } else {
                    EnvelopedData envelopedData = null;
                    // Builds the EnvelopedData through the shared session_h session of
                    // DSignConstant. Here the content type argument is PKCSObjectIdentifiers.data,
                    // unlike in the signed-envelope methods.
                    PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(DSignConstant.session_h);
                    envelopedData = p7.generateEnvelopedData(contentAlg, bOrgData, this.algEnc, this.typeEC);
                    ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.envelopedData, envelopedData);
                    return DSignGlobalMethod.processBase64Code(new String(Base64.encode(Parser.writeDERObj2Bytes(contentInfo)))).toString();
                }
            } else {
                this.longErrCode = Long.parseLong("-10001004");
                this.strErrMsg = "证书密钥用法中无加密功能";
                return null;
            }
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * File form of the signed envelope. It delegates to createSignedEnvelop2, which may write the
     * result to strFileNameOut and then return "".
     */
    public String createSignedEnvelop(String strDNSignCert, String strDNEncCert, String strFileNameIn, String strFileNameOut) {
        try {
            return createSignedEnvelop2(strDNSignCert, strDNEncCert, strFileNameIn, strFileNameOut);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Signs the file attached, then envelopes the Base64 text of that signature to the encryption
     * certificate. getPfx runs first, so an unknown or unusable signing subject fails before any
     * signing happens.
     */
    private String createSignedEnvelop(String strDNSignCert, String strDNEncCert, String strFileIn) {
        try {
            strDNSignCert = checkStrDN(strDNSignCert, "SC");
            HashMap hmPfx = getPfx(strDNSignCert);
            Pfx pfx = (Pfx) hmPfx.get("PFX");
            String strPfxPwd = (String) hmPfx.get("PFX_PWD");
            byte[] bAttachSign = null;
            // Clears queued data items so they are not mixed in; this file path reads alAddFile
            // instead.
            this.alAddData.clear();
            try {
                // attachSign returns null on failure after storing its error. getBytes then
                // throws, and the catch copies that stored error back and returns null.
                bAttachSign = attachSign(strDNSignCert, strFileIn, null).getBytes();
            } catch (Exception e) {
                this.longErrCode = getErrorCode();
                this.strErrMsg = getErrorMessage();
                return null;
            }
            // The encryption certificate is resolved only after the signature exists, so errors
            // about it surface after signing has already run.
            strDNEncCert = checkStrDN(strDNEncCert, "EC");
            HashMap hmCert = DSignGlobalMethod.getCert(strDNEncCert);
            X509Cert cert = (X509Cert) hmCert.get("CERT");
            if (DSignGlobalMethod.checkCertExtend(cert, 1)) {
                EnvelopedData envelopedData = null;
                if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                    throw new DSignException("-10002042", "制作信封，加密证书非信任根证签发");
                } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                    throw new DSignException("-10002043", "制作信封，加密证书已过期");
                } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                    throw new DSignException("-10002045", "制作信封，加密证书未生效");
                } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                    throw new DSignException("-10002044", "制作信封，加密证书已废弃");
                } else {
                    // The SHA-1 OID is passed as the content type argument to
                    // generateEnvelopedData, where createEnvelop passes
                    // PKCSObjectIdentifiers.data.
                    DERObjectIdentifier contentAlg = PKCSObjectIdentifiers.sha1;
                    if (this.algEnc == null) {
                        this.algEnc = PKCSObjectIdentifiers.des3CBCEncryption;
                        this.strAlgEnc = "DES3CBC";
                    }
                    PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(DSignConstant.session_h);
                    envelopedData = p7.generateEnvelopedData(contentAlg, bAttachSign, this.algEnc, cert);
                    ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.envelopedData, envelopedData);
                    return DSignGlobalMethod.processBase64Code(new String(Base64.encode(Parser.writeDERObj2Bytes(contentInfo)))).toString();
                }
            } else {
                this.longErrCode = Long.parseLong("-10001004");
                this.strErrMsg = "证书密钥用法中无加密功能";
                return null;
            }
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Byte form: signs bOrgData attached, or the queued data items when it is null, then envelopes
     * the Base64 signature text exactly as the file form does.
     */
    public String createSignedEnvelop(String strDNSignCert, String strDNEncCert, byte[] bOrgData) {
        try {
            strDNSignCert = checkStrDN(strDNSignCert, "SC");
            HashMap hmPfx = getPfx(strDNSignCert);
            Pfx pfx = (Pfx) hmPfx.get("PFX");
            String strPfxPwd = (String) hmPfx.get("PFX_PWD");
            byte[] bAttachSign = null;
            // Clears the queue only when bOrgData is given. With null data, attachSign needs the
            // queued items and clears them itself.
            if (bOrgData != null) {
                this.alAddData.clear();
            }
            String strAttachSign = attachSign(strDNSignCert, bOrgData);
            if (strAttachSign == null) {
                // attachSign has already recorded the error code and message
                return null;
            }
            bAttachSign = strAttachSign.getBytes();
            strDNEncCert = checkStrDN(strDNEncCert, "EC");
            HashMap hmCert = DSignGlobalMethod.getCert(strDNEncCert);
            X509Cert cert = (X509Cert) hmCert.get("CERT");
            if (DSignGlobalMethod.checkCertExtend(cert, 1)) {
                EnvelopedData envelopedData = null;
                if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                    throw new DSignException("-10002042", "制作信封，加密证书非信任根证签发");
                } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                    throw new DSignException("-10002043", "制作信封，加密证书已过期");
                } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                    throw new DSignException("-10002045", "制作信封，加密证书未生效");
                } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                    throw new DSignException("-10002044", "制作信封，加密证书已废弃");
                } else {
                    DERObjectIdentifier contentAlg = PKCSObjectIdentifiers.sha1;
                    if (this.algEnc == null) {
                        this.algEnc = PKCSObjectIdentifiers.des3CBCEncryption;
                        this.strAlgEnc = "DES3CBC";
                    }
                    PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(DSignConstant.session_h);
                    envelopedData = p7.generateEnvelopedData(contentAlg, bAttachSign, this.algEnc, cert);
                    return DSignGlobalMethod.processBase64Code(new String(Base64.encode(Parser.writeDERObj2Bytes(new ContentInfo(PKCSObjectIdentifiers.envelopedData, envelopedData))))).toString();
                }
            } else {
                this.longErrCode = Long.parseLong("-10001004");
                this.strErrMsg = "证书密钥用法中无加密功能";
                return null;
            }
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Clears queued files only when an input file is named, so a blank name lets attachSign use
     * the queue. Returns the Base64 envelope, or "" after writing it to strFileNameOut.
     */
    private String createSignedEnvelop2(String strDNSignCert, String strDNEncCert, String strFileNameIn, String strFileNameOut) throws DSignException, PKIException {
        String strOrgData = "";
        if (strFileNameIn != null && !strFileNameIn.trim().equals("")) {
            this.alAddFile.clear();
        }
        String strEnvelopedData = createSignedEnvelop(strDNSignCert, strDNEncCert, strFileNameIn);
        if (strEnvelopedData == null) {
            return null;
        }
        if (strFileNameOut == null || strFileNameOut.trim().equals("")) {
            return strEnvelopedData;
        }
        DSignGlobalMethod.writeByteToFile(strFileNameOut, strEnvelopedData.getBytes());
        return "";
    }

    /**
     * Reads the envelope from a file and decrypts it through the byte form. A blank name gives
     * -10002008, and errors from readFile come back as the stored code.
     */
    public long decryptEnvelop(String strFileNameIn) {
        try {
            String strOrgData = "";
            byte[] bEncData = null;
            if (strFileNameIn == null || strFileNameIn.trim().equals("")) {
                this.longErrCode = -10002008;
                this.strErrMsg = "解不带签名的数字信封，未输入原文文件";
                return this.longErrCode;
            }
            bEncData = DSignGlobalMethod.readFile(strFileNameIn);
            // Clears queued file names, which this path does not read, so they do not reach a
            // later call.
            this.alAddFile.clear();
            return decryptEnvelop(bEncData);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Decrypts an envelope, finds the recipient key from the first RecipientInfo's issuer and
     * serial number, and parses the plaintext into alVerifyResult. Certificate checks run only
     * after decryption. When they fail, the content is already queued even though a nonzero code
     * is returned. Returns 0 or the stored error code.
     */
    public long decryptEnvelop(byte[] bEnvelop) {
        try {
            // checkBase64 normalises the input before the Base64 test; DER input that is not
            // Base64 is parsed as it is.
            bEnvelop = DSignGlobalMethod.checkBase64(bEnvelop);
            if (Parser.isBase64Encode(bEnvelop)) {
                bEnvelop = Parser.convertBase64(bEnvelop);
                bEnvelop = Base64.decode(bEnvelop);
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(bEnvelop);
            ASN1InputStream ais = new ASN1InputStream(bis);
            ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ais.readObject());
            EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
            ASN1Set recipientInfos = envelopedData.getRecipientInfos();
            RecipientInfo[] recipientInfo = new RecipientInfo[recipientInfos.size()];
            // Only the first recipient is used; the array is sized for all recipients but only
            // slot 0 is filled.
            recipientInfo[0] = new RecipientInfo((ASN1Sequence) recipientInfos.getObjectAt(0));
            IssuerAndSerialNumber recipienter = recipientInfo[0].getIssuerAndSerialNumber();
            String strIssuerDN = recipienter.getName().toString();
            // Rebuilds the issuer DN by splitting on commas and joining the trimmed parts with ",
            // ". The order is kept when blnCertDesc is true and reversed otherwise. For parts CN=a
            // and O=b the joined text is "CN=a, O=b, ". Trimming gives "CN=a, O=b," and dropping
            // the last character yields "CN=a, O=b", or "O=b, CN=a" when reversed.
            ArrayList alIssuerDNs = DSignGlobalMethod.splitString(strIssuerDN, ",");
            strIssuerDN = "";
            int m;
            if (DSignConstant.blnCertDesc) {
                for (m = 0; m < alIssuerDNs.size(); m++) {
                    strIssuerDN = strIssuerDN + alIssuerDNs.get(m).toString().trim() + ", ";
                }
                strIssuerDN = strIssuerDN.trim().substring(0, strIssuerDN.trim().length() - 1);
            } else {
                for (m = alIssuerDNs.size() - 1; m >= 0; m--) {
                    strIssuerDN = strIssuerDN + alIssuerDNs.get(m).toString().trim() + ", ";
                }
                strIssuerDN = strIssuerDN.trim().substring(0, strIssuerDN.trim().length() - 1);
            }
            // Serial as lower-case hex without leading zeros; for example, 255 becomes "ff".
            String strSN = recipienter.getCertificateSerialNumber().getValue().toString(16);
            HashMap hmPfx = DSignGlobalMethod.getPfx(strIssuerDN, strSN);
            JKey recipientPriKey = (JKey) hmPfx.get("PFX_JKEY");
            X509Cert cert = (X509Cert) hmPfx.get("CERT");
            PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(DSignConstant.session_h);
            // Keeps the decryption container and password so getCertInfo("DC", ...) can describe
            // the certificate afterwards.
            this.typeDC = (Pfx) hmPfx.get("PFX");
            this.pwdDC = hmPfx.get("PFX_PWD").toString();
            // verifyEnvelop receives the whole key table entry, not just recipientPriKey.
            bOriginalData = p7.verifyEnvelop(envelopedData, hmPfx);
            // getVerifyResult turns the plaintext into queue entries, and runs only when
            // decryption produced content.
            if (bOriginalData != null) {
                getVerifyResult();
            }
            if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                throw new DSignException("-10001008", "验信封通过，证书非信任根证签发");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                throw new DSignException("-10001009", "验信封通过，证书已过期");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                throw new DSignException("-10001022", "验信封通过，证书未生效");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                throw new DSignException("-10001010", "验信封通过，证书已废弃");
            } else {
                return 0;
            }
        } catch (IOException ioe) {
            this.longErrCode = Long.parseLong("-10002028");
            this.strErrMsg = "解信封，读数据流错误" + ioe.toString();
            return this.longErrCode;
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        } catch (Exception e) {
            this.longErrCode = -10002050;
            this.strErrMsg = "验数字信封，读取数据流错误，请确认信封文件";
            return this.longErrCode;
        }
    }

    /**
     * Detached signature over a file or the queued files, with the same result handling as the
     * file form of attachSign.
     */
    public String detachSign(String strDN, String strFileNameIn, String strFileNameOut) {
        try {
            return sign(false, strDN, strFileNameIn, strFileNameOut);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Detached signature over bOrgData, or over the queued data items. Unlike attachSign it does
     * not resolve the DN first; it leaves a blank DN to sign, which then needs typeSC.
     */
    public String detachSign(String strDN, byte[] bOrgData) {
        try {
            ArrayList alOrgData = new ArrayList();
            if (bOrgData == null) {
                if (this.alAddData.size() > 0) {
                    // alOrgData is the queue itself, so the XML is generated before the clear
                    // below empties it.
                    alOrgData = this.alAddData;
                    bOrgData = DSignGlobalMethod.generateSignDataXml(alOrgData, "D").getBytes();
                } else {
                    this.longErrCode = -10002004;
                    this.strErrMsg = "打不带原文的数字签名，未输入原文数据";
                    return null;
                }
            }
            this.alAddData.clear();
            return sign(false, strDN, bOrgData);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Streaming detached signature. generateSignerInfo hashes the stream, or the queued items
     * wrapped as XML in memory, and no content is embedded.
     */
    public String detachSign(String strDN, InputStream isOrgData) {
        try {
            ArrayList alOrgData = new ArrayList();
            if (isOrgData == null) {
                if (this.alAddData.size() > 0) {
                    alOrgData = this.alAddData;
                    isOrgData = new ByteArrayInputStream(DSignGlobalMethod.generateSignDataXml(alOrgData, "D").getBytes());
                } else {
                    this.longErrCode = -10002004;
                    this.strErrMsg = "打不带原文的数字签名，未输入原文数据";
                    return null;
                }
            }
            this.alAddData.clear();
            return sign(strDN, isOrgData);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Envelope without a signature, for a file or the queued files. The names are wrapped by
     * generateSignDataXml in mode "F" and the XML bytes are encrypted. Returns the Base64
     * envelope, "" after writing it to strFileNameOut, or null on error.
     */
    public String encryptEnvelop(String strDN, String strFileNameIn, String strFileNameOut) {
        String strReturn = "";
        try {
            String strOrgData = "";
            if (strFileNameIn == null || strFileNameIn.trim().equals("")) {
                if (this.alAddFile.size() > 0) {
                    strOrgData = DSignGlobalMethod.generateSignDataXml(this.alAddFile, "F");
                } else {
                    this.longErrCode = -10002007;
                    this.strErrMsg = "打不带签名的数字信封，未输入原文文件";
                    return null;
                }
            } else {
                ArrayList alData = new ArrayList();
                alData.add(strFileNameIn);
                strOrgData = DSignGlobalMethod.generateSignDataXml(alData, "F");
            }
            // The queue is cleared before encryption, so a failing createEnvelop still consumes
            // the queued names.
            this.alAddFile.clear();
            strReturn = createEnvelop(strDN, strOrgData.getBytes());
            if (strReturn == null) {
                return strReturn;
            }
            if (strFileNameOut == null || strFileNameOut.trim().equals("")) {
                return strReturn;
            }
            DSignGlobalMethod.writeByteToFile(strFileNameOut, strReturn.getBytes());
            // Resets the code to 0 only on the written-file path; the returned-string path leaves
            // the previous value.
            this.longErrCode = 0;
            return "";
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        }
    }

    /**
     * Envelope for bOrgData or, when it is null, for the queued data items wrapped in mode "D".
     * createEnvelop records its own errors and returns null.
     */
    public String encryptEnvelop(String strDN, byte[] bOrgData) {
        try {
            if (bOrgData == null) {
                if (this.alAddData.size() > 0) {
                    bOrgData = DSignGlobalMethod.generateSignDataXml(this.alAddData, "D").getBytes();
                } else {
                    this.longErrCode = -10002006;
                    this.strErrMsg = "打不带签名的数字信封，未输入原文数据";
                    return null;
                }
            }
            this.alAddData.clear();
            return createEnvelop(strDN, bOrgData);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        }
    }

    /**
     * Decodes Base64 after Parser.convertBase64 has prepared the input. Null or empty input gives
     * -10002055 and non-Base64 input gives -10002041, both with a null return.
     */
    public byte[] getBase64Decode(byte[] bData) {
        if (bData == null || bData.length == 0) {
            this.longErrCode = -10002055;
            this.strErrMsg = "参数未输入";
            return null;
        } else if (Parser.isBase64Encode(bData)) {
            bData = Parser.convertBase64(bData);
            return Base64.decode(bData);
        } else {
            this.longErrCode = -10002041;
            this.strErrMsg = "Base64编码密文格式错误";
            return null;
        }
    }

    /**
     * Base64 of the input; null or empty input stores -10002055 and returns null.
     */
    public byte[] getBase64Encode(byte[] bOrgData) {
        if (bOrgData != null && bOrgData.length != 0) {
            return Base64.encode(bOrgData);
        }
        this.longErrCode = -10002055;
        this.strErrMsg = "参数未输入";
        return null;
    }

    /**
     * Digest of the stream, Base64 encoded. The hash follows the chosen signature algorithm:
     * MD2RSA gives MD2, MD5RSA gives MD5, and anything else, including no algorithm yet, gives
     * SHA1.
     */
    public String getBase64HashEnCode(InputStream isOrgData) {
        Mechanism digestM = null;
        if (this.strAlgSign.equals("MD2RSA")) {
            digestM = new Mechanism("MD2");
        } else if (this.strAlgSign.equals("MD5RSA")) {
            digestM = new Mechanism("MD5");
        } else {
            digestM = new Mechanism("SHA1");
        }
        try {
            // The digest is computed through the shared session_s session of DSignConstant.
            return new String(getBase64Encode(DSignConstant.session_s.digest(digestM, isOrgData)));
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Same as the stream form, but over a byte array.
     */
    public String getBase64HashEnCode(byte[] bOrgData) {
        Mechanism digestM = null;
        if (this.strAlgSign.equals("MD2RSA")) {
            digestM = new Mechanism("MD2");
        } else if (this.strAlgSign.equals("MD5RSA")) {
            digestM = new Mechanism("MD5");
        } else {
            digestM = new Mechanism("SHA1");
        }
        try {
            return new String(getBase64Encode(DSignConstant.session_s.digest(digestM, bOrgData)));
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * Returns one field of cert as text, chosen by intInfoType: 0 subject, 1 issuer, 2 serial in
     * hex, 3 version, 4 the mail part taken from the subject, 5 and 6 the start and end of
     * validity, 7 the extension named by strOID, 8 the Base64 encoding. Other values give null.
     * For example, a serial of 4096 returns "1000".
     */
    private static String getCertInfo(X509Cert cert, int intInfoType, String strOID) throws DSignException, PKIException {
        String strCertBase64;
        if (intInfoType == 3) {
            return Integer.toString(cert.getVersion());
        }
        if (intInfoType == 2) {
            return cert.getSerialNumber().toString(16);
        }
        if (intInfoType == 0) {
            return DSignGlobalMethod.getSubject(cert, DSignConstant.blnCertDesc);
        }
        Date beforeData;
        SimpleDateFormat dateFormat;
        if (intInfoType == 5) {
            beforeData = cert.getNotBefore();
            // Dates use a year-month-day pattern with unit characters, followed by HH:mm:ss, in
            // the JVM's default time zone.
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            return dateFormat.format(beforeData);
        } else if (intInfoType == 6) {
            beforeData = cert.getNotAfter();
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            return dateFormat.format(beforeData);
        } else if (intInfoType == 8) {
            strCertBase64 = new String(Base64.encode(cert.getEncoded()));
            return DSignGlobalMethod.processBase64Code(strCertBase64).toString();
        } else if (intInfoType == 1) {
            return DSignGlobalMethod.getInssuer(cert, DSignConstant.blnCertDesc);
        } else {
            if (intInfoType == 4) {
                return DSignGlobalMethod.getMailFormDN(DSignGlobalMethod.getSubject(cert, DSignConstant.blnCertDesc));
            }
            if (intInfoType == 7) {
                try {
                    // Parses the certificate again with the JDK CertificateFactory to use
                    // getExtensionValue. That call returns the DER-encoded OCTET STRING wrapping
                    // the extension value, or null when the extension is absent.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
                    byte[] bExtInfo = x509Certificate.getExtensionValue(strOID);
                    if (bExtInfo == null || bExtInfo.length == 0) {
                        return null;
                    }
                    try {
                        // The DER bytes are turned into text with the platform charset, so callers
                        // get the encoded bytes, tag and length included, not a decoded value.
                        return new String(bExtInfo);
                    } catch (Exception e) {
                        throw new DSignException("-10002040", "获取证书扩展域信息错误", e);
                    }
                } catch (CertificateException ce) {
                    throw new DSignException("-10002040", "获取证书扩展域信息错误", ce);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Describes the certificate of the given role (SC, DC, VS or EC) through getCertInfo2; errors
     * become the stored code and a null return. Null is also returned, with no error code, for an
     * unknown info type or a missing extension.
     */
    public String getCertInfo(String strCertType, int intInfoType, String strOID) {
        try {
            return getCertInfo2(strCertType, intInfoType, strOID);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }
    }

    /**
     * SC and DC hold PKCS#12 containers, so each call loads and decrypts the container with its
     * password to get the certificate; VS and EC already hold certificates. A missing role gives
     * one of -10002051 to -10002054, and an unknown role gives -10002039.
     */
    private String getCertInfo2(String strCertType, int intInfoType, String strOID) throws DSignException, PKIException {
        X509Cert cert;
        if (strCertType != null && strCertType.equals("SC")) {
            if (this.typeSC == null) {
                throw new DSignException("-10002051", "未设置签名证书");
            }
            PKCS12 p12 = new PKCS12();
            p12.load(this.typeSC);
            p12.decrypt(this.pwdSC.toCharArray());
            cert = p12.getCertificate();
            return getCertInfo(cert, intInfoType, strOID);
        } else if (strCertType != null && strCertType.equals("DC")) {
            if (this.typeDC == null) {
                throw new DSignException("-10002054", "未设置解密签名证书");
            }
            PKCS12 p12 = new PKCS12();
            p12.load(this.typeDC);
            p12.decrypt(this.pwdDC.toCharArray());
            cert = p12.getCertificate();
            return getCertInfo(cert, intInfoType, strOID);
        } else if (strCertType != null && strCertType.equals("VS")) {
            if (this.typeVC != null) {
                return getCertInfo(this.typeVC, intInfoType, strOID);
            }
            throw new DSignException("-10002052", "未设置验签名证书");
        } else if (strCertType == null || !strCertType.equals("EC")) {
            throw new DSignException("-10002039", "获取证书信息类型不合法，只支持：SC，VS，EC，DC");
        } else if (this.typeEC != null) {
            return getCertInfo(this.typeEC, intInfoType, strOID);
        } else {
            throw new DSignException("-10002053", "未设置加密签名证书");
        }
    }

    /**
     * Removes and returns the first queued content item, or null when the queue is empty. With
     * more than one item, the rest is copied into a new list that replaces alVerifyResult. Entries
     * must be byte arrays built by getVerifyOrgData, because the cast expects them.
     */
    public byte[] getData() {
        ArrayList alTemp = new ArrayList();
        byte[] bReturn = null;
        if (this.alVerifyResult.size() > 1) {
            for (int i = 1; i < this.alVerifyResult.size(); i++) {
                alTemp.add(this.alVerifyResult.get(i));
            }
            bReturn = (byte[]) this.alVerifyResult.get(0);
            this.alVerifyResult = alTemp;
            return bReturn;
        } else if (this.alVerifyResult.size() == 1) {
            bReturn = (byte[]) this.alVerifyResult.get(0);
            this.alVerifyResult.clear();
            return bReturn;
        } else {
            return null;
        }
    }

    public long getErrorCode() {
        return this.longErrCode;
    }

    public String getErrorMessage() {
        return this.strErrMsg;
    }

    /**
     * Removes the first queued file record, writes its decoded content under strFilePath and
     * returns its file name; it returns "" when nothing is queued and null on error. A null path
     * falls back to DSignConstant.strVertifFilePath. A missing trailing strFileSeparator is
     * appended, so "out" becomes "out" followed by the separator.
     */
    public String getFile(String strFilePath) {
        try {
            if (strFilePath == null) {
                strFilePath = DSignConstant.strVertifFilePath;
            }
            HashMap hmTemp = new HashMap();
            String strFileName = "";
            String strConstant = "";
            if (strFilePath != null && !strFilePath.trim().equals("")) {
                if (!strFilePath.substring(strFilePath.length() - 1).equals(DSignConstant.strFileSeparator)) {
                    strFilePath = strFilePath + DSignConstant.strFileSeparator;
                }
            }
            ArrayList alTemp;
            int i;
            // Entries must be the maps built by getVerifyOrgFile.
            if (this.alVerifyResult.size() > 1) {
                alTemp = new ArrayList();
                for (i = 1; i < this.alVerifyResult.size(); i++) {
                    alTemp.add(this.alVerifyResult.get(i));
                }
                hmTemp = (HashMap) this.alVerifyResult.get(0);
                this.alVerifyResult = alTemp;
                strFileName = (String) hmTemp.get("name");
                strConstant = (String) hmTemp.get("content");
                byte[] bContent = (byte[]) hmTemp.get("content_byte");
                // checkOutputFile runs before writing, so a record name that resolves outside
                // strFilePath is rejected with -10002056 and nothing is written.
                checkOutputFile(strFilePath, strFileName);
                DSignGlobalMethod.writeByteToFile(strFilePath + strFileName, bContent);
                return strFileName;
            } else if (this.alVerifyResult.size() != 1) {
                return "";
            } else {
                hmTemp = (HashMap) this.alVerifyResult.get(0);
                this.alVerifyResult.clear();
                strFileName = (String) hmTemp.get("name");
                strConstant = (String) hmTemp.get("content");
                byte[] bContent = (byte[]) hmTemp.get("content_byte");
                checkOutputFile(strFilePath, strFileName);
                DSignGlobalMethod.writeByteToFile(strFilePath + strFileName, bContent);
                return strFileName;
            }
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        }
    }

    /**
     * Rejects a file name whose canonical path does not start with the canonical base directory
     * plus a separator. With base "/out/", the name "../x" resolves to "/x" and fails, while
     * "sub/x" resolves to "/out/sub/x" and passes. A blank base resolves against the current
     * directory.
     */
    private static void checkOutputFile(String strFilePath, String strFileName) throws DSignException {
        try {
            String strBase = new File(strFilePath == null || strFilePath.trim().equals("") ? "" : strFilePath).getCanonicalPath();
            // Adding the separator stops a sibling such as "/outer" from passing as a prefix of
            // "/out".
            if (!strBase.endsWith(File.separator)) {
                strBase = strBase + File.separator;
            }
            String strTarget = new File(strFilePath + strFileName).getCanonicalPath();
            if (!strTarget.startsWith(strBase)) {
                throw new DSignException("-10002056", "原文文件名不合法");
            }
        } catch (IOException ioe) {
            throw new DSignException("-10002056", "原文文件名不合法", ioe);
        }
    }

    /**
     * Scans entries PFX_0 to PFX_{intPfxNum-1} of DSignConstant.hmPfx for a subject equal to
     * strDN, ignoring case, whose certificate passes checkCertExtend with flag 0, the signing
     * test. It returns the first such entry and otherwise throws -10001001. A subject match that
     * fails the flag test does not stop the scan.
     */
    private static HashMap getPfx(String strDN) throws DSignException, PKIException {
        for (int i = 0; i < DSignConstant.intPfxNum; i++) {
            HashMap hmPfx = (HashMap) DSignConstant.hmPfx.get("PFX_" + i);
            if (strDN.equalsIgnoreCase((String) hmPfx.get("CERT_DN"))) {
                X509Cert cert = (X509Cert) hmPfx.get("CERT");
                if (DSignGlobalMethod.checkCertExtend(cert, 0)) {
                    return hmPfx;
                }
            }
        }
        throw new DSignException("-10001001", "根据主题未获取相应证书，或密钥用法错误");
    }

    /**
     * Splits the content into <Data> items, or queues the whole content as one item when no
     * </Data> occurs. Text before the first <Data> is dropped, the content is split on </Data>,
     * and the loop bound skips the last piece, which follows the final </Data>. For
     * "<R><Data>A</Data><Data>B</Data></R>", the pieces "<Data>A" and "<Data>B" yield A and B.
     * Each is Base64-decoded when Parser.isBase64Encode accepts it.
     */
    private void getVerifyOrgData() throws DSignException {
        this.alVerifyResult.clear();
        String strOrgString = new String(bOriginalData);
        int i;
        if (strOrgString.indexOf("</Data>") >= 0) {
            if (bOriginalData == null || bOriginalData.length == 0) {
                this.alVerifyResult.clear();
            }
            strOrgString = strOrgString.substring(strOrgString.indexOf("<Data>"));
            ArrayList alOrgDataS = DSignGlobalMethod.splitString(strOrgString, "</Data>");
            for (i = 0; i < alOrgDataS.size() - 1; i++) {
                String strOrg = alOrgDataS.get(i).toString().substring(alOrgDataS.get(i).toString().indexOf("<Data>") + "<Data>".length(), alOrgDataS.get(i).toString().length());
                byte[] data = strOrg.getBytes();
                if (Parser.isBase64Encode(data)) {
                    data = Parser.convertBase64(data);
                    data = Base64.decode(data);
                }
                this.alVerifyResult.add(data);
            }
            return;
        }
        this.alVerifyResult.add(bOriginalData);
    }

    /**
     * Parses file records whose markers include a fixed CR LF and tab layout, so any other
     * whitespace stops them from being recognized. Each pass reads the name and content between
     * the markers and Base64-decodes both through convertBase64ToByte. It queues a map holding the
     * decoded name, the encoded content text and the decoded bytes, then cuts the text after the
     * record's end marker. The loop stops when no further opening marker is found.
     */
    private void getVerifyOrgFile() {
        this.alVerifyResult.clear();
        if (bOriginalData == null) {
            return;
        }
        String strOrgFile = new String(bOriginalData);
        String strA = "<File>\r\n\t\t<name>";
        String strB = "</name>\r\n\t\t<content>";
        String strC = "</content>\r\n\t</File>\r\n";
        boolean bln = true;
        while (bln) {
            int intA = strOrgFile.indexOf(strA);
            if (intA < 0) {
                bln = false;
            } else {
                // Searches restart at the beginning of the remaining text, which holds only
                // records not yet read, so the first closing markers belong to the current record.
                int intB = strOrgFile.indexOf(strB);
                String strFileName = strOrgFile.substring(strA.length() + intA, intB);
                strFileName = new String(DSignGlobalMethod.convertBase64ToByte(strFileName.getBytes()));
                int intC = strOrgFile.indexOf(strC);
                String strFileCont = strOrgFile.substring(strB.length() + intB, intC);
                byte[] bFileCont = DSignGlobalMethod.convertBase64ToByte(strFileCont.getBytes());
                HashMap hmTemp = new HashMap();
                hmTemp.put("name", strFileName);
                hmTemp.put("content", strFileCont);
                hmTemp.put("content_byte", bFileCont);
                this.alVerifyResult.add(hmTemp);
                strOrgFile = strOrgFile.substring(strC.length() + intC, strOrgFile.length());
            }
        }
    }

    /**
     * Chooses the parser. Content containing both </name> and </content> at a position after 0 is
     * read as file records; anything else is read as data items. Both parsers clear alVerifyResult
     * first, so each successful verification replaces the earlier results.
     */
    private void getVerifyResult() throws DSignException {
        String strOrgString = new String(bOriginalData);
        if (strOrgString.indexOf("</name>") <= 0 || strOrgString.indexOf("</content>") <= 0) {
            getVerifyOrgData();
        } else {
            getVerifyOrgFile();
        }
    }

    /**
     * Fixed version text, independent of any state.
     */
    public String getVersion() {
        return "JIT DSign Version 2.0.20.20";
    }

    /**
     * Static start-up hook that delegates to DSignEntry.init with the main properties file. Errors
     * land in local variables, so callers see only false and no instance error code.
     */
    public static boolean init(String strMainPropFile) {
        long longErrCode = 0;
        String strErrMsg = "";
        try {
            return DSignEntry.init(strMainPropFile);
        } catch (DSignException dse) {
            longErrCode = Long.parseLong(dse.getErrCode());
            strErrMsg = dse.getErrDesc();
            return false;
        } catch (PKIException pkie) {
            longErrCode = Long.parseLong(pkie.getErrCode());
            strErrMsg = pkie.getErrDesc();
            return false;
        }
    }

    /**
     * Sets the signing and envelope algorithms; a null argument leaves that one unchanged. Returns
     * 0, or the stored code for an unsupported name.
     */
    public long setAlgorithm(String strSignType, String strEncType) {
        try {
            return setAlgorithm2(strSignType, strEncType);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        }
    }

    private long setAlgorithm2(String strSignType, String strEncType) throws DSignException {
        // The signing name is applied before the encryption name is checked, so
        // setAlgorithm("MD5RSA", "AES") changes the signing algorithm and still fails with
        // -10002034.
        if (strSignType != null) {
            if (strSignType.equals("MD2RSA")) {
                this.algSign = PKCSObjectIdentifiers.md2WithRSAEncryption;
                this.strAlgSign = "MD2RSA";
            } else if (strSignType.equals("MD5RSA")) {
                this.algSign = PKCSObjectIdentifiers.md5WithRSAEncryption;
                this.strAlgSign = "MD5RSA";
            } else if (strSignType.equals("SHA1RSA")) {
                this.algSign = PKCSObjectIdentifiers.sha1WithRSAEncryption;
                this.strAlgSign = "SHA1RSA";
            } else {
                throw new DSignException("-10002035", "设置的签名算法不支持");
            }
        }
        if (strEncType != null) {
            if (strEncType.equals("DESCBC")) {
                this.algEnc = PKCSObjectIdentifiers.desCBCEncryption;
                this.strAlgEnc = "DESCBC";
            } else if (strEncType.equals("DES3CBC")) {
                this.algEnc = PKCSObjectIdentifiers.des3CBCEncryption;
                this.strAlgEnc = "DES3CBC";
            } else {
                throw new DSignException("-10002034", "设置的加密算法不支持");
            }
        }
        return 0;
    }

    /**
     * Fixes a certificate for a role. Without strCertBase64, SC and DC search the key table, and
     * VS and EC search the certificate list. Each non-blank criterion among DN, serial, email and
     * issuer must match, blank ones match anything, and DN, email and issuer compare ignoring
     * case. With strCertBase64, only EC is allowed and every criterion must be blank. Returns 0 or
     * the stored error code.
     */
    public long setCert(String strCertType, String strDN, String strSN, String strEmail, String strDNIssuer, String strCertBase64) {
        boolean blnCheck = true;
        boolean setCert = false;
        if (strCertType == null || strCertType.trim().equals("")) {
            this.longErrCode = Long.parseLong("-10002047");
            this.strErrMsg = "设置证书，类型参数不能为空";
            return this.longErrCode;
        } else if (strCertBase64 == null || strCertBase64.trim().equals("")) {
            if (strCertType.equals("SC") || strCertType.equals("DC")) {
                int i = 0;
                // The first entry that meets every criterion ends the search. It is taken if its
                // certificate passes the usage test for the role, flag 0 for SC and flag 1 for DC;
                // otherwise -10002038 is returned without trying later entries.
                while (i < DSignConstant.intPfxNum) {
                    blnCheck = true;
                    HashMap hmPfx = (HashMap) DSignConstant.hmPfx.get("PFX_" + i);
                    // For example, with only strSN "1a" given, an entry whose CERT_SN is "1a"
                    // matches whatever its DN. Serials compare case-sensitively, so "1A" would not
                    // match.
                    if (strDN != null && !strDN.trim().equals("") && blnCheck && !strDN.equalsIgnoreCase((String) hmPfx.get("CERT_DN"))) {
                        blnCheck = false;
                    }
                    if (strSN != null && !strSN.trim().equals("") && blnCheck && !strSN.equals(hmPfx.get("CERT_SN"))) {
                        blnCheck = false;
                    }
                    if (strEmail != null && !strEmail.trim().equals("") && blnCheck && !strEmail.equalsIgnoreCase((String) hmPfx.get("CERT_EMAIL"))) {
                        blnCheck = false;
                    }
                    if (strDNIssuer != null && !strDNIssuer.trim().equals("") && blnCheck && !strDNIssuer.equalsIgnoreCase((String) hmPfx.get("CERT_ISSURE"))) {
                        blnCheck = false;
                    }
                    if (blnCheck) {
                        if (strCertType.equals("SC")) {
                            try {
                                if (DSignGlobalMethod.checkCertExtend((X509Cert) hmPfx.get("CERT"), 0)) {
                                    this.strDN_SC = (String) hmPfx.get("CERT_DN");
                                    this.typeSC = (Pfx) hmPfx.get("PFX");
                                    this.pwdSC = (String) hmPfx.get("PFX_PWD");
                                    return 0;
                                }
                                this.longErrCode = Long.parseLong("-10002038");
                                this.strErrMsg = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";
                                return this.longErrCode;
                            } catch (DSignException dse) {
                                this.longErrCode = Long.parseLong(dse.getErrCode());
                                this.strErrMsg = dse.getErrDesc();
                                return this.longErrCode;
                            } catch (PKIException pkie) {
                                this.longErrCode = Long.parseLong(pkie.getErrCode());
                                this.strErrMsg = pkie.getErrDesc();
                                return this.longErrCode;
                            }
                        }
                        // Reached only for DC, because the SC branch always returns.
                        try {
                            if (DSignGlobalMethod.checkCertExtend((X509Cert) hmPfx.get("CERT"), 1)) {
                                this.strDN_DC = (String) hmPfx.get("CERT_DN");
                                this.typeDC = (Pfx) hmPfx.get("PFX");
                                this.pwdDC = (String) hmPfx.get("PFX_PWD");
                                return 0;
                            }
                            this.longErrCode = Long.parseLong("-10002038");
                            this.strErrMsg = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";
                            return this.longErrCode;
                        } catch (DSignException dse) {
                            this.longErrCode = Long.parseLong(dse.getErrCode());
                            this.strErrMsg = dse.getErrDesc();
                            return this.longErrCode;
                        } catch (PKIException pkie) {
                            this.longErrCode = Long.parseLong(pkie.getErrCode());
                            this.strErrMsg = pkie.getErrDesc();
                            return this.longErrCode;
                        }
                    }
                    i++;
                }
                this.longErrCode = Long.parseLong("-10002038");
                this.strErrMsg = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";
                return this.longErrCode;
            } else if (strCertType.equals("VS") || strCertType.equals("EC")) {
                // VS and EC entries get no usage test here; the first entry meeting the criteria
                // is stored.
                for (int i = 0; i < DSignConstant.alCert.size(); i++) {
                    blnCheck = true;
                    HashMap hmCert = (HashMap) DSignConstant.alCert.get(i);
                    if (strDN != null && !strDN.trim().equals("") && blnCheck && !strDN.equalsIgnoreCase((String) hmCert.get("CERT_DN"))) {
                        blnCheck = false;
                    }
                    if (strSN != null && !strSN.trim().equals("") && blnCheck && !strSN.equals(hmCert.get("CERT_SN"))) {
                        blnCheck = false;
                    }
                    if (strEmail != null && !strEmail.trim().equals("") && blnCheck && !strEmail.equalsIgnoreCase((String) hmCert.get("CERT_EMAIL"))) {
                        blnCheck = false;
                    }
                    if (strDNIssuer != null && !strDNIssuer.trim().equals("") && blnCheck && !strDNIssuer.equalsIgnoreCase((String) hmCert.get("CERT_ISSURE"))) {
                        blnCheck = false;
                    }
                    if (blnCheck) {
                        if (strCertType.equals("VS")) {
                            this.strDN_VC = (String) hmCert.get("CERT_DN");
                            this.typeVC = (X509Cert) hmCert.get("CERT");
                            return 0;
                        }
                        this.strDN_EC = (String) hmCert.get("CERT_DN");
                        this.typeEC = (X509Cert) hmCert.get("CERT");
                        return 0;
                    }
                }
                this.longErrCode = Long.parseLong("-10002038");
                this.strErrMsg = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";
                return this.longErrCode;
            } else {
                this.longErrCode = Long.parseLong("-10002036");
                this.strErrMsg = "设置证书类型不合法，只支持：SC，VS，EC，DC";
                return this.longErrCode;
            }
        } else if ((strDN != null && !strDN.trim().equals("")) || (strSN != null && !strSN.trim().equals(""))
                || (strEmail != null && !strEmail.trim().equals(""))
                || (strDNIssuer != null && !strDNIssuer.trim().equals(""))) {
            // Mixing a Base64 certificate with search criteria is refused with -10002048.
            this.longErrCode = Long.parseLong("-10002048");
            this.strErrMsg = "设置证书时，Base64证书参数不为null是其他参数必须为null";
            return this.longErrCode;
        } else if (strCertType.equals("EC")) {
            X509Cert xCert = null;
            try {
                // Parser.convertBase64 prepares the text before X509Cert parses it; a parse
                // failure gives -10002038.
                xCert = new X509Cert(Parser.convertBase64(strCertBase64.getBytes()));
                this.strDN_EC = DSignGlobalMethod.getSubject(xCert, DSignConstant.blnCertDesc);
                this.typeEC = xCert;
                setCert = true;
                return 0;
            } catch (PKIException ex) {
                ex.printStackTrace();
                if (setCert) {
                    this.longErrCode = 0;
                    return this.longErrCode;
                }
                this.longErrCode = Long.parseLong("-10002038");
                this.strErrMsg = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";
                return this.longErrCode;
            }
        } else {
            this.longErrCode = Long.parseLong("-10002049");
            this.strErrMsg = "设置证书时，Base64证书参数只能对应EC（加密证书）证书类型";
            return this.longErrCode;
        }
    }

    /**
     * Builds a PKCS#7 SignedData with version 1, one digest algorithm, the signer's certificate
     * and a single SignerInfo over bData, and returns it as processed Base64. attachSign passes
     * blnContentType as true and detachSign as false, and getContentInfo receives it with the
     * data. With a blank DN, the container in typeSC is opened with pwdSC. Otherwise getPfx finds
     * the entry, and its fields become the new typeSC, pwdSC and strDN_SC.
     */
    private String sign(boolean blnContentType, String strDN, byte[] bData) throws DSignException, PKIException {
        String strReturn = null;
        HashMap hmPfx = null;
        X509Cert cert = null;
        JKey prvKey = null;
        if (strDN == null || strDN.trim().equals("")) {
            // A blank DN with no earlier setCert("SC") and no earlier DN-based signing gives
            // -10002046.
            if (this.typeSC == null) {
                throw new DSignException("-10002046", "证书主题未设置");
            }
            PKCS12 p12 = new PKCS12();
            p12.load(this.typeSC);
            p12.decrypt(this.pwdSC.toCharArray());
            cert = p12.getCertificate();
            prvKey = p12.getPrivateKey();
        } else {
            hmPfx = getPfx(strDN);
            this.typeSC = (Pfx) hmPfx.get("PFX");
            this.pwdSC = (String) hmPfx.get("PFX_PWD");
            this.strDN_SC = (String) hmPfx.get("CERT_DN");
            cert = (X509Cert) hmPfx.get("CERT");
            prvKey = (JKey) hmPfx.get("PFX_JKEY");
        }
        // The issuer and serial are copied out before cert is cleared, because the SignerInfo
        // identifies the signer by them.
        DERSet x509Certs = new DERSet(cert.getCertStructure());
        BigInteger sn = cert.getSerialNumber();
        X509Name issuer = new X509Name(cert.getIssuer());
        cert = null;
        IssuerAndSerialNumber signerIssuerAndSN = new IssuerAndSerialNumber(issuer, sn);
        DERInteger version = new DERInteger(1);
        // The default is kept in the fields, so later calls and getBase64HashEnCode see SHA1RSA as
        // the chosen algorithm.
        if (this.algSign == null) {
            this.algSign = PKCSObjectIdentifiers.sha1WithRSAEncryption;
            this.strAlgSign = "SHA1RSA";
        }
        DEREncodableVector derV = new DEREncodableVector();
        derV.add(new AlgorithmIdentifier(this.algSign));
        DERSet digestAlgorithms = new DERSet(derV);
        DEROctetString derOctetString = new DEROctetString(bData);
        ContentInfo contentInfo = DSignGlobalMethod.getContentInfo(blnContentType, derOctetString);
        // generateSignerInfo receives the raw bytes and the private key and signs with algSign;
        // the digest algorithm set lists only algSign.
        SignerInfo signerInfo = DSignGlobalMethod.generateSignerInfo(bData, signerIssuerAndSN, prvKey, this.algSign);
        derV = new DEREncodableVector();
        derV.add(signerInfo);
        DERSet signerInfos = new DERSet(derV);
        derV = null;
        SignedData signedData = new SignedData(version, digestAlgorithms, contentInfo, x509Certs, null, signerInfos);
        contentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);
        signedData = null;
        return DSignGlobalMethod.processBase64Code(new String(Base64.encode(Parser.writeDERObj2Bytes(contentInfo)))).toString();
    }

    /**
     * Streaming detached variant with the same structure and key selection as the byte form. The
     * difference is that getContentInfo() takes no data and generateSignerInfo reads the stream.
     */
    private String sign(String strDN, InputStream is) throws DSignException, PKIException {
        String strReturn = null;
        HashMap hmPfx = null;
        X509Cert cert = null;
        JKey prvKey = null;
        if (strDN == null || strDN.trim().equals("")) {
            if (this.typeSC == null) {
                throw new DSignException("-10002046", "证书主题未设置");
            }
            PKCS12 p12 = new PKCS12();
            p12.load(this.typeSC);
            p12.decrypt(this.pwdSC.toCharArray());
            cert = p12.getCertificate();
            prvKey = p12.getPrivateKey();
        } else {
            hmPfx = getPfx(strDN);
            this.typeSC = (Pfx) hmPfx.get("PFX");
            this.pwdSC = (String) hmPfx.get("PFX_PWD");
            this.strDN_SC = (String) hmPfx.get("CERT_DN");
            cert = (X509Cert) hmPfx.get("CERT");
            prvKey = (JKey) hmPfx.get("PFX_JKEY");
        }
        DERSet x509Certs = new DERSet(cert.getCertStructure());
        BigInteger sn = cert.getSerialNumber();
        X509Name issuer = new X509Name(cert.getIssuer());
        cert = null;
        IssuerAndSerialNumber signerIssuerAndSN = new IssuerAndSerialNumber(issuer, sn);
        DERInteger version = new DERInteger(1);
        if (this.algSign == null) {
            this.algSign = PKCSObjectIdentifiers.sha1WithRSAEncryption;
            this.strAlgSign = "SHA1RSA";
        }
        DEREncodableVector derV = new DEREncodableVector();
        derV.add(new AlgorithmIdentifier(this.algSign));
        DERSet digestAlgorithms = new DERSet(derV);
        ContentInfo contentInfo = DSignGlobalMethod.getContentInfo();
        SignerInfo signerInfo = DSignGlobalMethod.generateSignerInfo(is, signerIssuerAndSN, prvKey, this.algSign);
        derV = new DEREncodableVector();
        derV.add(signerInfo);
        DERSet signerInfos = new DERSet(derV);
        derV = null;
        SignedData signedData = new SignedData(version, digestAlgorithms, contentInfo, x509Certs, null, signerInfos);
        contentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);
        signedData = null;
        return DSignGlobalMethod.processBase64Code(new String(Base64.encode(Parser.writeDERObj2Bytes(contentInfo)))).toString();
    }

    /**
     * Wraps a named file, or the queued files when the name is blank, into XML and signs those
     * bytes. A single file goes through generateSignDataXmlSB and the queue through
     * generateSignDataXml. Returns Base64, or "" after writing it to strFileNameOut.
     */
    private String sign(boolean blnContentType, String strDN, String strFileNameIn, String strFileNameOut) throws DSignException, PKIException {
        String strReturn = "";
        String strOrgData = "";
        if (strFileNameIn == null || strFileNameIn.trim().equals("")) {
            if (this.alAddFile.size() > 0) {
                strOrgData = DSignGlobalMethod.generateSignDataXml(this.alAddFile, "F");
            } else {
                this.longErrCode = -10002003;
                this.strErrMsg = "打带原文的数字签名，未输入原文文件";
                return null;
            }
        } else {
            ArrayList alData = new ArrayList();
            alData.add(strFileNameIn);
            strOrgData = DSignGlobalMethod.generateSignDataXmlSB(alData, "F").toString();
        }
        // Cleared before signing, so queued names are consumed even if sign then throws.
        this.alAddFile.clear();
        strReturn = sign(blnContentType, strDN, strOrgData.getBytes());
        if (strFileNameOut == null || strFileNameOut.trim().equals("")) {
            return strReturn;
        }
        DSignGlobalMethod.writeByteToFile(strFileNameOut, strReturn.getBytes());
        this.longErrCode = 0;
        return "";
    }

    /**
     * Verifies a signature that carries its content. On success the content is parsed into
     * alVerifyResult for getData or getFile.
     */
    public long verifyAttachedSign(byte[] bAtchSignedData) {
        long longReturn = 0;
        try {
            longReturn = verifySign(bAtchSignedData, null, "ATTACHED_SIGN");
            if (longReturn == 0) {
                getVerifyResult();
            }
            return longReturn;
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Reads the signature file and delegates to the byte form; readFile errors become the stored
     * code.
     */
    public long verifyAttachedSign(String strFileNameAttached) {
        long longReturn = 0;
        try {
            longReturn = verifyAttachedSign(DSignGlobalMethod.readFile(strFileNameAttached));
            return longReturn;
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Verifies a detached signature against the XML wrapper of strFileNameIn, or of the queued
     * files when it is blank. The signature is read from strFileNameDetached when one is named and
     * otherwise taken from bDetachedData; with neither, -10002009 is returned. Nothing is queued
     * for getFile here.
     */
    public long verifyDetachedSign(String strFileNameIn, byte[] bDetachedData, String strFileNameDetached) {
        try {
            String strOrgData = "";
            if (strFileNameIn == null || strFileNameIn.trim().equals("")) {
                if (this.alAddFile.size() > 0) {
                    strOrgData = DSignGlobalMethod.generateSignDataXml(this.alAddFile, "F");
                } else {
                    this.longErrCode = -10002005;
                    this.strErrMsg = "验不带原文的数字签名，未输入原文数据";
                    return this.longErrCode;
                }
            } else {
                ArrayList alData = new ArrayList();
                alData.add(strFileNameIn);
                strOrgData = DSignGlobalMethod.generateSignDataXml(alData, "F");
            }
            this.alAddFile.clear();
            byte[] bData = null;
            if (strFileNameDetached != null && !strFileNameDetached.trim().equals("")) {
                bData = DSignGlobalMethod.readFile(strFileNameDetached);
            } else if (bDetachedData == null || bDetachedData.length == 0) {
                this.longErrCode = Long.parseLong("-10002009");
                this.strErrMsg = "验签名，参数不足";
                return this.longErrCode;
            } else {
                bData = bDetachedData;
            }
            return verifySign(bData, strOrgData.getBytes(), "DETACHED_SIGN");
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Verifies a detached signature against a stream, or against the queued data items wrapped as
     * XML when the stream is null. The queue is cleared before verification.
     */
    public long verifyDetachedSign(byte[] bDetachSignedData, InputStream is) {
        try {
            if (is == null) {
                if (this.alAddData.size() > 0) {
                    is = new ByteArrayInputStream(DSignGlobalMethod.generateSignDataXml(this.alAddData, "D").getBytes());
                } else {
                    this.longErrCode = -10002005;
                    this.strErrMsg = "验不带原文的数字签名，未输入原文数据";
                    return this.longErrCode;
                }
            }
            this.alAddData.clear();
            return verifySign(bDetachSignedData, is);
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Byte form of detached verification. On success bOriginalData holds bOrgData, but
     * alVerifyResult is left as it was.
     */
    public long verifyDetachedSign(byte[] bDetachSignedData, byte[] bOrgData) {
        try {
            if (bOrgData == null) {
                if (this.alAddData.size() > 0) {
                    bOrgData = DSignGlobalMethod.generateSignDataXml(this.alAddData, "D").getBytes();
                } else {
                    this.longErrCode = -10002005;
                    this.strErrMsg = "验不带原文的数字签名，未输入原文数据";
                    return this.longErrCode;
                }
            }
            this.alAddData.clear();
            return verifySign(bDetachSignedData, bOrgData, "DETACHED_SIGN");
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Loads the SignedData, retrying once after DSignGlobalMethod.checkBase64 normalises the input
     * if the first parse fails, then verifies the stream against the first certificate in the
     * signature. A false verification gives -10002011. A true one must still pass the root, date
     * and CRL checks, each with its own code. typeVC is set to that certificate before
     * verification, whatever the result.
     */
    private long verifySign(byte[] bSignedData, InputStream is) throws DSignException, PKIException {
        byte[] bSignedData2 = bSignedData;
        // Empty input is refused before any parsing.
        if (bSignedData.length == 0) {
            throw new DSignException("-10002009", "验签名，参数不足");
        }
        PKCS7SignedData p7 = new PKCS7SignedData(DSignConstant.session_h);
        SignedData signedData = null;
        boolean isB64 = Parser.isBase64Encode(bSignedData);
        try {
            if (isB64) {
                bSignedData = Parser.convertBase64(bSignedData);
                bSignedData = Base64.decode(bSignedData);
            }
            // p7.load and the ASN.1 parse both use the decoded bytes; an exception from either
            // sends control to the retry with the original input.
            p7.load(bSignedData);
            ByteArrayInputStream bis = new ByteArrayInputStream(bSignedData);
            ASN1InputStream ais = new ASN1InputStream(bis);
            ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ais.readObject());
            signedData = SignedData.getInstance(contentInfo.getContent());
            bis.close();
            ais.close();
        } catch (Exception e) {
            // Retry with the input normalised by checkBase64
            bSignedData2 = DSignGlobalMethod.checkBase64(bSignedData2);
            isB64 = Parser.isBase64Encode(bSignedData2);
            if (isB64) {
                bSignedData2 = Parser.convertBase64(bSignedData2);
                bSignedData2 = Base64.decode(bSignedData2);
            }
            signedData = null;
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(bSignedData2);
                ASN1InputStream ais = new ASN1InputStream(bis);
                ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ais.readObject());
                signedData = SignedData.getInstance(contentInfo.getContent());
                bis.close();
                ais.close();
            } catch (Exception ie) {
                throw new DSignException("-10002010", "验签名，读取签名数据流异常", ie);
            }
            p7.load(bSignedData2);
        }
        ASN1Set certSet = signedData.getCertificates();
        Enumeration objects = certSet.getObjects();
        Vector v = new Vector();
        X509Cert cert = null;
        while (objects.hasMoreElements()) {
            X509CertificateStructure certStruc = X509CertificateStructure.getInstance(objects.nextElement());
            cert = new X509Cert(certStruc);
            v.add(cert);
        }
        // The first certificate in the set is treated as the signer's; sign puts exactly one
        // certificate there.
        cert = (X509Cert) v.get(0);
        this.typeVC = cert;
        if (p7.verifyP7SignedData(is, cert)) {
            if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                throw new DSignException("-10001005", "验签名通过，证书非信任根证签发");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                throw new DSignException("-10001021", "验签名通过，证书未生效");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                throw new DSignException("-10001006", "验签名通过，证书已过期");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                throw new DSignException("-10001007", "验签名通过，证书已废弃");
            } else {
                this.longErrCode = 0;
                return this.longErrCode;
            }
        }
        throw new DSignException("-10002011", "验数字签名失败");
    }

    /**
     * Byte form of verification. With bOrgData null, the signature must carry its content:
     * p7.getContent(cert) returns it, or null on failure, and it becomes bOriginalData. With
     * bOrgData given, the signature is checked as detached against it, and bOriginalData becomes
     * bOrgData on success. Both paths then run the root, date and CRL checks in that order.
     */
    private long verifySign(byte[] bSignedData, byte[] bOrgData, String strEncType) throws DSignException, PKIException {
        byte[] bSignedData2 = bSignedData;
        if (bSignedData.length == 0) {
            throw new DSignException("-10002009", "验签名，参数不足");
        }
        PKCS7SignedData p7 = new PKCS7SignedData(DSignConstant.session_h);
        SignedData signedData = null;
        boolean isB64 = Parser.isBase64Encode(bSignedData);
        try {
            if (isB64) {
                bSignedData = Parser.convertBase64(bSignedData);
                bSignedData = Base64.decode(bSignedData);
            }
            p7.load(bSignedData);
            ByteArrayInputStream bis = new ByteArrayInputStream(bSignedData);
            ASN1InputStream ais = new ASN1InputStream(bis);
            ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ais.readObject());
            signedData = SignedData.getInstance(contentInfo.getContent());
            bis.close();
            ais.close();
        } catch (Exception e) {
            // Retry with the input normalised by checkBase64
            bSignedData2 = DSignGlobalMethod.checkBase64(bSignedData2);
            isB64 = Parser.isBase64Encode(bSignedData2);
            if (isB64) {
                bSignedData2 = Parser.convertBase64(bSignedData2);
                bSignedData2 = Base64.decode(bSignedData2);
            }
            signedData = null;
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(bSignedData2);
                ASN1InputStream ais = new ASN1InputStream(bis);
                ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ais.readObject());
                signedData = SignedData.getInstance(contentInfo.getContent());
                bis.close();
                ais.close();
            } catch (Exception ie) {
                throw new DSignException("-10002010", "验签名，读取签名数据流异常", ie);
            }
            p7.load(bSignedData2);
        }
        ASN1Set certSet = signedData.getCertificates();
        Enumeration objects = certSet.getObjects();
        Vector v = new Vector();
        X509Cert cert = null;
        while (objects.hasMoreElements()) {
            X509CertificateStructure certStruc = X509CertificateStructure.getInstance(objects.nextElement());
            cert = new X509Cert(certStruc);
            v.add(cert);
        }
        cert = (X509Cert) v.get(0);
        this.typeVC = cert;
        if (bOrgData == null) {
            // Assigned before the certificate checks, so a failing check still leaves the
            // recovered content in bOriginalData.
            bOriginalData = p7.getContent(cert);
            if (bOriginalData == null) {
                throw new DSignException("-10002011", "验数字签名失败");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                throw new DSignException("-10001005", "验签名通过，证书非信任根证签发");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                throw new DSignException("-10001021", "验签名通过，证书未生效");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                throw new DSignException("-10001006", "验签名通过，证书已过期");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                throw new DSignException("-10001007", "验签名通过，证书已废弃");
            } else {
                this.longErrCode = 0;
                return this.longErrCode;
            }
        } else if (p7.verifyP7SignedData(bOrgData, cert)) {
            if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                throw new DSignException("-10001005", "验签名通过，证书非信任根证签发");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                throw new DSignException("-10001021", "验签名通过，证书未生效");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                throw new DSignException("-10001006", "验签名通过，证书已过期");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                throw new DSignException("-10001007", "验签名通过，证书已废弃");
            } else {
                bOriginalData = bOrgData;
                this.longErrCode = 0;
                return this.longErrCode;
            }
        } else {
            throw new DSignException("-10002011", "验数字签名失败");
        }
    }

    /**
     * Reads a signed envelope file, then decrypts and verifies it; on 0 the content is parsed into
     * alVerifyResult.
     */
    public long verifySignedEnvelop(String strFileNameIn) {
        long longReturn = 0;
        try {
            longReturn = verifySignedEnvelop2(strFileNameIn);
            if (longReturn == 0) {
                getVerifyResult();
            }
            return longReturn;
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Byte form. getVerifyResult also runs inside verifySignedEnvelop2, and because it clears the
     * queue first, the second run rebuilds the same entries.
     */
    public long verifySignedEnvelop(byte[] bEnvelop) {
        long longReturn = 0;
        try {
            longReturn = verifySignedEnvelop2(bEnvelop);
            if (longReturn == 0) {
                getVerifyResult();
            }
            return longReturn;
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return this.longErrCode;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return this.longErrCode;
        }
    }

    /**
     * Goes through the public byte form, which catches and stores its own errors and returns the
     * code.
     */
    private long verifySignedEnvelop2(String strFileNameIn) throws DSignException, PKIException {
        byte[] bEnvelop = null;
        if (strFileNameIn == null || strFileNameIn.trim().equals("")) {
            throw new DSignException("-10002029", "解带签名的数字信封，参数不足");
        }
        bEnvelop = DSignGlobalMethod.readFile(strFileNameIn);
        this.longErrCode = verifySignedEnvelop(bEnvelop);
        return this.longErrCode;
    }

    /**
     * Decrypts the envelope with the key found from the first recipient's issuer and serial,
     * checks that certificate, then verifies the decrypted bytes as an attached signature, which
     * leaves the signed content in bOriginalData. A first object that is not an ASN.1 sequence
     * gives -10002041. A ContentInfo of any type other than envelopedData gives -10002030.
     */
    private long verifySignedEnvelop2(byte[] bEnvelop) throws DSignException, PKIException {
        boolean isExtend = true;
        bEnvelop = DSignGlobalMethod.checkBase64(bEnvelop);
        boolean isB64 = Parser.isBase64Encode(bEnvelop);
        if (isB64) {
            bEnvelop = Parser.convertBase64(bEnvelop);
            bEnvelop = Base64.decode(bEnvelop);
        }
        ASN1Sequence seq = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bEnvelop);
            ASN1InputStream ais = new ASN1InputStream(bis);
            seq = (ASN1Sequence) ais.readObject();
        } catch (Exception e) {
            throw new DSignException("-10002041", "Base64编码密文格式错误", e);
        }
        ContentInfo contentInfo = ContentInfo.getInstance(seq);
        if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.envelopedData)) {
            EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
            ASN1Set recipientInfos = envelopedData.getRecipientInfos();
            RecipientInfo[] recipientInfo = new RecipientInfo[recipientInfos.size()];
            recipientInfo[0] = new RecipientInfo((ASN1Sequence) recipientInfos.getObjectAt(0));
            IssuerAndSerialNumber recipienter = recipientInfo[0].getIssuerAndSerialNumber();
            String strIssuerDN = recipienter.getName().toString();
            // The issuer DN is rebuilt the same way as in decryptEnvelop, with the order set by
            // blnCertDesc.
            ArrayList alIssuerDNs = DSignGlobalMethod.splitString(strIssuerDN, ",");
            strIssuerDN = "";
            int m;
            if (DSignConstant.blnCertDesc) {
                for (m = 0; m < alIssuerDNs.size(); m++) {
                    strIssuerDN = strIssuerDN + alIssuerDNs.get(m).toString().trim() + ", ";
                }
                strIssuerDN = strIssuerDN.trim().substring(0, strIssuerDN.trim().length() - 1);
            } else {
                for (m = alIssuerDNs.size() - 1; m >= 0; m--) {
                    strIssuerDN = strIssuerDN + alIssuerDNs.get(m).toString().trim() + ", ";
                }
                strIssuerDN = strIssuerDN.trim().substring(0, strIssuerDN.trim().length() - 1);
            }
            String strSN = recipienter.getCertificateSerialNumber().getValue().toString(16);
            HashMap hmPfx = DSignGlobalMethod.getPfx(strIssuerDN, strSN);
            JKey recipientPriKey = (JKey) hmPfx.get("PFX_JKEY");
            X509Cert cert = (X509Cert) hmPfx.get("CERT");
            PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(DSignConstant.session_h);
            this.typeDC = (Pfx) hmPfx.get("PFX");
            this.pwdDC = hmPfx.get("PFX_PWD").toString();
            // bOrgData here is the inner signature. The signed-envelope methods produce it as the
            // Base64 text of an attached signature, which verifySign decodes before parsing.
            byte[] bOrgData = p7.verifyEnvelop(envelopedData, hmPfx);
            if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_ROOT") != 0) {
                throw new DSignException("-10001008", "验信封通过，证书非信任根证签发");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -2) {
                throw new DSignException("-10001009", "验信封通过，证书已过期");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_DATE") == -1) {
                throw new DSignException("-10001022", "验信封通过，证书未生效");
            } else if (DSignGlobalMethod.checkCert(cert, "CERT_CHECK_CRL") != 0) {
                throw new DSignException("-10001010", "验信封通过，证书已废弃");
            } else {
                try {
                    // Errors from the signature check are stored here and returned as a code, not
                    // thrown to the caller.
                    this.longErrCode = verifySign(bOrgData, null, "ATTACHED_SIGN_ENVELOP");
                    if (this.longErrCode == 0) {
                        getVerifyResult();
                    }
                    return this.longErrCode;
                } catch (DSignException dse) {
                    this.longErrCode = Long.parseLong(dse.getErrCode());
                    this.strErrMsg = dse.getErrDesc();
                    return this.longErrCode;
                } catch (PKIException pkie) {
                    this.longErrCode = Long.parseLong(pkie.getErrCode());
                    this.strErrMsg = pkie.getErrDesc();
                    return this.longErrCode;
                }
            }
        } else {
            throw new DSignException("-10002030", "解带签名的数字信封，ContentInfo错误");
        }
    }
}
