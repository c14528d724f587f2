/*
 * Stands in for the key store of the DSS signing service: the CA, the application signing keys (by ApplyID), the
 * encryption certificates (by alias), the TSA key, a revoked certificate with the CA's revocation list, and the
 * symmetric key table (by key number). All made fresh in memory at start.
 */
package cn.com.talvevo.stub.dss;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

final class Keys {

	/** A private key with its certificate. */
	static final class Entry {
		final PrivateKey key;
		final X509Certificate cert;

		Entry(PrivateKey key, X509Certificate cert) {
			this.key = key;
			this.cert = cert;
		}
	}

	/** A symmetric key with its algorithm (des, des3, aes, sm4, rc4) and mode (ecb, cbc, gcm). */
	static final class Symm {
		final SecretKeySpec key;
		final String alg, mode;

		Symm(byte[] key, String alg, String mode) {
			this.key = new SecretKeySpec(key, alg);
			this.alg = alg;
			this.mode = mode;
		}
	}

	static final String DN_TAIL = ",O=Talvevo DSS Stub,C=CN";
	static final SecureRandom RND = new SecureRandom();
	private static final long DAY = 86400000L;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	final Entry ca, tsa, revoked;
	final X509CRL crl;
	final Map<String, Entry> sign = new LinkedHashMap<String, Entry>();
	final Map<String, Entry> enc = new LinkedHashMap<String, Entry>();
	final Map<String, Symm> symm = new LinkedHashMap<String, Symm>();

	Keys(String[] applyIds, String[] aliases) throws Exception {
		KeyPair caPair = newPair();
		X500Name caName = new X500Name("CN=DSS Stub CA" + DN_TAIL);
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(caName, next(), new Date(System.currentTimeMillis() - DAY),
				new Date(System.currentTimeMillis() + 3650 * DAY), caName, caPair.getPublic());
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		b.addExtension(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().createSubjectKeyIdentifier(caPair.getPublic()));
		ca = new Entry(caPair.getPrivate(), new JcaX509CertificateConverter().getCertificate(b.build(signer(caPair.getPrivate()))));
		for (String n : applyIds)
			sign.put(n, issue(n, KeyUsage.digitalSignature | KeyUsage.nonRepudiation, null));
		for (String n : aliases)
			enc.put(n, issue(n, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment, null));
		tsa = issue("DSS Stub TSA", KeyUsage.digitalSignature | KeyUsage.nonRepudiation, KeyPurposeId.id_kp_timeStamping);
		revoked = issue("revoked", KeyUsage.digitalSignature, null);
		X509v2CRLBuilder cb = new X509v2CRLBuilder(caName, new Date());
		cb.setNextUpdate(new Date(System.currentTimeMillis() + 30 * DAY));
		cb.addCRLEntry(revoked.cert.getSerialNumber(), new Date(), CRLReason.keyCompromise);
		crl = new JcaX509CRLConverter().getCRL(cb.build(signer(ca.key)));
		// key numbers of the symmetric services: "1".."4" = des3/cbc, aes/cbc, sm4/ecb, aes/gcm
		symm.put("1", new Symm(random(24), "DESede", "cbc"));
		symm.put("2", new Symm(random(16), "AES", "cbc"));
		symm.put("3", new Symm(random(16), "SM4", "ecb"));
		symm.put("4", new Symm(random(16), "AES", "gcm"));
	}

