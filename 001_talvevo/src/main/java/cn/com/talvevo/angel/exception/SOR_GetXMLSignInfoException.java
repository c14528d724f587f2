package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when XML signature information cannot be obtained.
 */
public class SOR_GetXMLSignInfoException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_GetXMLSignInfoException(String code, String msg) {
		super(code, msg);
	}
}
