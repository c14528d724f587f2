// Stand-in for asn1.pkcs.pkcs12.Pfx of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A PKCS#12 PFX structure.
 */
public class Pfx extends org.bouncycastle.asn1.pkcs.Pfx {

	public Pfx(ASN1Sequence seq) {
		super(seq);
	}

	public static Pfx getInstance(Object obj) {
		if (obj == null || obj instanceof Pfx) {
			return (Pfx) obj;
		}
		return new Pfx(ASN1Sequence.getInstance(obj));
	}
}
