package cn.com.talvevo.assp.ias.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Quiet stream closing for finally blocks: null is ignored and an IOException is swallowed.
 */
public class IOUtils {

	public static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}
