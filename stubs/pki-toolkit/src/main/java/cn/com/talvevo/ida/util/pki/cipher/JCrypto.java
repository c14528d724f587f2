// Stand-in for cipher.JCrypto of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * Entry to the crypto libraries: "JSOFT_LIB" (software) and "JSJY05B_LIB" (a hardware card). The card cannot be had
 * here, so its name gets a software session as well.
 */
public class JCrypto {
	private static JCrypto instance = new JCrypto();

	private JCrypto() {
	}

	public static JCrypto getInstance() {
		return instance;
	}

	/**
	 * @param lib library name
	 * @param param library parameter (the card number for the hardware library), not used
	 */
	public void initialize(String lib, Object param) throws PKIException {
		check(lib);
	}

	public Session openSession(String lib) throws PKIException {
		check(lib);
		return new Session();
	}

	private static void check(String lib) throws PKIException {
		if (!"JSOFT_LIB".equals(lib) && !"JSJY05B_LIB".equals(lib)) {
			throw new PKIException("8150", "不支持的密码库：" + lib, null);
		}
	}
}
