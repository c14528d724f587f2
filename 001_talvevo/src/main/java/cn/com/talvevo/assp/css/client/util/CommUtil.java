/*
 * Emptiness checks for strings and byte arrays; isNotNull is always the negation of isNull.
 */
package cn.com.talvevo.assp.css.client.util;

/**
 * 参数检查工具
 */
public class CommUtil {

	/** null 或空串为空 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或长度为 0 为空 */
	public static boolean isNull(byte[] data) {
		return data == null || data.length == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	public static boolean isNotNull(byte[] data) {
		return !isNull(data);
	}
}
