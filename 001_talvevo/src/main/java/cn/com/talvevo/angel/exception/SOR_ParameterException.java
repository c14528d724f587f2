package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when an argument is wrong.
 */
public class SOR_ParameterException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_ParameterException(String code, String msg) {
		super(code, msg);
	}
}
