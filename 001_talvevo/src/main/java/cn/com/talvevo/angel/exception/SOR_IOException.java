package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSConfig when the configuration file cannot be read.
 */
public class SOR_IOException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_IOException(String msg) {
		super(msg);
	}
}
