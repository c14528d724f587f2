// Stand-in for cipher.param.CBCParam of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * Initialisation vector of a CBC mechanism.
 */
public class CBCParam {
	private byte[] iv;

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getIv() {
		return iv;
	}
}
