package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when an argument value is not supported.
 */
public class SOR_ParameterNotSupportException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_ParameterNotSupportException(String msg) {
		super(msg);
	}

	public SOR_ParameterNotSupportException(String code, String msg) {
		super(code, msg);
	}
}
