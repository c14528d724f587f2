// Stand-in for cipher.param.P7Param of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * What a PKCS#7 package tells: the content-encryption mechanism of an envelope, the certificates of a signature
 * (signer first).
 */
public class P7Param {
	private Mechanism encMech;
	private X509Cert[] certs;

	public P7Param(Mechanism encMech, X509Cert[] certs) {
		this.encMech = encMech;
		this.certs = certs;
	}

	public Mechanism GetEncMech() {
		return encMech;
	}

	public X509Cert[] GetCerts() {
		return certs;
	}
}
