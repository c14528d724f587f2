// Stand-in for asn1.pkcs.pkcs7.ContentInfo of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be
// had; a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * PKCS#7 ContentInfo: content type and optional content.
 */
public class ContentInfo extends org.bouncycastle.asn1.pkcs.ContentInfo {

	public ContentInfo(DERObjectIdentifier contentType) {
		super(contentType, null);
	}

	public ContentInfo(DERObjectIdentifier contentType, DEREncodable content) {
		super(contentType, content);
	}

	public ContentInfo(ASN1Sequence seq) {
		super(seq);
	}

	public static ContentInfo getInstance(Object obj) {
		if (obj == null || obj instanceof ContentInfo) {
			return (ContentInfo) obj;
		}
		return new ContentInfo(ASN1Sequence.getInstance(obj));
	}
}
