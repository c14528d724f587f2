/*
 * Declares the block-cipher padding contract: seed it with a SecureRandom, report a name, pad from
 * an offset, and count the padding bytes.
 */
package cn.com.talvevo.assp.ias.pki.bc.crypto.paddings;

import org.bouncycastle.crypto.InvalidCipherTextException;

import java.security.SecureRandom;

public interface BlockCipherPadding {
	public void init(SecureRandom random) throws IllegalArgumentException;

	public String getPaddingName();

	public int addPadding(byte[] in, int inOff);

	public int padCount(byte[] in) throws InvalidCipherTextException;

}
