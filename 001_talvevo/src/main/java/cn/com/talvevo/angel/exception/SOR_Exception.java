package cn.com.talvevo.angel.exception;

/**
 * Base of the SOR_ exceptions of WSSign and WSConfig: a description, and the error code when one is
 * known.
 */
public class SOR_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	private String code;

	public SOR_Exception(String msg) {
		super(msg);
	}

	public SOR_Exception(String code, String msg) {
		super(msg);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
