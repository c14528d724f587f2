package cn.com.talvevo.assp.ias.http;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * Holds the one HttpClient shared by all callers. Its connection manager is thread safe, so
 * callers must release each method's connection when done.
 */
public class HttpClientProvider {

	private static final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());

	public static HttpClient getHttpClient() {
		return client;
	}
}
