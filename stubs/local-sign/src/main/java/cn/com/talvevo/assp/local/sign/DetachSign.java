/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): detached signing.
 */
package cn.com.talvevo.assp.local.sign;

import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.local.LocalInit;

/**
 * PKCS#7 (CMS) detached signature with the key of an ApplyID, SHA1 digest.
 */
public class DetachSign {

	public ResultSet excuteSourceDataSign(String applyID, byte[] plainData) {
		try {
			return sign(applyID, plainData, "SHA1", false);
		} catch (Exception e) {
			return LocalInit.failure("-10709280", e);
		}
	}

	/**
	 * Signs plainData with the key of applyID; the content is in the package when attach.
	 * 
	 * @param digestAlg SHA1, SHA-256, ... (blank: SHA1)
	 */
	static ResultSet sign(String applyID, byte[] plainData, String digestAlg, boolean attach) throws Exception {
		LocalInit.Key key = LocalInit.key(applyID);
		String alg = digestAlg == null || digestAlg.trim().length() == 0 ? "SHA1" : digestAlg.trim().toUpperCase().replace("-", "");
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC")
				.build()).build(new JcaContentSignerBuilder(alg + "with" + key.privateKey.getAlgorithm()).setProvider("BC")
				.build(key.privateKey), key.cert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(key.cert)));
		byte[] signed = gen.generate(new CMSProcessableByteArray(plainData), attach).getEncoded();
		return LocalInit.result(signed, null, alg, key.cert);
	}
}
