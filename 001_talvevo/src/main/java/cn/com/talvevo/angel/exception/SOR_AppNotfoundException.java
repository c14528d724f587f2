package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when the application name (configuration path) given to SOF_GetInstance is empty.
 */
public class SOR_AppNotfoundException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_AppNotfoundException(String msg) {
		super(msg);
	}
}
