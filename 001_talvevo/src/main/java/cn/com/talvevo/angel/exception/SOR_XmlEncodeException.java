package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when XML data cannot be encoded.
 */
public class SOR_XmlEncodeException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_XmlEncodeException(String code, String msg) {
		super(code, msg);
	}
}
