// Stand-in for asn1.pkcs.pkcs7.SignedAndEnvelopedData of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which
// cannot be had; written on BouncyCastle 1.46 ASN.1 (PKCS#7 v1.5).
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Wrap;

/**
 * SignedAndEnvelopedData ::= SEQUENCE { version, recipientInfos, digestAlgorithms, encryptedContentInfo,
 * certificates [0] IMPLICIT OPTIONAL, crls [1] IMPLICIT OPTIONAL, signerInfos }
 */
public class SignedAndEnvelopedData extends org.bouncycastle.asn1.ASN1Encodable {
	private DERInteger version;
	private org.bouncycastle.asn1.ASN1Set recipientInfos;
	private org.bouncycastle.asn1.ASN1Set digestAlgorithms;
	private EncryptedContentInfo encryptedContentInfo;
	private org.bouncycastle.asn1.ASN1Set certificates;
	private org.bouncycastle.asn1.ASN1Set crls;
	private org.bouncycastle.asn1.ASN1Set signerInfos;

	public SignedAndEnvelopedData(DERInteger version, org.bouncycastle.asn1.ASN1Set recipientInfos,
			org.bouncycastle.asn1.ASN1Set digestAlgorithms, EncryptedContentInfo encryptedContentInfo,
			org.bouncycastle.asn1.ASN1Set certificates, org.bouncycastle.asn1.ASN1Set crls,
			org.bouncycastle.asn1.ASN1Set signerInfos) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.digestAlgorithms = digestAlgorithms;
		this.encryptedContentInfo = encryptedContentInfo;
		this.certificates = certificates;
		this.crls = crls;
		this.signerInfos = signerInfos;
	}

	public SignedAndEnvelopedData(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		recipientInfos = org.bouncycastle.asn1.ASN1Set.getInstance(seq.getObjectAt(1));
		digestAlgorithms = org.bouncycastle.asn1.ASN1Set.getInstance(seq.getObjectAt(2));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(3));
		for (int i = 4; i < seq.size() - 1; i++) {
			ASN1TaggedObject t = (ASN1TaggedObject) seq.getObjectAt(i);
			if (t.getTagNo() == 0) {
				certificates = org.bouncycastle.asn1.ASN1Set.getInstance(t, false);
			} else {
				crls = org.bouncycastle.asn1.ASN1Set.getInstance(t, false);
			}
		}
		signerInfos = org.bouncycastle.asn1.ASN1Set.getInstance(seq.getObjectAt(seq.size() - 1));
	}

	public static SignedAndEnvelopedData getInstance(Object obj) {
		if (obj == null || obj instanceof SignedAndEnvelopedData) {
			return (SignedAndEnvelopedData) obj;
		}
		return new SignedAndEnvelopedData(ASN1Sequence.getInstance(obj));
	}

	public ASN1Set getRecipientInfos() {
		return (ASN1Set) ASN1Wrap.wrap(recipientInfos);
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(digestAlgorithms);
		v.add(encryptedContentInfo);
		if (certificates != null) {
			v.add(new DERTaggedObject(false, 0, certificates));
		}
		if (crls != null) {
			v.add(new DERTaggedObject(false, 1, crls));
		}
		v.add(signerInfos);
		return new DERSequence(v);
	}
}
