// Stand-in for cipher.Mechanism of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * A crypto mechanism: its name (e.g. "SHA1", "RSA/ECB/PKCS1PADDING", "DESede/CBC/PKCS7Padding") and parameter.
 */
public class Mechanism {
	private String mechanismType;
	private Object param;

	public Mechanism(String mechanismType) {
		this(mechanismType, null);
	}

	public Mechanism(String mechanismType, Object param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	/**
	 * @return the very String object given to the constructor (callers compare it with ==)
	 */
	public String getMechanismType() {
		return mechanismType;
	}

	public Object getParam() {
		return param;
	}
}
