package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when an input file cannot be read.
 */
public class SOR_ReadFileException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_ReadFileException(String msg) {
		super(msg);
	}
}
