// Stand-in for Parser of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki;

import java.io.ByteArrayOutputStream;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEROutputStream;

/**
 * Base64 text checks and DER encoding.
 */
public class Parser {

	/**
	 * Whether the data is Base64 text: not empty, and after {@link #convertBase64(byte[])} a multiple of 4
	 * characters of the Base64 alphabet, '=' only at the end.
	 */
	public static boolean isBase64Encode(byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}
		byte[] b = convertBase64(data);
		if (b.length == 0 || b.length % 4 != 0) {
			return false;
		}
		int pad = 0;
		for (int i = 0; i < b.length; i++) {
			int c = b[i];
			if (c == '=') {
				pad++;
			} else if (pad > 0 || !((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '+' || c == '/')) {
				return false;
			}
		}
		return pad <= 2;
	}

	/**
	 * Drops CR, LF, blanks, tabs and PEM armour lines ("-----BEGIN ...-----") from Base64 text.
	 */
	public static byte[] convertBase64(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		for (int i = 0; i < data.length; i++) {
			byte c = data[i];
			if (c == '-' && i + 4 < data.length && data[i + 1] == '-' && data[i + 2] == '-' && data[i + 3] == '-'
					&& data[i + 4] == '-') {
				while (i < data.length && data[i] != '\n' && data[i] != '\r') {
					i++;
				}
			} else if (c != '\r' && c != '\n' && c != ' ' && c != '\t') {
				out.write(c);
			}
		}
		return out.toByteArray();
	}

	/**
	 * DER encoding of an ASN.1 object.
	 */
	public static byte[] writeDERObj2Bytes(DEREncodable obj) throws PKIException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new DEROutputStream(bos).writeObject(obj);
			return bos.toByteArray();
		} catch (Exception e) {
			throw new PKIException("8101", "DER编码失败", e);
		}
	}
}
