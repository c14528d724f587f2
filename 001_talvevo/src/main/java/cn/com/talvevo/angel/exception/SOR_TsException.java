package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a time-stamp service fails.
 */
public class SOR_TsException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_TsException(String msg) {
		super(msg);
	}
}
