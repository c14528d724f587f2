// Stand-in for asn1.DERObjectIdentifier of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be
// had; a thin subclass of the BouncyCastle 1.46 type (equal to any identifier with the same dotted form).
package cn.com.talvevo.ida.util.pki.asn1;

public class DERObjectIdentifier extends org.bouncycastle.asn1.DERObjectIdentifier {

	public DERObjectIdentifier(String identifier) {
		super(identifier);
	}
}
