// Stand-in for asn1.pkcs.pkcs7.SignedData of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be
// had; a subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Wrap;

/**
 * PKCS#7 SignedData.
 */
public class SignedData extends org.bouncycastle.asn1.pkcs.SignedData {

	public SignedData(DERInteger version, org.bouncycastle.asn1.ASN1Set digestAlgorithms,
			org.bouncycastle.asn1.pkcs.ContentInfo contentInfo, org.bouncycastle.asn1.ASN1Set certificates,
			org.bouncycastle.asn1.ASN1Set crls, org.bouncycastle.asn1.ASN1Set signerInfos) {
		super(version, digestAlgorithms, contentInfo, certificates, crls, signerInfos);
	}

	public SignedData(ASN1Sequence seq) {
		super(seq);
	}

	public static SignedData getInstance(Object obj) {
		if (obj == null || obj instanceof SignedData) {
			return (SignedData) obj;
		}
		return new SignedData(ASN1Sequence.getInstance(obj));
	}

	/** The certificates, in their order (the signer's first where the signer put it first). */
	public ASN1Set getCertificates() {
		return (ASN1Set) ASN1Wrap.wrap(super.getCertificates());
	}
}
