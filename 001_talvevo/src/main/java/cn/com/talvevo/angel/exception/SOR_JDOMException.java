package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSConfig when the configuration file cannot be found.
 */
public class SOR_JDOMException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_JDOMException(String msg) {
		super(msg);
	}
}
