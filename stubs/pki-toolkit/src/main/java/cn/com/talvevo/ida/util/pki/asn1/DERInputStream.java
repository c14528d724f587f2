// Stand-in for asn1.DERInputStream of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had
// (BouncyCastle 1.46 no longer has it); reads as ASN1InputStream.
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.InputStream;

public class DERInputStream extends ASN1InputStream {

	public DERInputStream(InputStream is) {
		super(is);
	}
}
