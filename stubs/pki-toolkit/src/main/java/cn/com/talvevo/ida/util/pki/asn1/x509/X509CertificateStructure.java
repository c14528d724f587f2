// Stand-in for asn1.x509.X509CertificateStructure of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which
// cannot be had; a subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * An X.509 certificate's ASN.1 structure; issuer and subject come as toolkit X509Names.
 */
public class X509CertificateStructure extends org.bouncycastle.asn1.x509.X509CertificateStructure {

	public X509CertificateStructure(ASN1Sequence seq) {
		super(seq);
	}

	public static X509CertificateStructure getInstance(Object obj) {
		if (obj == null || obj instanceof X509CertificateStructure) {
			return (X509CertificateStructure) obj;
		}
		if (obj instanceof org.bouncycastle.asn1.x509.X509CertificateStructure) {
			obj = ((org.bouncycastle.asn1.x509.X509CertificateStructure) obj).getDERObject();
		}
		return new X509CertificateStructure(ASN1Sequence.getInstance(obj));
	}

	public X509Name getIssuer() {
		return X509Name.of(super.getIssuer());
	}

	public X509Name getSubject() {
		return X509Name.of(super.getSubject());
	}
}
