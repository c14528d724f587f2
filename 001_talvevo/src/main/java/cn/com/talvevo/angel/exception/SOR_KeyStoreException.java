package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when the signing key cannot be used.
 */
public class SOR_KeyStoreException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_KeyStoreException(String msg) {
		super(msg);
	}
}
