/*
 * Stands in for the WS services behind angel.WSSign (the SOF_* facade): symmetric encrypt/decrypt with a given key
 * under the current encrypt method, public-key encrypt / private-key decrypt, certificate validation against the
 * stand-in CA and its revocation list, named certificate trust lists, the sign and encrypt method settings, the
 * server certificates, certificate / PKCS#7 / XML signature / time-stamp information, time-stamp request and response.
 *
 * GetCertInfo type numbers (the text of the item; "" when the certificate has none; other numbers fail 10700002):
 *  1 version, 2 serial number (upper-case hex), 3 signature algorithm, 4 issuer DN, 5 not before, 6 not after
 *  (yyyy-MM-dd HH:mm:ss), 7 subject DN, 8 public key (Base64 DER SubjectPublicKeyInfo), 9 extensions (Base64 DER),
 *  10 issuer CN, 11 issuer O, 12 issuer OU, 13 issuer C, 14 subject CN, 15 subject O, 16 subject OU, 17 subject C,
 *  18 subject e-mail, 19 key usage (names, ","), 20 extended key usage (OIDs, ","), 21 basic constraints (CA=true|false),
 *  22 subject key identifier (hex), 23 authority key identifier (hex), 24 CRL distribution points (URIs, ","),
 *  25 public key algorithm, 26 public key size (bits), 27 the certificate (Base64 DER), 28 SHA-1 fingerprint (hex).
 * GetP7SignDataInfo types: 1 signed content (Base64), 2 signer certificate (Base64), 3 signature value (Base64).
 * WSParseXMLSignedData types: 1 original data, 2 digest value, 3 signature value, 4 signer certificate (Base64),
 *  5 digest method URI, 6 signature method URI.
 * GetTimeStampInfo types: 1 message imprint (Base64 of its lower-case hex text), 2 time (yyyyMMddHHmmss + zone, GMT), 3 TSA certificate (Base64).
 * ValidateCert: 0 valid, -1 not issued by the stand-in CA, -2 expired or not yet valid, -3 revoked.
 * Encrypt methods: 301 DES_ECB, 302 AES_ECB, 303 DESede_ECB, 401 DES_CBC, 402 AES_CBC (default), 403 DESede_CBC
 * (SCB2/SF33 cannot be had); sign method: any number, kept (default 1002).
 */
