package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when time-stamp data cannot be parsed.
 */
public class SOR_ParseException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_ParseException(String msg) {
		super(msg);
	}
}
