package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when Base64 encoding or decoding fails.
 */
public class SOR_Base64Exception extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_Base64Exception(String msg) {
		super(msg);
	}
}
