// Stand-in for asn1.pkcs.pkcs7.EncryptedContentInfo of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which
// cannot be had; written on BouncyCastle 1.46 ASN.1 (PKCS#7 v1.5 form).
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Wrap;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/**
 * EncryptedContentInfo ::= SEQUENCE { contentType, contentEncryptionAlgorithm,
 * encryptedContent [0] IMPLICIT OCTET STRING OPTIONAL }
 */
public class EncryptedContentInfo extends org.bouncycastle.asn1.ASN1Encodable {
	private DERObjectIdentifier contentType;
	private AlgorithmIdentifier contentEncryptionAlgorithm;
	private org.bouncycastle.asn1.ASN1OctetString encryptedContent;

	public EncryptedContentInfo(DERObjectIdentifier contentType,
			org.bouncycastle.asn1.x509.AlgorithmIdentifier contentEncryptionAlgorithm,
			org.bouncycastle.asn1.ASN1OctetString encryptedContent) {
		this.contentType = contentType;
		this.contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(contentEncryptionAlgorithm);
		this.encryptedContent = encryptedContent;
	}

	public EncryptedContentInfo(ASN1Sequence seq) {
		contentType = (DERObjectIdentifier) seq.getObjectAt(0);
		contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		if (seq.size() > 2) {
			encryptedContent = org.bouncycastle.asn1.ASN1OctetString.getInstance((ASN1TaggedObject) seq.getObjectAt(2),
					false);
		}
	}

	public static EncryptedContentInfo getInstance(Object obj) {
		if (obj == null || obj instanceof EncryptedContentInfo) {
			return (EncryptedContentInfo) obj;
		}
		return new EncryptedContentInfo(ASN1Sequence.getInstance(obj));
	}

	public AlgorithmIdentifier getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedContent() {
		return (ASN1OctetString) ASN1Wrap.wrap(encryptedContent);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType);
		v.add(contentEncryptionAlgorithm);
		if (encryptedContent != null) {
			v.add(new DERTaggedObject(false, 0, encryptedContent));
		}
		return new DERSequence(v);
	}
}
