/*
 * Reads typed values out of X.509 extension data given as DER bytes. Each getter decodes twice:
 * the outer bytes must hold an OCTET STRING, whose contents are decoded again and cast to the
 * expected ASN.1 type. Both decodes go through decode(byte[]), which turns any read failure into
 * DERDecodeException. A well-formed value of another type instead fails at the cast with
 * ClassCastException.
 */
package cn.com.talvevo.assp.ias.pki;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;

import java.io.ByteArrayInputStream;

public class X509ExtensionUtil {

	public static boolean getBoolean(byte[] data) throws DERDecodeException {
		DERObject der = decode(data);
		DERBoolean bl = (DERBoolean) decode((DEROctetString) der);
		return bl.isTrue();
	}

	public static int getInteger(byte[] data) throws DERDecodeException {
		DERObject der = decode(data);
		DERInteger i = (DERInteger) decode((DEROctetString) der);
		// intValue keeps only the low 32 bits, so an encoded value above Integer.MAX_VALUE comes
		// back wrapped.
		return i.getValue().intValue();

	}

	public static String getIA5String(byte[] data) throws DERDecodeException {
		DERObject der = decode(data);
		DERIA5String s = (DERIA5String) decode((DEROctetString) der);
		return s.getString();
	}

	public static String getUTF8String(byte[] data) throws DERDecodeException {
		DERObject der = decode(data);
		DERUTF8String s = (DERUTF8String) decode((DEROctetString) der);
		return s.getString();
	}

	public static String getPrintableString(byte[] data)
			throws DERDecodeException {
		DERObject der = decode(data);
		DERPrintableString s = (DERPrintableString) decode((DEROctetString) der);
		return s.getString();
	}

	public static DERObject decode(DEROctetString os) throws DERDecodeException {
		return decode(os.getOctets());
	}

	public static DERObject decode(byte[] data) throws DERDecodeException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream dis = new ASN1InputStream(bis);
			// Only the first object in the buffer is read; any bytes after it are ignored.
			return dis.readObject();
		} catch (Exception e) {
			// A null array lands here too; the original exception is not kept as the cause.
			throw new DERDecodeException();
		}
	}
}
