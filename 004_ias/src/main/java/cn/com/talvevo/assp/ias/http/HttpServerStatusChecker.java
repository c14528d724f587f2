package cn.com.talvevo.assp.ias.http;

import cn.com.talvevo.assp.ias.saml.api.APIException;
import cn.com.talvevo.assp.ias.saml.api.ClientFactory;

/**
 * Probes whether an identity provider answers: POST checkStr to its test url, alive when the first
 * reply line equals the expected acknowledgement. Hands on to the saml.api client (isOffLine).
 */
public class HttpServerStatusChecker {

	/**
	 * Seconds between two probes.
	 */
	private final int testPeriod;

	public HttpServerStatusChecker(int testPeriod) {
		this.testPeriod = testPeriod;
	}

	/**
	 * @param ack the expected first reply line; blank or null means "alive"
	 */
	public boolean isAlive(String url, String checkStr, String ack) {
		try {
			return !ClientFactory.getClient().isOffLine(url, checkStr, ack == null || ack.length() == 0 ? null : ack);
		} catch (APIException e) {
			return false;
		}
	}
}
