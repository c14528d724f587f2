/*
 * Reads a DER certificate once and answers questions about its extensions. The constructor keeps
 * only the extension block; getExtensionByteData finds an extension's inner encoding by OID,
 * getExtensionData parses it, and each public getter checks the parsed type before wrapping it. A
 * missing extension, an unparsable value or an unexpected type gives null, not an exception.
 */
package cn.com.talvevo.assp.ias.pki.cert;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

import cn.com.talvevo.assp.ias.pki.certext.ICRegistrationNumberExt;
import cn.com.talvevo.assp.ias.pki.certext.IdentifyCodeExt;
import cn.com.talvevo.assp.ias.pki.certext.InsuranceNumberExt;
import cn.com.talvevo.assp.ias.pki.certext.OrganizationCodeExt;
import cn.com.talvevo.assp.ias.pki.certext.SelfDefExtension;
import cn.com.talvevo.assp.ias.pki.certext.TaxationNumberExt;
import cn.com.talvevo.assp.ias.pki.certext.X509ExtensionsExt;

/**
 * An X.509 certificate with the getters of the national identity number extensions and of
 * self-defined extensions; each getter gives null when the extension is absent or of another type.
 */
public class X509Cert {

	/**
	 * Null when the certificate carries no extensions; every lookup checks this first.
	 */
	private final X509Extensions extensions;

	public X509Cert(byte[] der) throws IOException {
		// The bytes must hold a DER SEQUENCE: other content fails the cast, and a bad encoding
		// throws IOException.
		X509CertificateStructure cert = new X509CertificateStructure((ASN1Sequence) ASN1Object.fromByteArray(der));
		extensions = cert.getTBSCertificate().getExtensions();
	}

	/** The inner octets of the extension's value, null if absent. */
	private byte[] getExtensionByteData(DERObjectIdentifier oid) {
		X509Extension ext = extensions == null ? null : extensions.getExtension(oid);
		// getValue is the extnValue OCTET STRING, so its octets are the DER of the extension's own
		// value.
		return ext == null ? null : ext.getValue().getOctets();
	}

	private DERObject getExtensionData(DERObjectIdentifier oid) {
		byte[] data = getExtensionByteData(oid);
		try {
			// A value that fails to parse is reported as absent.
			return data == null ? null : ASN1Object.fromByteArray(data).getDERObject();
		} catch (IOException e) {
			return null;
		}
	}

	private DERPrintableString getPrintableString(DERObjectIdentifier oid) {
		DERObject o = getExtensionData(oid);
		return o instanceof DERPrintableString ? (DERPrintableString) o : null;
	}

	public InsuranceNumberExt getInsuranceNumber() {
		DERPrintableString s = getPrintableString(X509ExtensionsExt.JIT_InsuranceNumber);
		return s == null ? null : new InsuranceNumberExt(s);
	}

	public ICRegistrationNumberExt getICRegistrationNumber() {
		DERPrintableString s = getPrintableString(X509ExtensionsExt.JIT_ICRegistrationNumber);
		return s == null ? null : new ICRegistrationNumberExt(s);
	}

	public TaxationNumberExt getTaxationNumber() {
		DERPrintableString s = getPrintableString(X509ExtensionsExt.JIT_TaxationNumber);
		return s == null ? null : new TaxationNumberExt(s);
	}

	public OrganizationCodeExt getOrganizationCode() {
		DERPrintableString s = getPrintableString(X509ExtensionsExt.JIT_OrganizationCode);
		return s == null ? null : new OrganizationCodeExt(s);
	}

	public IdentifyCodeExt getIdentifyCode() {
		DERObject o = getExtensionData(X509ExtensionsExt.JIT_IdentifyCode);
		// The identity code must be a SET; a SEQUENCE or a string there gives null.
		return o instanceof ASN1Set ? new IdentifyCodeExt((ASN1Set) o) : null;
	}

	/**
	 * The extension of a dotted OID, decoded by its leading DER tag; an unknown tag keeps the whole
	 * encoding as octets.
	 */
	public SelfDefExtension getSelfDefExtension(String oid) {
		byte[] data = getExtensionByteData(new DERObjectIdentifier(oid));
		if (data == null || data.length == 0) {
			return null;
		}
		// Only the first byte, the DER tag, is checked: a value starting 0x30 (SEQUENCE) is kept
		// raw as an octet string, while one starting 0x13 is parsed.
		switch (data[0]) {
		case 1: case 2: case 12: case 19: case 22: break; // BOOLEAN, INTEGER, UTF8/Printable/IA5 String
		default: return new SelfDefExtension(new DEROctetString(data), null);
		}
		// The known tags are parsed through getExtensionData, which reads the bytes again; a parse
		// failure there gives null.
		DERObject o = getExtensionData(new DERObjectIdentifier(oid));
		return o == null ? null : new SelfDefExtension(o, null);
	}
}
