/*
 * Exception for time-stamp failures. It can carry an error code beside the message and the cause.
 */
package cn.com.talvevo.tsa.client;

/**
 * 时间戳业务异常，带错误号（如服务端的 10702005：时间戳验证失败）
 */
public class TSAException extends Exception {

	private static final long serialVersionUID = 1L;

	private String code;

	/**
	 * With this constructor getCode returns null.
	 */
	public TSAException(String msg) {
		super(msg);
	}

	public TSAException(String code, String desc, Throwable cause) {
		super(desc, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
