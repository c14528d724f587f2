package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a required argument is empty.
 */
public class SOR_NullPointerException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_NullPointerException(String msg) {
		super(msg);
	}

	public SOR_NullPointerException(String code, String msg) {
		super(code, msg);
	}
}
