package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when random data cannot be generated.
 */
public class SOR_RandomNumberException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_RandomNumberException(String msg) {
		super(msg);
	}
}
