package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a signature cannot be made.
 */
public class SOR_SignatureException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_SignatureException(String msg) {
		super(msg);
	}
}
