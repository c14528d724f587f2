package cn.com.talvevo.assp.ias.sp.saml11.config.bean;

/**
 * Settings of the agent in the web application: the compatibility version, where the user
 * information is kept, the error page and the URIs that need no sign-in.
 */
public class J2EEAgentSet {

	private final String version;

	private final String userInfoKeyName;

	private final String userInfoScope;

	private final String errorPage;

	private String[] notAuthenticate;

	public J2EEAgentSet(String version, String userInfoKeyName, String userInfoScope, String errorPage, boolean debug) {
		this.version = version;
		this.userInfoKeyName = userInfoKeyName;
		this.userInfoScope = userInfoScope;
		this.errorPage = errorPage;
	}

	public String getVersion() {
		return version;
	}

	public String getUserInfoKeyName() {
		return userInfoKeyName;
	}

	public String getUserInfoScope() {
		return userInfoScope;
	}

	public String getErrorPage() {
		return errorPage;
	}

	public String[] getNotAuthenticate() {
		return notAuthenticate;
	}

	public void setNotAuthenticate(String[] notAuthenticate) {
		this.notAuthenticate = notAuthenticate;
	}
}
