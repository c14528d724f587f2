/*
 * Pairs the reply headers with the reply body of one raw-stream exchange. Both are stored exactly
 * as passed, and HttpStreamClient builds the header map case-insensitive.
 */
package cn.com.talvevo.assp.css.client;

import java.util.Map;

/**
 * 原始流方式的应答：应答头（ErrorCode、ErrorMsg 等）和应答体。
 */
public class HttpRespResult {

	private Map<String, String> respHeader;

	private byte[] respBody;

	public HttpRespResult(Map<String, String> respHeader, byte[] respBody) {
		this.respHeader = respHeader;
		this.respBody = respBody;
	}

	public Map<String, String> getRespHeader() {
		return respHeader;
	}

	public byte[] getRespBody() {
		return respBody;
	}
}
