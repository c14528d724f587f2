// Stand-in for asn1.pkcs.pkcs7.RecipientInfo of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot
// be had; written on BouncyCastle 1.46 ASN.1 (PKCS#7 v1.5 form, not the CMS choice).
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Wrap;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * RecipientInfo ::= SEQUENCE { version, issuerAndSerialNumber, keyEncryptionAlgorithm, encryptedKey OCTET STRING }
 */
public class RecipientInfo extends org.bouncycastle.asn1.ASN1Encodable {
	private DERInteger version;
	private IssuerAndSerialNumber issuerAndSerialNumber;
	private AlgorithmIdentifier keyEncryptionAlgorithm;
	private org.bouncycastle.asn1.ASN1OctetString encryptedKey;

	public RecipientInfo(DERInteger version, org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber issuerAndSerialNumber,
			org.bouncycastle.asn1.x509.AlgorithmIdentifier keyEncryptionAlgorithm,
			org.bouncycastle.asn1.ASN1OctetString encryptedKey) {
		this.version = version;
		this.issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(issuerAndSerialNumber);
		this.keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(keyEncryptionAlgorithm);
		this.encryptedKey = encryptedKey;
	}

	public RecipientInfo(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(seq.getObjectAt(1));
		keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		encryptedKey = org.bouncycastle.asn1.ASN1OctetString.getInstance(seq.getObjectAt(3));
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedKey() {
		return (ASN1OctetString) ASN1Wrap.wrap(encryptedKey);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(issuerAndSerialNumber);
		v.add(keyEncryptionAlgorithm);
		v.add(encryptedKey);
		return new DERSequence(v);
	}
}
