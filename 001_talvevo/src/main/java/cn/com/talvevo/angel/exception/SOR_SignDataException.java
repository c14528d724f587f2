/*
 * Signing failure with a description, and an error code only through the two-argument constructor;
 * otherwise getCode returns null.
 */
package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when signing fails.
 */
public class SOR_SignDataException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_SignDataException(String msg) {
		super(msg);
	}

	public SOR_SignDataException(String code, String msg) {
		super(code, msg);
	}
}
