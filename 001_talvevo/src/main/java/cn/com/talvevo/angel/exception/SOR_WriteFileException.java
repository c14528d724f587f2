package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when an output file cannot be written.
 */
public class SOR_WriteFileException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_WriteFileException(String msg) {
		super(msg);
	}
}
