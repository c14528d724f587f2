// Stand-in for asn1.DEROutputStream of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.OutputStream;

public class DEROutputStream extends org.bouncycastle.asn1.DEROutputStream {

	public DEROutputStream(OutputStream os) {
		super(os);
	}
}
