/*
 * Checked exception that holds an error code, a message and an optional parent exception in its
 * own fields. getMessage returns the stored message. The parent is reachable only through
 * getParent and is not passed to getCause.
 */
package cn.com.talvevo.assp.ias.saml.api;

public class APIException extends Exception {

	private static final long serialVersionUID = -4429213169779422651L;

	protected String code;

	protected String message;

	protected Exception parent;

	public APIException(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public APIException(String code, String message, Exception parent) {
		this.code = code;
		this.message = message;
		this.parent = parent;
	}

	public final String getCode() {
		return code;
	}

	public final String getMessage() {
		return message;
	}

	public final Exception getParent() {
		return parent;
	}

}
