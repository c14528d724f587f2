package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when certificate information cannot be obtained.
 */
public class SOR_GetCertInfoException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_GetCertInfoException(String msg) {
		super(msg);
	}
}
