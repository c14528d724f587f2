/*
 * Text codecs for string arrays, dates and byte arrays, where each serializer turns null into an
 * empty string.
 */
package cn.com.talvevo.assp.ias.sdk.jibx;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.assp.ias.sdk.Util;

import java.util.Date;
import java.util.StringTokenizer;

public class Serializer {
	private static final String MARK = ";";

	public static String serializeStringArray(String[] values) {
		if (values == null)
			return "";
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			buff.append(values[i]);
			// The mark follows every element, including the last, so {"a","b"} becomes "a;b;".
			buff.append(MARK);
		}
		return buff.toString();
	}

	public static String[] deserializeStringArray(String text) {
		if (Util.isNull(text))
			return null;
		// StringTokenizer skips empty tokens, so "a;;b;" yields {"a","b"} and the trailing mark
		// adds no element.
		StringTokenizer tokenizer = new StringTokenizer(text, MARK);
		int count = tokenizer.countTokens();
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = tokenizer.nextToken();
		}
		return result;
	}

	public static String serializeDate(Date value) {
		if (value == null)
			return "";
		// Stored as milliseconds since the epoch, so the epoch itself becomes "0".
		return String.valueOf(value.getTime());
	}

	public static Date deserializeDate(String text) {
		if (Util.isNull(text))
			return null;
		// Trimming tolerates surrounding whitespace, and non-numeric text throws
		// NumberFormatException.
		return new Date(Long.valueOf(text.trim()));
	}

	public static String serializeByteArray(byte[] value) {
		if (value == null)
			return "";
		return new String(Base64.encode(value));
	}

	public static byte[] deserializeByteArray(String text) {
		if (Util.isNull(text))
			return null;
		return Base64.decode(text.getBytes());
	}

}
