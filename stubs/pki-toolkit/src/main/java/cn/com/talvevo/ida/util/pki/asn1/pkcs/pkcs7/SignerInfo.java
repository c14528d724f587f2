// Stand-in for asn1.pkcs.pkcs7.SignerInfo of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be
// had; a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 SignerInfo.
 */
public class SignerInfo extends org.bouncycastle.asn1.pkcs.SignerInfo {

	public SignerInfo(DERInteger version, org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier digestAlgorithm, ASN1Set authenticatedAttributes,
			AlgorithmIdentifier digestEncryptionAlgorithm, ASN1OctetString encryptedDigest,
			ASN1Set unauthenticatedAttributes) {
		super(version, issuerAndSerialNumber, digestAlgorithm, authenticatedAttributes, digestEncryptionAlgorithm,
				encryptedDigest, unauthenticatedAttributes);
	}
}
