// Stand-in for asn1.x509.TBSCertList of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a small view over the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;

/**
 * The signed part of a CRL.
 */
public class TBSCertList {
	private org.bouncycastle.asn1.x509.TBSCertList tbs;

	TBSCertList(org.bouncycastle.asn1.x509.TBSCertList tbs) {
		this.tbs = tbs;
	}

	/**
	 * @return the revoked certificates, or null when the CRL lists none
	 */
	public CRLEntry[] getRevokedCertificates() {
		org.bouncycastle.asn1.x509.TBSCertList.CRLEntry[] bc = tbs.getRevokedCertificates();
		if (bc == null || bc.length == 0) {
			return null;
		}
		CRLEntry[] entries = new CRLEntry[bc.length];
		for (int i = 0; i < bc.length; i++) {
			entries[i] = new CRLEntry(new DERInteger(bc[i].getUserCertificate().getValue()));
		}
		return entries;
	}

	/**
	 * One revoked certificate.
	 */
	public static class CRLEntry {
		private DERInteger userCertificate;

		CRLEntry(DERInteger userCertificate) {
			this.userCertificate = userCertificate;
		}

		public DERInteger getUserCertificate() {
			return userCertificate;
		}
	}
}
