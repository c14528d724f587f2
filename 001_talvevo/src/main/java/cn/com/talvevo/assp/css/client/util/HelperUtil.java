/*
 * Formats a byte array as lowercase hexadecimal text.
 */
package cn.com.talvevo.assp.css.client.util;

/**
 * 字节与十六进制串转换
 */
public class HelperUtil {

	/** 小写十六进制串，每字节两位；null 返回 null */
	public static String bytesToHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xF drops the sign extension of negative bytes: byte 0xAB (-85) shifts
			// to -6, masks to 0xA and prints "ab".
			sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
