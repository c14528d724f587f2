// Stand-in for crl.X509CRL of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// built on the JDK's certificate factory.
package cn.com.talvevo.ida.util.pki.crl;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * A certificate revocation list (DER or PEM).
 */
public class X509CRL {
	private java.security.cert.X509CRL crl;

	public X509CRL(InputStream is) throws PKIException {
		try {
			crl = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509").generateCRL(is);
		} catch (Exception e) {
			throw new PKIException("8130", "CRL格式错误", e);
		}
	}

	/**
	 * @return whether the CRL's signature verifies with the issuer's public key
	 */
	public boolean verify(JKey issuerKey, Session session) throws PKIException {
		try {
			crl.verify((PublicKey) issuerKey.toJavaKey());
			return true;
		} catch (SignatureException e) {
			return false;
		} catch (java.security.InvalidKeyException e) {
			return false;
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8130", "验证CRL签名失败", e);
		}
	}
}
