// Stand-in for asn1.ASN1Set of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// built on the BouncyCastle 1.46 DER set (its ASN1Set cannot be subclassed outside its package).
package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.DEREncodable;

/**
 * A set whose elements are handed out with the toolkit's types.
 */
public class ASN1Set extends org.bouncycastle.asn1.DERSet {

	public ASN1Set(DEREncodable obj) {
		super(obj);
	}

	public ASN1Set(DEREncodableVector v) {
		super(v);
	}

	/** A parsed set, elements kept in their order. */
	ASN1Set(Enumeration e) {
		super();
		while (e.hasMoreElements()) {
			addObject((DEREncodable) e.nextElement());
		}
	}

	public DEREncodable getObjectAt(int index) {
		return ASN1Wrap.wrap(super.getObjectAt(index));
	}
}
