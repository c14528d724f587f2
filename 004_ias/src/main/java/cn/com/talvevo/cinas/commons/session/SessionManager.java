package cn.com.talvevo.cinas.commons.session;

/**
 * Creates local sessions and finds them by id.
 */
public interface SessionManager {

	/**
	 * The live session of that id, or null if there is none.
	 */
	Session getSession(String id) throws SessionManagementException;

	/**
	 * A new session.
	 */
	Session getSession() throws SessionManagementException;
}
