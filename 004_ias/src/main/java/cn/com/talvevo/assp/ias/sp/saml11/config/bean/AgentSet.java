package cn.com.talvevo.assp.ias.sp.saml11.config.bean;

/**
 * Agent settings: the offline strategy and the local session cookie.
 */
public class AgentSet {

	private final OffLine offLine;

	private final Cookie cookie;

	public AgentSet(boolean enable, String accessStrategy, int testPeriod, int maxDiscrepancy, int maxIdleTime,
			int liveTime, String domain, boolean secure, String path) {
		this.offLine = new OffLine(enable, accessStrategy, testPeriod);
		this.cookie = new Cookie(domain, secure, path);
	}

	public OffLine getOffLine() {
		return offLine;
	}

	public Cookie getCookie() {
		return cookie;
	}

	/**
	 * OffLineStrategy: probe the gateways every testPeriod seconds when enabled; with no gateway
	 * alive, accessStrategy "Permit" lets requests pass and "Deny" refuses them.
	 */
	public static class OffLine {

		private final boolean enable;

		private final String accessStrategy;

		private final int testPeriod;

		OffLine(boolean enable, String accessStrategy, int testPeriod) {
			this.enable = enable;
			this.accessStrategy = accessStrategy;
			this.testPeriod = testPeriod;
		}

		public boolean isEnable() {
			return enable;
		}

		public String getAccessStrategy() {
			return accessStrategy;
		}

		public int getTestPeriod() {
			return testPeriod;
		}
	}

	/**
	 * The local session cookie's domain, secure flag and path.
	 */
	public static class Cookie {

		private final String domain;

		private final boolean secure;

		private final String path;

		Cookie(String domain, boolean secure, String path) {
			this.domain = domain;
			this.secure = secure;
			this.path = path;
		}

		public String getDomain() {
			return domain;
		}

		public boolean isSecure() {
			return secure;
		}

		public String getPath() {
			return path;
		}
	}
}
