/*
 * Checked failure of a session manager, such as too many live sessions.
 */
package cn.com.talvevo.cinas.commons.session;

public class SessionManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionManagementException(String message) {
		super(message);
	}
}
