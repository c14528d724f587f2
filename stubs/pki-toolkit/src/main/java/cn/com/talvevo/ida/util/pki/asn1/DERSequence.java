// Stand-in for asn1.DERSequence of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.asn1;

public class DERSequence extends ASN1Sequence {

	public DERSequence(DEREncodableVector v) {
		super(v);
	}
}
