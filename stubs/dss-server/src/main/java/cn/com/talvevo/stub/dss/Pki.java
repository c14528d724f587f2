/*
 * Stands in for the DSS signing service's certificate and algorithm helpers: digest names, certificate items
 * (subjectdn, issuerdn, serialnumber, version, notbefore, notafter, email, extension OIDs) and the DSign file XML
 * (<DSign><File><name/><content/></File></DSign>) that verify and decrypt answers unpack.
 */
package cn.com.talvevo.stub.dss;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.w3c.dom.Element;

final class Pki {

	/** Short names (as reported in digestalg) and JCA names of the digests served. */
	private static final String[][] DIGESTS = { { "SHA1", "SHA-1" }, { "SHA256", "SHA-256" }, { "SM3", "SM3" }, { "MD5", "MD5" },
			{ "SHA224", "SHA-224" }, { "SHA384", "SHA-384" }, { "SHA512", "SHA-512" } };

	private Pki() {
	}

	/** The short name of a digest the client names (SHA1, sha-256, SHA, SM3...); blank gives the default. */
	static String digestName(String alg, String dflt) {
		String a = Msg.val(alg) == null ? dflt : alg.trim().toUpperCase().replace("-", "");
		if ("SHA".equals(a))
			a = "SHA1";
		for (String[] d : DIGESTS)
			if (d[0].equals(a))
				return a;
		throw new DssException(DssException.BAD_ALG, "unsupported digest algorithm: " + alg);
	}

	static String jca(String shortName) {
		for (String[] d : DIGESTS)
			if (d[0].equals(shortName))
				return d[1];
		throw new DssException(DssException.BAD_ALG, "unsupported digest algorithm: " + shortName);
	}

	/** The short name of a digest OID. */
	static String digestName(ASN1ObjectIdentifier oid) {
		for (String[] d : DIGESTS)
			if (new DefaultDigestAlgorithmIdentifierFinder().find(d[1]).getAlgorithm().equals(oid))
				return d[0];
		throw new DssException(DssException.BAD_ALG, "unsupported digest algorithm: " + oid);
	}

	static byte[] digest(String shortName, byte[] data) {
		try {
			return MessageDigest.getInstance(jca(shortName), "BC").digest(data);
		} catch (DssException e) {
			throw e;
		} catch (Exception e) {
			throw new DssException(DssException.BAD_ALG, e.getMessage());
		}
	}

	static X509Certificate cert(byte[] der) {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new IllegalArgumentException("not a certificate", e);
		}
	}

	static String dn(javax.security.auth.x500.X500Principal p) {
		return X500Name.getInstance(p.getEncoded()).toString();
	}

	static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static String b64(X509Certificate c) {
		try {
			return Msg.b64(c.getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One certificate item by name; an OID name gives Base64 of the extension value; null when the cert has none. */
	static String item(X509Certificate c, String name) {
		if ("subjectdn".equals(name))
			return dn(c.getSubjectX500Principal());
		if ("issuerdn".equals(name))
			return dn(c.getIssuerX500Principal());
		if ("serialnumber".equals(name))
			return c.getSerialNumber().toString(16).toUpperCase();
		if ("version".equals(name))
			return String.valueOf(c.getVersion());
		if ("notbefore".equals(name))
			return date(c.getNotBefore());
		if ("notafter".equals(name))
			return date(c.getNotAfter());
		if ("email".equals(name)) {
			X500Name n = X500Name.getInstance(c.getSubjectX500Principal().getEncoded());
			return n.getRDNs(BCStyle.E).length == 0 ? null : IETFUtils.valueToString(n.getRDNs(BCStyle.E)[0].getFirst().getValue());
		}
		if (name.matches("\\d+(\\.\\d+)+")) {
			byte[] ext = c.getExtensionValue(name);
			return ext == null ? null : Msg.b64(ASN1OctetString.getInstance(ext).getOctets());
		}
		return null;
	}

	/** Adds the asked certificate items (base names and extension OIDs) to DSCertInfo. */
	static void certItems(Msg.Reply r, X509Certificate c, List<String> base, List<String> ext) {
		for (String n : base)
			r.cert(n, item(c, n));
		for (String n : ext)
			r.cert(n, item(c, n));
	}

	/**
	 * Adds plaindata: for a DSign file XML the file content (Base64) with fileName (the Base64 name as sent), else the
	 * data itself.
	 */
	static void plain(Msg.Reply r, byte[] data) {
		String[] f = fileXml(data);
		if (f != null)
			r.ds("plaindata", f[1], f[0]);
		else
			r.ds("plaindata", Msg.b64(data));
	}

	/** {Base64 name, Base64 content} of a DSign file XML (its first File), or null for other data. */
	static String[] fileXml(byte[] data) {
		String s = new String(data, 0, Math.min(data.length, 200), java.nio.charset.StandardCharsets.ISO_8859_1);
		if (s.trim().startsWith("<?xml") && s.contains("<DSign>"))
			try {
				Element root = Msg.parseXml(data, false).getDocumentElement();
				Element name = Msg.first(root, "name"), content = Msg.first(root, "content");
				if ("DSign".equals(root.getTagName()) && name != null && content != null)
					return new String[] { name.getTextContent().replaceAll("\\s", ""), Msg.b64(Msg.b64(content.getTextContent())) };
			} catch (Exception e) {
				// not a file XML: taken as it is
			}
		return null;
	}
}