	/** A certificate of the stand-in CA for the common name (with an e-mail address in the DN). */
	private Entry issue(String cn, int usage, KeyPurposeId purpose) throws Exception {
		KeyPair p = newPair();
		JcaX509ExtensionUtils u = new JcaX509ExtensionUtils();
		X500Name subject = new X500Name("CN=" + cn + ",E=" + cn.replace(' ', '.') + "@dss.stub" + DN_TAIL);
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(ca.cert, next(), new Date(System.currentTimeMillis() - DAY),
				new Date(System.currentTimeMillis() + 730 * DAY), subject, p.getPublic());
		b.addExtension(Extension.basicConstraints, false, new BasicConstraints(false));
		b.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
		b.addExtension(Extension.subjectKeyIdentifier, false, u.createSubjectKeyIdentifier(p.getPublic()));
		b.addExtension(Extension.authorityKeyIdentifier, false, u.createAuthorityKeyIdentifier(ca.cert));
		b.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(
				new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier,
						"http://127.0.0.1/dss-stub.crl"))), null, null) }));
		if (purpose != null)
			b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose));
		return new Entry(p.getPrivate(), new JcaX509CertificateConverter().getCertificate(b.build(signer(ca.key))));
	}

	private BigInteger next() {
		return BigInteger.valueOf(serial.incrementAndGet());
	}

	private static KeyPair newPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048, RND);
		return g.generateKeyPair();
	}

	private static org.bouncycastle.operator.ContentSigner signer(PrivateKey k) throws Exception {
		return new JcaContentSignerBuilder("SHA256withRSA").build(k);
	}

	static byte[] random(int n) {
		byte[] b = new byte[n];
		RND.nextBytes(b);
		return b;
	}

	/** The signing entry of an ApplyID; none given (e.g. WSSign's SOF_SignDataByP7) means the service's own signer, the first one. */
	Entry signer(String applyId) {
		Entry e = applyId == null || applyId.trim().length() == 0 ? sign.values().iterator().next() : sign.get(applyId.trim());
		if (e == null)
			throw new DssException(DssException.UNKNOWN_ID, "unknown ApplyID: " + applyId);
		return e;
	}

	/** The entry (signing, encryption, TSA) whose certificate has this issuer and serial, or null. */
	Entry byIssuerSerial(X500Name issuer, BigInteger sn) {
		for (Map<String, Entry> m : new Map[] { sign, enc })
			for (Entry e : m.values())
				if (matches(e.cert, issuer, sn))
					return e;
		return matches(tsa.cert, issuer, sn) ? tsa : matches(revoked.cert, issuer, sn) ? revoked : null;
	}

	private static boolean matches(X509Certificate c, X500Name issuer, BigInteger sn) {
		return c.getSerialNumber().equals(sn) && X500Name.getInstance(c.getIssuerX500Principal().getEncoded()).equals(issuer);
	}

	/**
	 * A certificate named by the client: an alias/ApplyID, a Base64 DER certificate, or Base64 of "issuerDN;serial"
	 * (serial decimal or hex).
	 */
	X509Certificate find(String ref) {
		String r = ref == null ? "" : ref.trim();
		Entry e = enc.containsKey(r) ? enc.get(r) : sign.get(r);
		if (e != null)
			return e.cert;
		byte[] der = null;
		try {
			der = Msg.b64(r);
			return Pki.cert(der);
		} catch (RuntimeException ex) {
			// not a certificate: maybe issuer and serial
		}
		if (der != null) {
			String s = new String(der, java.nio.charset.StandardCharsets.UTF_8);
			int i = s.lastIndexOf(';');
			if (i > 0)
				try {
					String n = s.substring(i + 1).trim();
					BigInteger sn = n.matches("\\d+") ? new BigInteger(n) : new BigInteger(n, 16);
					Entry f = byIssuerSerial(new X500Name(s.substring(0, i).trim()), sn);
					if (f != null)
						return f.cert;
				} catch (RuntimeException ex) {
					// falls through to the failure below
				}
		}
		throw new DssException(DssException.UNKNOWN_ID, "unknown certificate alias: " + ref);
	}

	/** Checks that the stand-in CA issued the certificate and has not revoked it. */
	void trusted(X509Certificate c) {
		try {
			c.verify(ca.cert.getPublicKey());
		} catch (Exception ex) {
			throw new DssException(DssException.UNTRUSTED, "signer certificate not issued by the stand-in CA");
		}
		if (crl.isRevoked(c))
			throw new DssException(DssException.UNTRUSTED, "signer certificate revoked");
	}

	PublicKey caKey() {
		return ca.cert.getPublicKey();
	}
}
