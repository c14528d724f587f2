package cn.com.talvevo.assp.ias.pki.util;

import org.bouncycastle.util.encoders.Base64;

/**
 * Certificate data in any of its usual forms.
 */
public class Parser {

	/**
	 * DER as it is; PEM ("-----BEGIN ...") or plain Base64 decoded to DER.
	 */
	public static byte[] parseCertData(byte[] data) {
		if (data.length > 0 && data[0] == 0x30) {
			return data;
		}
		String s = new String(data);
		if (s.indexOf("-----BEGIN") >= 0) {
			int begin = s.indexOf('\n', s.indexOf("-----BEGIN"));
			s = s.substring(begin + 1, s.indexOf("-----END"));
		}
		return Base64.decode(s.replaceAll("\\s", ""));
	}
}
