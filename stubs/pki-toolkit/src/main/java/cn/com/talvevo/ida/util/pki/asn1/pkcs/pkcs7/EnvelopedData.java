// Stand-in for asn1.pkcs.pkcs7.EnvelopedData of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot
// be had; written on BouncyCastle 1.46 ASN.1 (PKCS#7 v1.5 form, not CMS).
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Wrap;

/**
 * EnvelopedData ::= SEQUENCE { version, recipientInfos SET OF RecipientInfo, encryptedContentInfo }
 */
public class EnvelopedData extends org.bouncycastle.asn1.ASN1Encodable {
	private DERInteger version;
	private org.bouncycastle.asn1.ASN1Set recipientInfos;
	private EncryptedContentInfo encryptedContentInfo;

	public EnvelopedData(DERInteger version, org.bouncycastle.asn1.ASN1Set recipientInfos,
			EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public EnvelopedData(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		recipientInfos = org.bouncycastle.asn1.ASN1Set.getInstance(seq.getObjectAt(1));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(2));
	}

	public static EnvelopedData getInstance(Object obj) {
		if (obj == null || obj instanceof EnvelopedData) {
			return (EnvelopedData) obj;
		}
		return new EnvelopedData(ASN1Sequence.getInstance(obj));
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
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
