// Part of the stand-in for the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had: not a class of
// the toolkit itself, the one helper that gives parsed BouncyCastle objects the toolkit's types.
package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.DEREncodable;

/**
 * Re-wraps one level of a parsed BouncyCastle object as the toolkit subclass of the same name, because callers cast
 * to the toolkit types (e.g. <code>(ASN1Sequence) ais.readObject()</code>).
 */
public class ASN1Wrap {

	public static DEREncodable wrap(DEREncodable o) {
		if (o instanceof ASN1Sequence || o instanceof ASN1Set || o instanceof ASN1OctetString
				|| o instanceof DERInteger || o instanceof DERObjectIdentifier) {
			return o;
		}
		if (o instanceof org.bouncycastle.asn1.ASN1Sequence) {
			DEREncodableVector v = new DEREncodableVector();
			for (Enumeration e = ((org.bouncycastle.asn1.ASN1Sequence) o).getObjects(); e.hasMoreElements();) {
				v.add((DEREncodable) e.nextElement());
			}
			return new DERSequence(v);
		}
		if (o instanceof org.bouncycastle.asn1.ASN1Set) {
			return new DERSet(((org.bouncycastle.asn1.ASN1Set) o).getObjects());
		}
		if (o instanceof org.bouncycastle.asn1.ASN1OctetString) {
			return new DEROctetString(((org.bouncycastle.asn1.ASN1OctetString) o).getOctets());
		}
		if (o instanceof org.bouncycastle.asn1.DERInteger) {
			return new DERInteger(((org.bouncycastle.asn1.DERInteger) o).getValue());
		}
		if (o instanceof org.bouncycastle.asn1.DERObjectIdentifier) {
			return new DERObjectIdentifier(((org.bouncycastle.asn1.DERObjectIdentifier) o).getId());
		}
		return o;
	}
}
