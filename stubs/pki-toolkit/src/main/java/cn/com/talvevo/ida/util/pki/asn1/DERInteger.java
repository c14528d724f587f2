// Stand-in for asn1.DERInteger of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1;

import java.math.BigInteger;

public class DERInteger extends org.bouncycastle.asn1.DERInteger {

	public DERInteger(int value) {
		super(value);
	}

	public DERInteger(BigInteger value) {
		super(value);
	}
}
