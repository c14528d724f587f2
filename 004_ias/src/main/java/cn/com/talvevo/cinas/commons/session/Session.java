package cn.com.talvevo.cinas.commons.session;

/**
 * A local session of the agent, found again by its id.
 */
public interface Session {

	String getId();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	/**
	 * Ends the session: its manager no longer finds it.
	 */
	void invalidate();
}
