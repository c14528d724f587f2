/*
 * Carries an error's code, text, location and details as plain bean properties, each null until
 * set, for a page to show.
 */
package cn.com.talvevo.assp.ias.saml.saml11;

import java.io.Serializable;

/**
 * An error for the error page: its code (e.g. MESSAGE_CODE_1300D0B2), text, where it arose and
 * details.
 */
public class SAMLMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String message;

	private String location;

	private String detail;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * A short form with the code and message only; unset parts print as null, e.g. null: null for
	 * a new message.
	 */
	public String toString() {
		return code + ": " + message;
	}
}
