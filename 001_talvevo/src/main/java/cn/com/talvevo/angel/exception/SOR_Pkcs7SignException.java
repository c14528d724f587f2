package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when PKCS#7 signing fails.
 */
public class SOR_Pkcs7SignException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_Pkcs7SignException(String msg) {
		super(msg);
	}
}
