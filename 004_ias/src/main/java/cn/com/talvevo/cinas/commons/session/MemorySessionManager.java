package cn.com.talvevo.cinas.commons.session;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sessions held in memory. A session ends when it has been idle longer than maxIdleTime or lived
 * longer than maxLiveTime (minutes); ids are 128 random bits in hex.
 */
public class MemorySessionManager implements SessionManager {

	private final SecureRandom random = new SecureRandom();

	private final Map sessions = new HashMap();

	private final int maxSessions;

	private final long maxIdle;

	private final long maxLive;

	/**
	 * @param maxSessions the most sessions at once, -1 for no limit
	 * @param maxIdleTime minutes a session lives without use
	 * @param maxLiveTime minutes a session lives at most
	 */
	public MemorySessionManager(int maxSessions, int maxIdleTime, int maxLiveTime) {
		this.maxSessions = maxSessions;
		this.maxIdle = maxIdleTime * 60000L;
		this.maxLive = maxLiveTime * 60000L;
	}

	public synchronized Session getSession(String id) throws SessionManagementException {
		MemorySession s = (MemorySession) sessions.get(id);
		if (s != null && expired(s, System.currentTimeMillis())) {
			sessions.remove(id);
			return null;
		}
		if (s != null) {
			s.lastUsed = System.currentTimeMillis();
		}
		return s;
	}

	/**
	 * Drops the ended sessions first, then fails if maxSessions are still live.
	 */
	public synchronized Session getSession() throws SessionManagementException {
		long now = System.currentTimeMillis();
		for (Iterator it = sessions.values().iterator(); it.hasNext();) {
			if (expired((MemorySession) it.next(), now)) {
				it.remove();
			}
		}
		if (maxSessions >= 0 && sessions.size() >= maxSessions) {
			throw new SessionManagementException("too many sessions: " + maxSessions);
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuffer id = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			id.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		}
		MemorySession s = new MemorySession(id.toString());
		sessions.put(s.id, s);
		return s;
	}

	private boolean expired(MemorySession s, long now) {
		return now - s.lastUsed > maxIdle || now - s.created > maxLive;
	}

	private synchronized void remove(String id) {
		sessions.remove(id);
	}

	private class MemorySession implements Session {

		private final String id;

		private final long created = System.currentTimeMillis();

		private long lastUsed = created;

		private final Map attributes = new HashMap();

		MemorySession(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public synchronized Object getAttribute(String name) {
			return attributes.get(name);
		}

		public synchronized void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}

		public void invalidate() {
			remove(id);
		}
	}
}
