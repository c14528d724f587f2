package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a certificate revocation list check fails.
 */
public class SOR_CRLException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_CRLException(String msg) {
		super(msg);
	}
}
