/*
 * Client-side error whose getMessage builds its text from the code, description and detail, rather
 * than returning the plain message passed to super.
 */
package cn.com.talvevo.assp.css.client;

/**
 * 客户端异常：错误号（如 -10702013）、出错位置、错误描述和详细信息。
 */
public class CSSException extends Exception {

	private static final long serialVersionUID = 1L;

	private String code;

	private String position;

	private String description;

	private String detail;

	/**
	 * Leaves code null, so getMessage returns the description with no bracketed prefix.
	 */
	public CSSException(String msg) {
		super(msg);
		this.description = msg;
	}

	public CSSException(String code, String desc) {
		this(code, null, desc, null);
	}

	/**
	 * initCause can be called here because the delegated constructor uses super(desc), which
	 * leaves the cause unset.
	 */
	public CSSException(String code, String desc, Throwable cause) {
		this(code, null, desc, null);
		initCause(cause);
	}

	public CSSException(String code, String position, String desc) {
		this(code, position, desc, null);
	}

	public CSSException(String code, String position, String desc, String detail) {
		super(desc);
		this.code = code;
		this.position = position;
		this.description = desc;
		this.detail = detail;
	}

	public String getCode() {
		return code;
	}

	/**
	 * 出错位置；未给出位置时返回错误描述
	 */
	public String getPosition() {
		return (position == null || position.length() == 0) ? description : position;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * For code -10703204, description X and a null detail, this returns "[-10703204] X"; a detail
	 * D appends " (D)".
	 */
	public String getMessage() {
		StringBuffer sb = new StringBuffer();
		if (code != null) {
			sb.append('[').append(code).append("] ");
		}
		sb.append(description == null ? "" : description);
		if (detail != null) {
			sb.append(" (").append(detail).append(')');
		}
		return sb.toString();
	}
}
