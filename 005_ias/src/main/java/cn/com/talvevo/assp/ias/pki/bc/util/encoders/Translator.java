/*
 * Declares a block translator that encodes and decodes between caller arrays at given offsets and
 * reports its block sizes.
 */
package cn.com.talvevo.assp.ias.pki.bc.util.encoders;

public interface Translator {
	public int getEncodedBlockSize();

	public int encode(byte in[], int inOff, int length, byte[] out, int outOff);

	public int getDecodedBlockSize();

	public int decode(byte in[], int inOff, int length, byte[] out, int outOff);
}
