/*
 * Stands in for the DSS signing service's sign/verify services: doDSign (PKCS#7 attached, detached, "subsequent",
 * signing a given digest; PKCS#1; XML signature), verifyDSign (verify modes 0-4 and 10, with the certificate items
 * asked for), genRandom and doDigest (SM3 too).
 */
package cn.com.talvevo.stub.dss;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SignService {

	private static final String XML_OBJECT = "dss-data";
	private static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

	/** What a verification found: the content (null when not known), signer certificate, digest and algorithms. */
	static final class Verified {
		byte[] content, digest;
		X509Certificate cert;
		String digestAlg, sigAlg;
	}

	private final Keys keys;

	SignService(Keys keys) {
		this.keys = keys;
	}

	void register(Map<String, DssServer.Service> m) {
		m.put("doDSign", this::sign);
		m.put("verifyDSign", this::verify);
		m.put("genRandom", this::random);
		m.put("doDigest", this::digest);
	}

	private String sign(Msg m) throws Exception {
		Keys.Entry e = keys.signer(m.text("ApplyID"));
		byte[] data = m.bytes("PlainData");
		String type = m.attr("PlainData", "type"), mode = m.text("DSignMode");
		String alg = Pki.digestName(m.text("DSDigestALG"), "SHA1");
		byte[] out;
		if ("3".equals(type))
			out = p1(e, alg, data);
		else if ("4".equals(type))
			out = xmlSign(e, data);
		else {
			int md = mode == null ? 0 : Integer.parseInt(mode);
			boolean digest = "1".equals(type), attach = !digest && md >= 2;
			out = p7(e, alg, data, digest, attach, md == 1 || md == 3 || md == 4);
		}
		return new Msg.Reply(m.svcid).ds("signeddata", Msg.b64(out)).toString();
	}

	private String verify(Msg m) throws Exception {
		byte[] sig = m.bytes("DSignData");
		String plain = m.text("PlainData"), mode = m.attr("DSignData", "verifyMode");
		byte[] data = plain == null ? null : Msg.b64(plain);
		Verified v;
		if ("3".equals(mode)) {
			if (data == null)
				throw new DssException(DssException.BAD_PARAM, "PlainData is missing");
			v = p1Verify(keys.find(m.need("VerifySignCertIssuerAndSN")), Pki.digestName(m.text("DSDigestALG"), "SHA1"), data, sig);
		} else if ("4".equals(mode))
			v = xmlVerify(sig);
		else
			v = p7Verify(sig, "1".equals(mode) ? null : data, "1".equals(mode) ? data : null, "2".equals(mode));
		keys.trusted(v.cert);
		return verified(new Msg.Reply(m.svcid), v, m.items("DSCertBaseInfo"), m.items("DSCertExtInfo")).toString();
	}

	/** The DSInfo and DSCertInfo items of a verification. */
	static Msg.Reply verified(Msg.Reply r, Verified v, List<String> base, List<String> ext) {
		if (v.content != null)
			Pki.plain(r, v.content);
		else
			r.ds("plaindata", "");
		r.ds("digestalg", v.digestAlg).ds("digestdata", v.digest == null ? null : Msg.b64(v.digest)).ds("dsalg", v.sigAlg)
				.ds("dscert", Pki.b64(v.cert));
		Pki.certItems(r, v.cert, base, ext);
		return r;
	}

	private String random(Msg m) {
		int n;
		try {
			n = Integer.parseInt(m.need("RandomLength"));
		} catch (NumberFormatException e) {
			n = -1;
		}
		if (n <= 0 || n > 1 << 20)
			throw new DssException(DssException.BAD_PARAM, "bad RandomLength");
		return new Msg.Reply(m.svcid).ds("randomdata", Msg.b64(Keys.random(n))).toString();
	}

	private String digest(Msg m) {
		String alg = Pki.digestName(m.text("DigestALG"), "");
		StringBuilder hex = new StringBuilder();
		for (byte b : Pki.digest(alg, m.bytes("PlainText")))
			hex.append(String.format("%02x", b & 0xff));
		return new Msg.Reply(m.svcid).ds("plaindata", hex.toString()).toString();
	}

	// ---- PKCS#7 ----

	/** A PKCS#7 SignedData; with digest true the data is the digest to sign (detached only). */
	static byte[] p7(Keys.Entry e, String alg, byte[] data, boolean digest, boolean attach, boolean withCert) throws Exception {
		CMSSignedDataGenerator g = new CMSSignedDataGenerator();
		DigestCalculatorProvider dp = digest ? preset(data) : new JcaDigestCalculatorProviderBuilder().setProvider("BC").build();
		g.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(dp).build(
				new JcaContentSignerBuilder(sigAlg(alg)).setProvider("BC").build(e.key), e.cert));
		if (withCert)
			g.addCertificates(new JcaCertStore(Collections.singletonList(e.cert)));
		return g.generate(new CMSProcessableByteArray(digest ? new byte[0] : data), attach).getEncoded();
	}

	/**
	 * Verifies a PKCS#7 SignedData against its own content, the given content, or the given digest; with signedDigest
	 * only the signature over the attributes is checked and the signed digest is returned.
	 */
	Verified p7Verify(byte[] p7, byte[] content, byte[] digest, boolean signedDigest) throws Exception {
		CMSSignedData sd;
		try {
			sd = new CMSSignedData(p7);
		} catch (Exception ex) {
			throw new DssException(DssException.VERIFY_FAILED, "not a PKCS#7 signature");
		}
		Verified v = new Verified();
		v.content = sd.getSignedContent() == null ? content : (byte[]) sd.getSignedContent().getContent();
		SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
		Attribute md = si.getSignedAttributes() == null ? null : si.getSignedAttributes().get(CMSAttributes.messageDigest);
		if (v.content == null && digest == null)
			if (signedDigest && md != null)
				digest = ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets();
			else
				throw new DssException(DssException.BAD_PARAM, "the signature holds no content and none is given");
		Collection<X509CertificateHolder> cs = sd.getCertificates().getMatches(si.getSID());
		v.cert = cs.isEmpty() ? null : new JcaX509CertificateConverter().getCertificate(cs.iterator().next());
		if (v.cert == null) {
			Keys.Entry e = keys.byIssuerSerial(si.getSID().getIssuer(), si.getSID().getSerialNumber());
			if (e == null)
				throw new DssException(DssException.UNTRUSTED, "signer certificate unknown");
			v.cert = e.cert;
		}
		v.digestAlg = Pki.digestName(si.getDigestAlgorithmID().getAlgorithm());
		v.sigAlg = new DefaultCMSSignatureAlgorithmNameGenerator().getSignatureName(si.getDigestAlgorithmID(), si.toASN1Structure().getDigestEncryptionAlgorithm());
		boolean ok;
		try {
			if (v.content != null)
				sd = new CMSSignedData(new CMSProcessableByteArray(v.content), p7);
			else
				sd = new CMSSignedData(new CMSProcessableByteArray(new byte[0]), p7);
			si = sd.getSignerInfos().getSigners().iterator().next();
			ok = si.verify(new SignerInformationVerifier(new DefaultCMSSignatureAlgorithmNameGenerator(),
					new DefaultSignatureAlgorithmIdentifierFinder(), new JcaContentVerifierProviderBuilder().setProvider("BC").build(v.cert),
					v.content != null ? new JcaDigestCalculatorProviderBuilder().setProvider("BC").build() : preset(digest)));
		} catch (Exception ex) {
			ok = false;
		}
		if (!ok)
			throw new DssException(DssException.VERIFY_FAILED, "signature verification failed");
		v.digest = md != null ? ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets() : si.getContentDigest();
		return v;
	}

	/** A digest calculator that answers a digest given beforehand (signing or verifying a given digest). */
	private static DigestCalculatorProvider preset(final byte[] digest) {
		return alg -> new DigestCalculator() {
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				return alg;
			}

			public OutputStream getOutputStream() {
				return new ByteArrayOutputStream();
			}

			public byte[] getDigest() {
				return digest;
			}
		};
	}

	/** The RSA signature algorithm of a digest (SM3 goes with SM2 keys, which the stand-in has none of). */
	static String sigAlg(String digest) {
		if ("SM3".equals(digest))
			throw new DssException(DssException.BAD_ALG, "SM3 signatures need an SM2 key; the stand-in's keys are RSA");
		return digest + "withRSA";
	}

	// ---- PKCS#1 ----

	static byte[] p1(Keys.Entry e, String alg, byte[] data) throws Exception {
		Signature s = Signature.getInstance(sigAlg(alg), "BC");
		s.initSign(e.key);
		s.update(data);
		return s.sign();
	}

	static Verified p1Verify(X509Certificate c, String alg, byte[] data, byte[] sig) throws Exception {
		Signature s = Signature.getInstance(sigAlg(alg), "BC");
		s.initVerify(c.getPublicKey());
		s.update(data);
		boolean ok;
		try {
			ok = s.verify(sig);
		} catch (Exception ex) {
			ok = false;
		}
		if (!ok)
			throw new DssException(DssException.VERIFY_FAILED, "PKCS#1 signature verification failed");
		Verified v = new Verified();
		v.content = data;
		v.cert = c;
		v.digestAlg = alg;
		v.sigAlg = sigAlg(alg);
		v.digest = Pki.digest(alg, data);
		return v;
	}

	// ---- XML signature (enveloping: the data is the text of ds:Object Id="dss-data") ----

	static byte[] xmlSign(Keys.Entry e, byte[] data) throws Exception {
		XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
		Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		XMLObject obj = f.newXMLObject(Collections.singletonList(new DOMStructure(doc.createTextNode(new String(data,
				StandardCharsets.UTF_8)))), XML_OBJECT, null, null);
		Reference ref = f.newReference("#" + XML_OBJECT, f.newDigestMethod(DigestMethod.SHA256, null));
		SignedInfo si = f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				f.newSignatureMethod(RSA_SHA256, null), Collections.singletonList(ref));
		KeyInfoFactory kf = f.getKeyInfoFactory();
		KeyInfo ki = kf.newKeyInfo(Collections.singletonList(kf.newX509Data(Collections.singletonList(e.cert))));
		f.newXMLSignature(si, ki, Collections.singletonList(obj), null, null).sign(new DOMSignContext(e.key, doc));
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	private static String uriName(String uri) {
		return uri.substring(uri.lastIndexOf('#') + 1);
	}

	/** Verifies an XML signature made by xmlSign; the content is the text of its object. */
	static Verified xmlVerify(byte[] xml) throws Exception {
		Verified v = new Verified();
		boolean ok;
		try {
			Document doc = Msg.parseXml(xml, true);
			Element sig = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
			NodeList objs = sig.getElementsByTagNameNS(XMLSignature.XMLNS, "Object");
			DOMValidateContext c = new DOMValidateContext(new KeySelector() {
				public KeySelectorResult select(KeyInfo ki, Purpose p, AlgorithmMethod m, XMLCryptoContext ctx) {
					for (Object o : ki.getContent())
						if (o instanceof X509Data)
							for (Object x : ((X509Data) o).getContent())
								if (x instanceof X509Certificate) {
									v.cert = (X509Certificate) x;
									return () -> v.cert.getPublicKey();
								}
					return () -> null;
				}
			}, sig);
			for (int i = 0; i < objs.getLength(); i++) {
				c.setIdAttributeNS((Element) objs.item(i), null, "Id");
				if (XML_OBJECT.equals(((Element) objs.item(i)).getAttribute("Id")))
					v.content = objs.item(i).getTextContent().getBytes(StandardCharsets.UTF_8);
			}
			XMLSignature s = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(c);
			ok = s.validate(c) && v.cert != null && v.content != null;
			Reference ref = (Reference) s.getSignedInfo().getReferences().get(0);
			v.digest = ref.getDigestValue();
			// algorithm URIs end in #sha256, #rsa-sha256 ...
			v.digestAlg = Pki.digestName(uriName(ref.getDigestMethod().getAlgorithm()), null);
			String[] m = uriName(s.getSignedInfo().getSignatureMethod().getAlgorithm()).split("-");
			v.sigAlg = Pki.digestName(m[1], null) + "with" + m[0].toUpperCase();
		} catch (Exception ex) {
			ok = false;
		}
		if (!ok)
			throw new DssException(DssException.VERIFY_FAILED, "XML signature verification failed");
		return v;
	}
}
