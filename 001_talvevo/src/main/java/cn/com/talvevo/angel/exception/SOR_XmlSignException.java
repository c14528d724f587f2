package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when XML signing fails.
 */
public class SOR_XmlSignException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_XmlSignException(String code, String msg) {
		super(code, msg);
	}
}
