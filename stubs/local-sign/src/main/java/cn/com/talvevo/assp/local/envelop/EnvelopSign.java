/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): digital envelopes.
 */
package cn.com.talvevo.assp.local.envelop;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.local.LocalInit;

/**
 * PKCS#7 (CMS) enveloped data for the certificates of the given aliases; the result's plain data is the envelope.
 */
public class EnvelopSign {

	/**
	 * @param encAlg AES (AES128), AES192, AES256 or DES3 (3DES, DESede); blank: AES
	 */
	public ResultSet encryptEnvelop(String[] certAlias, byte[] plainData, String encAlg) {
		try {
			CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
			for (String alias : certAlias) {
				gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(LocalInit.key(alias).cert).setProvider("BC"));
			}
			byte[] envelop = gen.generate(new CMSProcessableByteArray(plainData),
					new JceCMSContentEncryptorBuilder(cipher(encAlg)).setProvider("BC").build()).getEncoded();
			return LocalInit.result(null, envelop, null, null);
		} catch (Exception e) {
			return LocalInit.failure("-10709371", e);
		}
	}

	private static ASN1ObjectIdentifier cipher(String encAlg) {
		String a = encAlg == null || encAlg.trim().length() == 0 ? "AES" : encAlg.trim().toUpperCase().replace("-", "");
		if (a.equals("AES") || a.equals("AES128"))
			return CMSAlgorithm.AES128_CBC;
		if (a.equals("AES192"))
			return CMSAlgorithm.AES192_CBC;
		if (a.equals("AES256"))
			return CMSAlgorithm.AES256_CBC;
		if (a.equals("3DES") || a.equals("DES3") || a.equals("DESEDE"))
			return CMSAlgorithm.DES_EDE3_CBC;
		throw new IllegalArgumentException("unsupported envelope algorithm: " + encAlg);
	}
}
