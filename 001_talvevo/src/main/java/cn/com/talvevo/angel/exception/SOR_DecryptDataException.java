package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when symmetric decryption fails.
 */
public class SOR_DecryptDataException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_DecryptDataException(String code, String msg) {
		super(code, msg);
	}
}
