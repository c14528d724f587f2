package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when PKCS#7 data cannot be encoded or decoded.
 */
public class SOR_Pkcs7EncodeException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_Pkcs7EncodeException(String msg) {
		super(msg);
	}
}
