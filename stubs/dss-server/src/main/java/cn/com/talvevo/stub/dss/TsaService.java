/*
 * Stands in for the DSS signing service's time-stamp services: doTsa (RFC 3161 time-stamp token by the stand-in TSA
 * key, kept by id), verifyTsa (digestalg, plaindata = message imprint, signedtime, signedtimebyms and the TSA
 * certificate items) and getTsa (a token by id). TSAType rfc3161: PlainData is the hex digest text; other types: the
 * data, digested here with DSDigestALG.
 */
package cn.com.talvevo.stub.dss;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

final class TsaService {

	private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");

	private final Keys keys;
	private final Map<String, byte[]> tokens = new ConcurrentHashMap<String, byte[]>();
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	TsaService(Keys keys) {
		this.keys = keys;
	}

	void register(Map<String, DssServer.Service> m) {
		m.put("doTsa", this::stamp);
		m.put("verifyTsa", this::verify);
		m.put("getTsa", this::find);
	}

	private String stamp(Msg m) throws Exception {
		String alg = Pki.digestName(m.text("DSDigestALG"), "SHA1");
		byte[] data = m.bytes("PlainData");
		byte[] imprint = "rfc3161".equals(m.attr("PlainData", "type")) ? hex(new String(data, StandardCharsets.US_ASCII).trim())
				: Pki.digest(alg, data);
		TimeStampToken t = token(request(alg, imprint));
		String id = t.getTimeStampInfo().getSerialNumber().toString();
		tokens.put(id, t.getEncoded());
		return new Msg.Reply(m.svcid).ds("signeddata", Msg.b64(t.getEncoded())).ds("tsasid", id).toString();
	}

	private String verify(Msg m) {
		TimeStampToken t = verified(m.bytes("TsaData"));
		Date time = t.getTimeStampInfo().getGenTime();
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssz", java.util.Locale.ENGLISH);
		s.setTimeZone(TimeZone.getTimeZone("GMT"));
		Msg.Reply r = new Msg.Reply(m.svcid).ds("digestalg", Pki.digestName(t.getTimeStampInfo().getMessageImprintAlgOID()))
				.ds("plaindata", Msg.b64(t.getTimeStampInfo().getMessageImprintDigest())).ds("signedtime", s.format(time))
				.ds("signedtimebyms", new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(time));
		Pki.certItems(r, keys.tsa.cert, m.items("DSCertBaseInfo"), m.items("DSCertExtInfo"));
		return r.toString();
	}

	private String find(Msg m) {
		byte[] t = tokens.get(m.need("Data"));
		if (t == null)
			throw new DssException(DssException.UNKNOWN_ID, "no time stamp with id " + m.text("Data"));
		return new Msg.Reply(m.svcid).ds("signeddata", Msg.b64(t)).toString();
	}

	/** An RFC 3161 request for an imprint (certificate asked for). */
	static TimeStampRequest request(String alg, byte[] imprint) {
		TimeStampRequestGenerator g = new TimeStampRequestGenerator();
		g.setCertReq(true);
		try {
			return g.generate(new DefaultDigestAlgorithmIdentifierFinder().find(Pki.jca(alg)), imprint);
		} catch (IllegalArgumentException e) {
			throw new DssException(DssException.BAD_PARAM, "imprint does not fit " + alg);
		}
	}

	/** The stand-in TSA's token for a request. */
	TimeStampToken token(TimeStampRequest req) throws Exception {
		TimeStampTokenGenerator g = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
				.setProvider("BC").build()).build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC").build(keys.tsa.key),
						keys.tsa.cert), new JcaDigestCalculatorProviderBuilder().setProvider("BC").build().get(
								new DefaultDigestAlgorithmIdentifierFinder().find("SHA-1")), POLICY);
		g.setResolution(TimeStampTokenGenerator.R_MILLISECONDS);
		g.addCertificates(new JcaCertStore(Collections.singletonList(keys.tsa.cert)));
		return g.generate(req, BigInteger.valueOf(serial.incrementAndGet()), new Date());
	}

	/** A token (or a time-stamp response holding one) whose signature holds; else failure 10702005. */
	TimeStampToken verified(byte[] der) {
		try {
			TimeStampToken t;
			try {
				t = new TimeStampToken(new org.bouncycastle.cms.CMSSignedData(der));
			} catch (Exception e) {
				t = new TimeStampResponse(der).getTimeStampToken();
			}
			Collection<X509CertificateHolder> cs = t.getCertificates().getMatches(t.getSID());
			X509Certificate c = cs.isEmpty() ? keys.tsa.cert : new JcaX509CertificateConverter().getCertificate(cs.iterator().next());
			keys.trusted(c);
			t.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(c));
			return t;
		} catch (Exception e) {
			throw new DssException(DssException.VERIFY_FAILED, "time stamp invalid: " + e.getMessage());
		}
	}

	static byte[] hex(String s) {
		if (!s.matches("([0-9a-fA-F]{2})+"))
			throw new DssException(DssException.BAD_PARAM, "rfc3161 data is not a hex digest");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
