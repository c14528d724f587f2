// Stand-in for asn1.x509.X509Name of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A distinguished name whose string form lists the parts in reverse encoding order (usually CN first):
 * <code>toString()</code> is <code>toString(true, DefaultSymbols)</code>, and the String constructor reads that
 * form back, so a name survives the round trip through its string.
 */
public class X509Name extends org.bouncycastle.asn1.x509.X509Name {

	public X509Name(String dirName) {
		super(true, dirName);
	}

	public X509Name(ASN1Sequence seq) {
		super(seq);
	}

	/** The toolkit form of a name parsed by BouncyCastle. */
	public static X509Name of(org.bouncycastle.asn1.x509.X509Name name) {
		return name == null || name instanceof X509Name ? (X509Name) name
				: new X509Name((ASN1Sequence) name.getDERObject());
	}

	public String toString() {
		return toString(true, DefaultSymbols);
	}
}
