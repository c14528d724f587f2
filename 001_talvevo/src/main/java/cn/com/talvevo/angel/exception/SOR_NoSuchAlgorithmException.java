package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when an algorithm is not supported.
 */
public class SOR_NoSuchAlgorithmException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_NoSuchAlgorithmException(String msg) {
		super(msg);
	}
}
