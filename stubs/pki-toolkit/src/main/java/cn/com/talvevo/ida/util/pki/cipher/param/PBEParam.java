// Stand-in for cipher.param.PBEParam of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * Salt and iteration count of a password based mechanism.
 */
public class PBEParam {
	private byte[] salt;
	private int iterations;

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public int getIterations() {
		return iterations;
	}
}
