// Stand-in for asn1.DERSet of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.DEREncodable;

public class DERSet extends ASN1Set {

	public DERSet(DEREncodable obj) {
		super(obj);
	}

	public DERSet(DEREncodableVector v) {
		super(v);
	}

	DERSet(Enumeration e) {
		super(e);
	}
}
