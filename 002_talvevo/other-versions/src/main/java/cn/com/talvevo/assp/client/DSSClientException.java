/*
 * Carries client failures as a CSSException. Each constructor passes its arguments to the matching
 * superclass constructor, except the Throwable-only one. That one calls the no-argument super
 * constructor and keeps the throwable in its own field, which toString then reports.
 */
package cn.com.talvevo.assp.client;

import cn.com.talvevo.assp.css.client.CSSException;

public class DSSClientException extends CSSException{
	private static final long serialVersionUID = 5831859983532106977L;
	/**
	 * Set only by the Throwable constructor. Otherwise it is null, and toString returns the
	 * superclass text unchanged.
	 */
	private Throwable throwable;
	
	public DSSClientException() {
		super();
	}

	public DSSClientException(String message) {
		super(message);
	}
	
	public DSSClientException(Throwable throwable) {
		super();
		this.throwable = throwable;
	}

	public DSSClientException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public DSSClientException(String errorCode, String errorMessage,
			String description) {
		super(errorCode, errorMessage, description);
	}

	public DSSClientException(String errorCode, String errorMessage,
			String language, String description) {
		super(errorCode, errorMessage, language, description);
	}

	public DSSClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSSClientException(String description, String errorMessage,
			Throwable cause) {
		super(description, errorMessage, cause);
	}

	public String toString() {
		if(throwable != null) {
			// With a stored throwable whose message is "timeout", the result is the superclass
			// string followed by "XXX#timeout".
			return new StringBuffer().append(super.toString()).append("XXX#").append(throwable.getMessage()).toString();
		}else {
			return super.toString();
		}
	}
	
	
}
