// Stand-in for extension.KeyUsageExt of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.extension;

import java.util.Arrays;
import java.util.List;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * The KeyUsage extension of a certificate.
 */
public class KeyUsageExt {
	private static final List NAMES = Arrays.asList(new String[] { "digitalSignature", "nonRepudiation",
			"keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly",
			"decipherOnly" });

	private boolean[] usage;

	/**
	 * @param usage the bits as <code>java.security.cert.X509Certificate.getKeyUsage()</code> gives them
	 */
	public KeyUsageExt(boolean[] usage) {
		this.usage = usage;
	}

	/**
	 * @param name a usage as RFC 5280 names it, e.g. "digitalSignature", "dataEncipherment"
	 * @return whether the certificate allows it
	 */
	public boolean getKeyUsageByName(String name) throws PKIException {
		int i = NAMES.indexOf(name);
		if (i < 0) {
			throw new PKIException("8120", "未知的密钥用法：" + name, null);
		}
		return i < usage.length && usage[i];
	}
}
