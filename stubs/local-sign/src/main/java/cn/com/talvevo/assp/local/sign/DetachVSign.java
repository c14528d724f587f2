/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): detached
 * signature verification.
 */
package cn.com.talvevo.assp.local.sign;

import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.local.LocalInit;

/**
 * Verifies a Base64 PKCS#7 detached signature over the given plain data with the signer certificate it carries.
 */
public class DetachVSign {

	public ResultSet verifySign(byte[] plainData, byte[] signedData) {
		try {
			return verify(new CMSSignedData(new CMSProcessableByteArray(plainData), Base64.decode(new String(signedData))));
		} catch (Exception e) {
			return LocalInit.failure("-10709281", e);
		}
	}

	/** The first signer's signature checked; the result holds the content, digest and signer certificate. */
	static ResultSet verify(CMSSignedData sd) throws Exception {
		SignerInformation signer = (SignerInformation) sd.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder holder = (X509CertificateHolder) sd.getCertificates().getMatches(signer.getSID()).iterator().next();
		X509Certificate cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(holder);
		if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert))) {
			throw new SecurityException("signature does not verify");
		}
		String digestAlg = Security.getProvider("BC").getProperty("Alg.Alias.MessageDigest." + signer.getDigestAlgOID());
		return LocalInit.result(null, (byte[]) sd.getSignedContent().getContent(),
				digestAlg == null ? signer.getDigestAlgOID() : digestAlg.replace("-", ""), cert);
	}
}
