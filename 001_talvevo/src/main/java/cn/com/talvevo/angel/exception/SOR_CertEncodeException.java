package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a certificate cannot be decoded.
 */
public class SOR_CertEncodeException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_CertEncodeException(String msg) {
		super(msg);
	}
}
