// Stand-in for asn1.ASN1InputStream of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a thin subclass of the BouncyCastle 1.46 type.
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.DERObject;

/**
 * Reads DER/BER objects; the object read has the toolkit's types (ASN1Sequence, ASN1Set, ...).
 */
public class ASN1InputStream extends org.bouncycastle.asn1.ASN1InputStream {

	public ASN1InputStream(InputStream is) {
		super(is);
	}

	public DERObject readObject() throws IOException {
		return (DERObject) ASN1Wrap.wrap(super.readObject());
	}
}
