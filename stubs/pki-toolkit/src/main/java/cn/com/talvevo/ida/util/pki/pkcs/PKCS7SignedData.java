// Stand-in for pkcs.PKCS7SignedData of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// verifies PKCS#7 SignedData on BouncyCastle 1.46 ASN.1 and the JDK's providers.
package cn.com.talvevo.ida.util.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.DigestInfo;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

/**
 * A PKCS#7 SignedData package: verifies its first SignerInfo against a given certificate (RSA or ECDSA, with or
 * without authenticated attributes), the content being in the package (attached) or given (detached).
 */
public class PKCS7SignedData {
	private static final Map DIGESTS = new HashMap();
	static {
		DIGESTS.put("1.2.840.113549.2.2", "MD2");
		DIGESTS.put("1.2.840.113549.2.5", "MD5");
		DIGESTS.put("1.3.14.3.2.26", "SHA1");
		DIGESTS.put("2.16.840.1.101.3.4.2.1", "SHA-256");
		DIGESTS.put("2.16.840.1.101.3.4.2.2", "SHA-384");
		DIGESTS.put("2.16.840.1.101.3.4.2.3", "SHA-512");
	}
	private static final String MESSAGE_DIGEST = "1.2.840.113549.1.9.4";

	private SignedData signedData;

	public PKCS7SignedData(Session session) {
	}

	/**
	 * @param data a ContentInfo with SignedData, DER or Base64
	 */
	public void load(byte[] data) throws PKIException {
		try {
			if (Parser.isBase64Encode(data)) {
				data = Base64.decode(Parser.convertBase64(data));
			}
			ContentInfo ci = ContentInfo.getInstance(ASN1Object.fromByteArray(data));
			signedData = SignedData.getInstance(ci.getContent());
		} catch (Exception e) {
			throw new PKIException("8175", "解析PKCS7签名数据包失败", e);
		}
	}

	/**
	 * Verifies a detached signature over the given content.
	 */
	public boolean verifyP7SignedData(byte[] content, X509Cert cert) throws PKIException {
		MessageDigest md = digest();
		return verify(md.digest(content), cert);
	}

	/**
	 * Verifies a detached signature over the content read from the stream.
	 */
	public boolean verifyP7SignedData(InputStream content, X509Cert cert) throws PKIException {
		MessageDigest md = digest();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = content.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
		} catch (IOException e) {
			throw new PKIException("8110", "读取原文失败", e);
		}
		return verify(md.digest(), cert);
	}

	/**
	 * @return the content of an attached signature when the signature verifies with the certificate, else null
	 */
	public byte[] getContent(X509Cert cert) throws PKIException {
		DEREncodable c = signedData().getContentInfo().getContent();
		if (c == null) {
			return null;
		}
		byte[] content = ASN1OctetString.getInstance(c).getOctets();
		return verifyP7SignedData(content, cert) ? content : null;
	}

	private SignedData signedData() throws PKIException {
		if (signedData == null) {
			throw new PKIException("8175", "未装载PKCS7签名数据包", null);
		}
		return signedData;
	}

	private SignerInfo signerInfo() throws PKIException {
		ASN1Set infos = signedData().getSignerInfos();
		if (infos.size() < 1) {
			throw new PKIException("8175", "PKCS7签名数据包中没有签名者信息", null);
		}
		return SignerInfo.getInstance(infos.getObjectAt(0));
	}

	private MessageDigest digest() throws PKIException {
		String oid = signerInfo().getDigestAlgorithm().getObjectId().getId();
		try {
			return MessageDigest.getInstance((String) DIGESTS.get(oid));
		} catch (Exception e) {
			throw new PKIException("8111", "不支持的摘要算法：" + oid, e);
		}
	}

	private boolean verify(byte[] hash, X509Cert cert) throws PKIException {
		SignerInfo si = signerInfo();
		ASN1Set attrs = si.getAuthenticatedAttributes();
		if (attrs != null) {
			byte[] signedHash = null;
			for (Enumeration e = attrs.getObjects(); e.hasMoreElements();) {
				ASN1Sequence attr = ASN1Sequence.getInstance(e.nextElement());
				if (attr.getObjectAt(0).toString().equals(MESSAGE_DIGEST)) {
					signedHash = ASN1OctetString.getInstance(((ASN1Set) attr.getObjectAt(1)).getObjectAt(0)).getOctets();
				}
			}
			if (!Arrays.equals(hash, signedHash)) {
				return false;
			}
			hash = digest().digest(attrs.getDEREncoded());
		}
		byte[] sig = si.getEncryptedDigest().getOctets();
		try {
			PublicKey key = (PublicKey) cert.getPublicKey().toJavaKey();
			if (key.getAlgorithm().equals("RSA")) {
				Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				c.init(Cipher.DECRYPT_MODE, key);
				DigestInfo di = new DigestInfo((ASN1Sequence) ASN1Object.fromByteArray(c.doFinal(sig)));
				return Arrays.equals(hash, di.getDigest());
			}
			Signature s = Signature.getInstance("NONEwithECDSA");
			s.initVerify(key);
			s.update(hash);
			return s.verify(sig);
		} catch (Exception e) {
			return false;
		}
	}
}
