package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when an XML signature does not verify.
 */
public class SOR_XmlVerifySignException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_XmlVerifySignException(String code, String msg) {
		super(code, msg);
	}
}
