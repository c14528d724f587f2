package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a digest cannot be computed.
 */
public class SOR_HashException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_HashException(String msg) {
		super(msg);
	}
}
