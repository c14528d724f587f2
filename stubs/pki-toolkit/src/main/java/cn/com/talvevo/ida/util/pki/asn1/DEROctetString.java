// Stand-in for asn1.DEROctetString of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.asn1;

public class DEROctetString extends ASN1OctetString {

	public DEROctetString(byte[] string) {
		super(string);
	}
}
