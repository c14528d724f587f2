// Stand-in for PKIException of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki;

/**
 * Error of the PKI toolkit. The code is a numeric string, as callers run <code>Long.parseLong</code> on it:
 * 8101 DER encoding, 8110 crypto operation, 8111 unsupported mechanism, 8120 certificate,
 * 8130 CRL, 8140 PFX, 8150 crypto library, 8175 PKCS#7 parse.
 */
public class PKIException extends Exception {
	private static final long serialVersionUID = 1L;

	private String errCode;
	private String errDesc;

	public PKIException(String errCode, String errDesc, Exception e) {
		super(errDesc, e);
		this.errCode = errCode;
		this.errDesc = errDesc;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}
}
