package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a certificate trust list is missing.
 */
public class SOR_NoCTLsException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_NoCTLsException(String code, String msg) {
		super(code, msg);
	}
}
