// Stand-in for asn1.x509.CertificateList of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be
// had; a small view over the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A CRL's ASN.1 structure.
 */
public class CertificateList {
	private org.bouncycastle.asn1.x509.CertificateList crl;

	public CertificateList(ASN1Sequence seq) {
		crl = new org.bouncycastle.asn1.x509.CertificateList(seq);
	}

	public TBSCertList getTBSCertList() {
		return new TBSCertList(crl.getTBSCertList());
	}
}
