// Stand-in for asn1.ASN1OctetString of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// built on the BouncyCastle 1.46 DER octet string (its ASN1OctetString cannot be subclassed outside its package).
package cn.com.talvevo.ida.util.pki.asn1;

public class ASN1OctetString extends org.bouncycastle.asn1.DEROctetString {

	public ASN1OctetString(byte[] string) {
		super(string);
	}
}
