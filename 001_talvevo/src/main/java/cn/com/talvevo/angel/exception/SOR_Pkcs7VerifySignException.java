package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a PKCS#7 signature does not verify.
 */
public class SOR_Pkcs7VerifySignException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_Pkcs7VerifySignException(String msg) {
		super(msg);
	}
}
