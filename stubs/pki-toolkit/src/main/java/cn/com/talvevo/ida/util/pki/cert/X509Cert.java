// Stand-in for cert.X509Cert of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// built on the JDK's certificate factory and the BouncyCastle 1.46 certificate structure.
package cn.com.talvevo.ida.util.pki.cert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;

/**
 * An X.509 certificate. Names are given as the toolkit's X509Name strings (reverse encoding order, usually CN
 * first).
 */
public class X509Cert {
	private byte[] encoded;
	private X509Certificate cert;
	private X509CertificateStructure structure;

	/**
	 * @param data the certificate, DER or Base64 (PEM armour and line breaks allowed)
	 */
	public X509Cert(byte[] data) throws PKIException {
		init(data);
	}

	/**
	 * @param is a certificate file, DER or Base64
	 */
	public X509Cert(InputStream is) throws PKIException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			init(bos.toByteArray());
		} catch (java.io.IOException e) {
			throw new PKIException("8120", "读取证书失败", e);
		}
	}

	public X509Cert(X509CertificateStructure structure) throws PKIException {
		init(Parser.writeDERObj2Bytes(structure));
	}

	private void init(byte[] data) throws PKIException {
		try {
			if (Parser.isBase64Encode(data)) {
				data = Base64.decode(Parser.convertBase64(data));
			}
			cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(data));
			encoded = cert.getEncoded();
			structure = new X509CertificateStructure((ASN1Sequence) ASN1Object.fromByteArray(encoded));
		} catch (Exception e) {
			throw new PKIException("8120", "证书格式错误", e);
		}
	}

	public X509CertificateStructure getCertStructure() {
		return structure;
	}

	public BigInteger getSerialNumber() {
		return cert.getSerialNumber();
	}

	/** @return the serial number, upper-case hex */
	public String getStringSerialNumber() {
		return cert.getSerialNumber().toString(16).toUpperCase();
	}

	public String getIssuer() {
		return structure.getIssuer().toString();
	}

	public String getSubject() {
		return structure.getSubject().toString();
	}

	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	public int getVersion() {
		return cert.getVersion();
	}

	public byte[] getEncoded() {
		return (byte[]) encoded.clone();
	}

	public JKey getPublicKey() {
		return JKey.of(cert.getPublicKey());
	}

	/** @return the KeyUsage extension, or null when the certificate has none */
	public KeyUsageExt getKeyUsage() {
		boolean[] usage = cert.getKeyUsage();
		return usage == null ? null : new KeyUsageExt(usage);
	}

	/**
	 * @return whether the certificate's signature verifies with the issuer's public key
	 */
	public boolean verify(JKey issuerKey, Session session) throws PKIException {
		try {
			cert.verify((PublicKey) issuerKey.toJavaKey());
			return true;
		} catch (SignatureException e) {
			return false;
		} catch (java.security.InvalidKeyException e) {
			return false;
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8120", "验证证书签名失败", e);
		}
	}
}
