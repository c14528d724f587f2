// Stand-in for asn1.pkcs.pkcs7.IssuerAndSerialNumber of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which
// cannot be had; a subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Sequence;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * Issuer name and serial number of a certificate; the name comes as a toolkit X509Name.
 */
public class IssuerAndSerialNumber extends org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber {

	public IssuerAndSerialNumber(org.bouncycastle.asn1.x509.X509Name name, BigInteger certSerialNumber) {
		super(name, certSerialNumber);
	}

	public IssuerAndSerialNumber(ASN1Sequence seq) {
		super(seq);
	}

	public static IssuerAndSerialNumber getInstance(Object obj) {
		if (obj == null || obj instanceof IssuerAndSerialNumber) {
			return (IssuerAndSerialNumber) obj;
		}
		return new IssuerAndSerialNumber(ASN1Sequence.getInstance(obj));
	}

	public X509Name getName() {
		return X509Name.of(super.getName());
	}
}
