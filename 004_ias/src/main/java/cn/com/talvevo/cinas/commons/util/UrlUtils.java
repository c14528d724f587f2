package cn.com.talvevo.cinas.commons.util;

public class UrlUtils {

	/**
	 * Removes every paramName=value pair from the query string of url; the "?" goes too when no
	 * pair is left. "/a?x=1&amp;t=2" without t gives "/a?x=1".
	 */
	public static String removeQueryString(String url, String paramName) {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuffer sb = new StringBuffer(url.substring(0, q));
		String[] pairs = url.substring(q + 1).split("&");
		char sep = '?';
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0 || pairs[i].equals(paramName) || pairs[i].startsWith(paramName + "=")) {
				continue;
			}
			sb.append(sep).append(pairs[i]);
			sep = '&';
		}
		return sb.toString();
	}
}
