/*
 * Thin wrappers over java.util.Base64: encoding uses the basic encoder, and decoding uses the MIME
 * decoder, which skips any character outside the Base64 alphabet.
 */
package cn.com.talvevo.assp.css.client.util;

/**
 * Base64 编解码（标准字母表，不换行）；解码时忽略回车、换行和空白。
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
