/*
 * Stands in for the DSS signing service's envelope services: doEnvelop / verifyEnvelop (PKCS#7 EnvelopedData for the
 * encryption certificates named by alias) and doSignEnvelop / verifyDSignEnvelop (an attached PKCS#7 signature of
 * the ApplyID inside such an envelope).
 */
package cn.com.talvevo.stub.dss;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

final class EnvelopService {

	private final Keys keys;
	private final SignService signs;

	EnvelopService(Keys keys, SignService signs) {
		this.keys = keys;
		this.signs = signs;
	}

	void register(Map<String, DssServer.Service> m) {
		m.put("doEnvelop", this::envelop);
		m.put("verifyEnvelop", this::open);
		m.put("doSignEnvelop", this::signEnvelop);
		m.put("verifyDSignEnvelop", this::openSigned);
	}

	private String envelop(Msg m) throws Exception {
		byte[] env = envelop(m.bytes("PlainData"), certs(m.all("alias")), m.text("EncAlg"));
		return new Msg.Reply(m.svcid).ds("envelopdata", Msg.b64(env)).toString();
	}

	private String open(Msg m) throws Exception {
		X509Certificate[] rcpt = new X509Certificate[1];
		byte[] plain = decrypt(m.bytes("EnvelopData"), rcpt);
		Msg.Reply r = new Msg.Reply(m.svcid);
		Pki.plain(r, plain);
		r.ds("dscert", Pki.b64(rcpt[0]));
		Pki.certItems(r, rcpt[0], m.items("DSCertBaseInfo"), m.items("DSCertExtInfo"));
		return r.toString();
	}

	private String signEnvelop(Msg m) throws Exception {
		Keys.Entry e = keys.signer(m.text("ApplyID"));
		List<X509Certificate> to = certs(m.all("alias"));
		byte[] p7 = SignService.p7(e, Pki.digestName(m.text("DSDigestALG"), "SHA1"), m.bytes("PlainData"), false, true, true);
		return new Msg.Reply(m.svcid).ds("signedenvelopdata", Msg.b64(envelop(p7, to, m.text("EncAlg")))).toString();
	}

	private String openSigned(Msg m) throws Exception {
		byte[] p7 = decrypt(m.bytes("SignedEnvelopData"), new X509Certificate[1]);
		SignService.Verified v = signs.p7Verify(p7, null, null, false);
		keys.trusted(v.cert);
		return SignService.verified(new Msg.Reply(m.svcid), v, m.items("DSCertBaseInfo"), m.items("DSCertExtInfo")).toString();
	}

	private List<X509Certificate> certs(List<String> aliases) {
		if (aliases.isEmpty())
			throw new DssException(DssException.BAD_PARAM, "no CertAlias");
		List<X509Certificate> r = new ArrayList<X509Certificate>();
		for (String a : aliases)
			r.add(keys.find(a));
		return r;
	}

	/** An EnvelopedData of the data for the certificates. */
	static byte[] envelop(byte[] data, List<X509Certificate> to, String encAlg) throws Exception {
		CMSEnvelopedDataGenerator g = new CMSEnvelopedDataGenerator();
		for (X509Certificate c : to)
			g.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(c).setProvider("BC"));
		return g.generate(new CMSProcessableByteArray(data), new JceCMSContentEncryptorBuilder(cipher(encAlg)).setProvider("BC").build())
				.getEncoded();
	}

	/** Opens an EnvelopedData with a key of this store; the recipient's certificate goes into rcpt[0]. */
	byte[] decrypt(byte[] der, X509Certificate[] rcpt) {
		CMSEnvelopedData ed;
		try {
			ed = new CMSEnvelopedData(der);
		} catch (Exception e) {
			throw new DssException(DssException.BAD_PARAM, "not a PKCS#7 envelope");
		}
		for (RecipientInformation ri : ed.getRecipientInfos().getRecipients())
			if (ri.getRID() instanceof KeyTransRecipientId) {
				KeyTransRecipientId id = (KeyTransRecipientId) ri.getRID();
				Keys.Entry e = id.getIssuer() == null ? null : keys.byIssuerSerial(id.getIssuer(), id.getSerialNumber());
				if (e != null)
					try {
						rcpt[0] = e.cert;
						return ri.getContent(new JceKeyTransEnvelopedRecipient(e.key).setProvider("BC"));
					} catch (Exception ex) {
						throw new DssException(DssException.NO_RECIPIENT, "envelope decryption failed");
					}
			}
		throw new DssException(DssException.NO_RECIPIENT, "no recipient key of the envelope here");
	}

	/** The content cipher for an EncAlg name. */
	static ASN1ObjectIdentifier cipher(String encAlg) {
		String a = Msg.val(encAlg) == null ? "AES" : encAlg.trim().toUpperCase().replace("-", "");
		if (a.equals("AES") || a.equals("AES128"))
			return CMSAlgorithm.AES128_CBC;
		if (a.equals("AES192"))
			return CMSAlgorithm.AES192_CBC;
		if (a.equals("AES256"))
			return CMSAlgorithm.AES256_CBC;
		if (a.equals("3DES") || a.equals("DES3") || a.equals("DESEDE") || a.equals("TRIPLEDES"))
			return CMSAlgorithm.DES_EDE3_CBC;
		if (a.equals("DES"))
			return CMSAlgorithm.DES_CBC;
		if (a.equals("RC2"))
			return CMSAlgorithm.RC2_CBC;
		throw new DssException(DssException.BAD_ALG, "unsupported envelope algorithm: " + encAlg);
	}
}
