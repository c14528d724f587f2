package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when symmetric encryption fails.
 */
public class SOR_EncryptDataException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_EncryptDataException(String code, String msg) {
		super(code, msg);
	}
}
