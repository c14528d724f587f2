// Stand-in for asn1.x509.DigestInfo of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.x509;

public class DigestInfo extends org.bouncycastle.asn1.x509.DigestInfo {

	public DigestInfo(org.bouncycastle.asn1.x509.AlgorithmIdentifier algId, byte[] digest) {
		super(algId, digest);
	}
}
