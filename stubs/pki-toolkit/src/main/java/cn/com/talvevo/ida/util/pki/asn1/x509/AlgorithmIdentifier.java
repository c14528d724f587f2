// Stand-in for asn1.x509.AlgorithmIdentifier of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot
// be had; a subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Wrap;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/**
 * Algorithm and parameters. <code>(oid)</code> has no parameters, <code>(oid, null)</code> encodes NULL ones.
 */
public class AlgorithmIdentifier extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {

	public AlgorithmIdentifier(org.bouncycastle.asn1.DERObjectIdentifier objectId) {
		super(objectId);
	}

	public AlgorithmIdentifier(org.bouncycastle.asn1.DERObjectIdentifier objectId, DEREncodable parameters) {
		super(objectId, parameters);
	}

	public AlgorithmIdentifier(ASN1Sequence seq) {
		super(seq);
	}

	public static AlgorithmIdentifier getInstance(Object obj) {
		if (obj == null || obj instanceof AlgorithmIdentifier) {
			return (AlgorithmIdentifier) obj;
		}
		return new AlgorithmIdentifier(ASN1Sequence.getInstance(obj));
	}

	public DERObjectIdentifier getObjectId() {
		return (DERObjectIdentifier) ASN1Wrap.wrap(super.getObjectId());
	}

	public DEREncodable getParameters() {
		return ASN1Wrap.wrap(super.getParameters());
	}
}
