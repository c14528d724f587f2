// Stand-in for asn1.ASN1Sequence of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// built on the BouncyCastle 1.46 DER sequence (its ASN1Sequence cannot be subclassed outside its package).
package cn.com.talvevo.ida.util.pki.asn1;

import org.bouncycastle.asn1.DEREncodable;

/**
 * A sequence whose elements are handed out with the toolkit's types.
 */
public class ASN1Sequence extends org.bouncycastle.asn1.DERSequence {

	public ASN1Sequence(DEREncodableVector v) {
		super(v);
	}

	public DEREncodable getObjectAt(int index) {
		return ASN1Wrap.wrap(super.getObjectAt(index));
	}
}