package cn.com.talvevo.stub.dss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.xml.crypto.dsig.XMLSignature;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Hex;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class WsService {

	private static final String[] USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
			"keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	private final Keys keys;
	private final TsaService tsa;
	private final Map<String, String> trustLists = new TreeMap<String, String>();
	private volatile String signMethod = "1002", encryptMethod = "402";

	WsService(Keys keys, TsaService tsa) {
		this.keys = keys;
		this.tsa = tsa;
	}

	void register(Map<String, DssServer.Service> m) {
		m.put("WSSymmEncrypt", x -> reply(x, "encryptdata", Msg.b64(SymmService.crypt(true, methodKey(x), x.bytes("PlainData")))));
		m.put("WSSymmDecrypt", x -> reply(x, "plaindata", Msg.b64(SymmService.crypt(false, methodKey(x), x.bytes("EncryptData")))));
		m.put("WSPubKeyEncrypt", x -> reply(x, "pubkeyencrypt", Msg.b64(rsa(Cipher.ENCRYPT_MODE, cert(x, DssException.BAD_PARAM)
				.getPublicKey(), x.need("InData").getBytes(StandardCharsets.UTF_8)))));
		m.put("WSPriKeyDecrypt", x -> reply(x, "prikeydecrypt", Msg.b64(rsa(Cipher.DECRYPT_MODE, serverEnc().key, x.bytes("InData")))));
		m.put("WSValidateCert", x -> reply(x, "validatecert", validate(cert(x, "90900068"))));
		m.put("WSSetCertTrustList", this::setTrustList);
		m.put("WSQueryCertTrustListAltNames", x -> reply(x, "querycerttrustlistaltnames", trustListNames()));
		m.put("WSQueryCertTrustList", x -> reply(x, "querycerttrustlist", trustList(x.need("CtlAltName"), false)));
		m.put("WSDelCertTrustList", x -> reply(x, "delcerttrustlist", trustList(x.need("CtlAltName"), true) != null ? "true" : null));
		m.put("SetSignMethod", x -> {
			signMethod = String.valueOf(Integer.parseInt(x.need("SignMethod")));
			return new Msg.Reply(x.svcid).toString();
		});
		m.put("SetEncryptMethod", x -> {
			encryptMethod = method(x.need("EncryptMethod"))[2];
			return new Msg.Reply(x.svcid).toString();
		});
		m.put("GetSignMethod", x -> reply(x, "signmethoddata", signMethod));
		m.put("GetEncryptMethod", x -> reply(x, "encryptmethoddata", encryptMethod));
		m.put("GetServerCertificate", x -> reply(x, "servercertificatedata", Pki.b64("2".equals(x.need("CertUsage")) ? serverEnc().cert
				: keys.sign.values().iterator().next().cert)));
		m.put("GetCertInfo", x -> reply(x, "certinfo", text(certInfo(cert(x, "90900004"), x.need("Type")))));
		m.put("GetCertInfoByOid", x -> reply(x, "certinfobyoid", text(byOid(cert(x, "90900004"), x.need("Oid")))));
		m.put("GetP7SignDataInfo", this::p7Info);
		m.put("WSParseXMLSignedData", this::xmlInfo);
		m.put("CreateTimeStampRequest", x -> reply(x, "timestamprequest", Msg.b64(TsaService.request("SHA1", x.bytes("PlainData"))
				.getEncoded())));
		m.put("CreateTimeStampResponse", this::timeStamp);
		m.put("GetTimeStampInfo", this::timeStampInfo);
	}

	private static String reply(Msg m, String item, String value) {
		return new Msg.Reply(m.svcid).ds(item, value).toString();
	}

	private static String text(String s) {
		return Msg.b64(s.getBytes(StandardCharsets.UTF_8));
	}

	private Keys.Entry serverEnc() {
		return keys.enc.values().iterator().next();
	}

	private static X509Certificate cert(Msg m, String code) {
		try {
			return Pki.cert(Msg.b64(m.need("Base64EncodeCert")));
		} catch (RuntimeException e) {
			throw new DssException(code, "certificate cannot be decoded");
		}
	}

	// ---- symmetric and public-key ----

	private Keys.Symm methodKey(Msg m) {
		String[] a = method(encryptMethod);
		return new Keys.Symm(Msg.b64(m.need("SymmKey")), a[0], a[1]);
	}

	/** {algorithm, mode, code} of an encrypt method code. */
	private static String[] method(String code) {
		String c = code.trim();
		if (!java.util.Arrays.asList("301", "302", "303", "401", "402", "403").contains(c))
			throw new DssException(DssException.BAD_ALG, "encrypt method not served: " + code);
		return new String[] { new String[] { "DES", "AES", "DESede" }[c.charAt(2) - '1'], c.charAt(0) == '3' ? "ecb" : "cbc", c };
	}

	private static byte[] rsa(int mode, java.security.Key key, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
			c.init(mode, key);
			return c.doFinal(data);
		} catch (Exception e) {
			throw new DssException(mode == Cipher.ENCRYPT_MODE ? DssException.BAD_PARAM : DssException.NO_RECIPIENT, "RSA "
					+ (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed: " + e.getMessage());
		}
	}

	private String validate(X509Certificate c) {
		try {
			c.verify(keys.caKey());
		} catch (Exception e) {
			return "-1";
		}
		try {
			c.checkValidity();
		} catch (Exception e) {
			return "-2";
		}
		return keys.crl.isRevoked(c) ? "-3" : "0";
	}

	// ---- trust lists ----

	private String setTrustList(Msg m) {
		synchronized (trustLists) {
			trustLists.put(m.need("CtlAltName"), m.need("CtlContent"));
		}
		return reply(m, "ctlresult", "true");
	}

	private String trustListNames() {
		synchronized (trustLists) {
			if (trustLists.isEmpty())
				throw new DssException(DssException.UNKNOWN_ID, "no certificate trust lists");
			return String.join(",", trustLists.keySet());
		}
	}

	private String trustList(String name, boolean remove) {
		synchronized (trustLists) {
			String v = remove ? trustLists.remove(name) : trustLists.get(name);
			if (v == null)
				throw new DssException(DssException.UNKNOWN_ID, "no certificate trust list " + name);
			return v;
		}
	}

	// ---- certificate information ----

	private static String certInfo(X509Certificate c, String type) throws Exception {
		X500Name is = X500Name.getInstance(c.getIssuerX500Principal().getEncoded()), su = X500Name.getInstance(c
				.getSubjectX500Principal().getEncoded());
		X509CertificateHolder h = new X509CertificateHolder(c.getEncoded());
		switch (type) {
		case "1": return Pki.item(c, "version");
		case "2": return Pki.item(c, "serialnumber");
		case "3": return c.getSigAlgName();
		case "4": return Pki.item(c, "issuerdn");
		case "5": return Pki.item(c, "notbefore");
		case "6": return Pki.item(c, "notafter");
		case "7": return Pki.item(c, "subjectdn");
		case "8": return Msg.b64(c.getPublicKey().getEncoded());
		case "9": return h.getExtensions() == null ? "" : Msg.b64(h.getExtensions().getEncoded());
		case "10": return rdn(is, BCStyle.CN);
		case "11": return rdn(is, BCStyle.O);
		case "12": return rdn(is, BCStyle.OU);
		case "13": return rdn(is, BCStyle.C);
		case "14": return rdn(su, BCStyle.CN);
		case "15": return rdn(su, BCStyle.O);
		case "16": return rdn(su, BCStyle.OU);
		case "17": return rdn(su, BCStyle.C);
		case "18": return rdn(su, BCStyle.E);
		case "19":
			List<String> u = new ArrayList<String>();
			for (int i = 0; c.getKeyUsage() != null && i < USAGES.length; i++)
				if (c.getKeyUsage()[i])
					u.add(USAGES[i]);
			return String.join(",", u);
		case "20": return c.getExtendedKeyUsage() == null ? "" : String.join(",", c.getExtendedKeyUsage());
		case "21": return "CA=" + (c.getBasicConstraints() >= 0);
		case "22": return hex(SubjectKeyIdentifier.fromExtensions(h.getExtensions()) == null ? null : SubjectKeyIdentifier
				.fromExtensions(h.getExtensions()).getKeyIdentifier());
		case "23": return hex(AuthorityKeyIdentifier.fromExtensions(h.getExtensions()) == null ? null : AuthorityKeyIdentifier
				.fromExtensions(h.getExtensions()).getKeyIdentifier());
		case "24":
			List<String> uris = new ArrayList<String>();
			CRLDistPoint dp = CRLDistPoint.fromExtensions(h.getExtensions());
			for (DistributionPoint p : dp == null ? new DistributionPoint[0] : dp.getDistributionPoints())
				if (p.getDistributionPoint() != null && p.getDistributionPoint().getName() instanceof GeneralNames)
					for (GeneralName n : ((GeneralNames) p.getDistributionPoint().getName()).getNames())
						if (n.getTagNo() == GeneralName.uniformResourceIdentifier)
							uris.add(n.getName().toString());
			return String.join(",", uris);
		case "25": return c.getPublicKey().getAlgorithm();
		case "26": return c.getPublicKey() instanceof java.security.interfaces.RSAKey ? String.valueOf(((java.security.interfaces.RSAKey) c
				.getPublicKey()).getModulus().bitLength()) : "";
		case "27": return Pki.b64(c);
		case "28": return hex(MessageDigest.getInstance("SHA-1").digest(c.getEncoded()));
		default: throw new DssException(DssException.BAD_PARAM, "certificate info type not served: " + type);
		}
	}

	private static String rdn(X500Name n, ASN1ObjectIdentifier a) {
		return n.getRDNs(a).length == 0 ? "" : IETFUtils.valueToString(n.getRDNs(a)[0].getFirst().getValue());
	}

	private static String hex(byte[] b) {
		return b == null ? "" : Hex.toHexString(b).toUpperCase();
	}

	/** A subject DN attribute by OID, else Base64 of an extension's value octets. */
	private static String byOid(X509Certificate c, String oid) {
		ASN1ObjectIdentifier o;
		try {
			o = new ASN1ObjectIdentifier(oid.trim());
		} catch (IllegalArgumentException e) {
			throw new DssException(DssException.BAD_PARAM, "bad OID " + oid);
		}
		X500Name su = X500Name.getInstance(c.getSubjectX500Principal().getEncoded());
		if (su.getRDNs(o).length > 0)
			return rdn(su, o);
		String v = Pki.item(c, o.getId());
		if (v == null)
			throw new DssException(DssException.BAD_PARAM, "the certificate has no item " + oid);
		return v;
	}

	// ---- PKCS#7 and XML signature information ----

	private String p7Info(Msg m) {
		String type = m.need("Type");
		try {
			CMSSignedData sd = new CMSSignedData(Msg.b64(m.need("Pkcs7SignData")));
			SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
			String v;
			if ("1".equals(type))
				v = sd.getSignedContent() == null ? "" : Msg.b64((byte[]) sd.getSignedContent().getContent());
			else if ("2".equals(type)) {
				@SuppressWarnings("unchecked")
				java.util.Collection<X509CertificateHolder> cs = sd.getCertificates().getMatches(si.getSID());
				Keys.Entry e = keys.byIssuerSerial(si.getSID().getIssuer(), si.getSID().getSerialNumber());
				v = !cs.isEmpty() ? Pki.b64(new JcaX509CertificateConverter().getCertificate(cs.iterator().next())) : e == null ? ""
						: Pki.b64(e.cert);
			} else if ("3".equals(type))
				v = Msg.b64(si.getSignature());
			else
				throw new DssException(DssException.BAD_PARAM, "PKCS#7 info type not served: " + type);
			return reply(m, "resultdata", v);
		} catch (DssException e) {
			throw e;
		} catch (Exception e) {
			throw new DssException("10440006", "PKCS#7 signature cannot be decoded");
		}
	}

	private String xmlInfo(Msg m) {
		String type = m.need("Type"), v;
		try {
			Document d = Msg.parseXml(Msg.b64(m.need("Base64XMLSignedData")), true);
			switch (type) {
			case "1": v = ds(d, "Object").getTextContent(); break;
			case "2": v = ds(d, "DigestValue").getTextContent().trim(); break;
			case "3": v = ds(d, "SignatureValue").getTextContent().replaceAll("\\s", ""); break;
			case "4": v = ds(d, "X509Certificate").getTextContent().replaceAll("\\s", ""); break;
			case "5": v = ds(d, "DigestMethod").getAttribute("Algorithm"); break;
			case "6": v = ds(d, "SignatureMethod").getAttribute("Algorithm"); break;
			default: throw new DssException(DssException.BAD_PARAM, "XML signature info type not served: " + type);
			}
		} catch (DssException e) {
			throw e;
		} catch (Exception e) {
			throw new DssException(DssException.BAD_PARAM, "XML signature cannot be parsed");
		}
		return reply(m, "parsedinfo", v);
	}

	private static Element ds(Document d, String name) {
		Element e = (Element) d.getElementsByTagNameNS(XMLSignature.XMLNS, name).item(0);
		if (e == null)
			throw new DssException(DssException.BAD_PARAM, "XML signature has no " + name);
		return e;
	}

	// ---- time stamps ----

	private String timeStamp(Msg m) {
		TimeStampRequest req;
		try {
			req = new TimeStampRequest(Msg.b64(m.need("TimeStampRequest")));
			return reply(m, "timestampresponse", Msg.b64(tsa.token(req).getEncoded()));
		} catch (Exception e) {
			throw new DssException("90900013", "time-stamp request cannot be answered: " + e.getMessage());
		}
	}

	private String timeStampInfo(Msg m) {
		String type = m.need("Type");
		TimeStampToken t;
		try {
			t = tsa.verified(Msg.b64(m.need("TimeStampResult")));
		} catch (DssException e) {
			throw new DssException("90900028", e.getMessage());
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssz", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		if ("1".equals(type))
			return reply(m, "resultdata", Msg.b64(Hex.toHexString(t.getTimeStampInfo().getMessageImprintDigest()).getBytes(StandardCharsets.UTF_8)));
		if ("2".equals(type))
			return reply(m, "resultdata", f.format(t.getTimeStampInfo().getGenTime()));
		if ("3".equals(type))
			return reply(m, "resultdata", Pki.b64(keys.tsa.cert));
		throw new DssException(DssException.BAD_PARAM, "time-stamp info type not served: " + type);
	}
}
