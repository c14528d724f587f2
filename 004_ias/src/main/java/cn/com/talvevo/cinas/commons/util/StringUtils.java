package cn.com.talvevo.cinas.commons.util;

public class StringUtils {

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isBlankOrNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}
