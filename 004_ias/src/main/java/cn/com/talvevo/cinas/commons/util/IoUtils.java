package cn.com.talvevo.cinas.commons.util;

import java.io.InputStream;

import cn.com.talvevo.assp.ias.commons.util.IOUtils;

/**
 * Quiet stream closing: null is ignored and an IOException is swallowed.
 */
public class IoUtils {

	public static void close(InputStream in) {
		IOUtils.close(in);
	}
}
