package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a signature or time stamp does not verify.
 */
public class SOR_VerifySignDataException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_VerifySignDataException(String msg) {
		super(msg);
	}
}
