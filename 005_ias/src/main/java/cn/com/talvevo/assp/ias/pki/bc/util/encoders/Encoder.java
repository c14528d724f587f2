/*
 * Declares encoding and decoding of a byte range, and decoding of a string, with each call writing
 * its output to an OutputStream and returning an int.
 */
package cn.com.talvevo.assp.ias.pki.bc.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
	public int encode(byte in[], int inOff, int length, OutputStream out)
			throws IOException;

	public int decode(byte in[], int inOff, int length, OutputStream out)
			throws IOException;

	public int decode(String in, OutputStream out) throws IOException;
}
