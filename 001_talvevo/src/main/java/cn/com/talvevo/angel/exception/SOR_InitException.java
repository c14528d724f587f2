package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when the signing environment cannot be initialised.
 */
public class SOR_InitException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_InitException(String msg) {
		super(msg);
	}
}
