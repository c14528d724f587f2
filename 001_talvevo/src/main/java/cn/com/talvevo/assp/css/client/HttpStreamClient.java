/*
 * Sends one signing, verification or envelope operation as a raw HTTP POST. The data goes in the
 * request body and the parameters go in request headers. Each public method builds a header map,
 * and send() opens a new connection to the configured ServerURL, posts the body with a fixed
 * length and collects the whole reply. send() keeps the reply headers in a case-insensitive map,
 * using the first value of each. toResultSet then turns the ErrorCode and ErrorMsg headers and the
 * body into a ResultSet. Configuration is read on every send, so setConfig affects all later
 * requests.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.ResponseSet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 大数据（不小于 BigdataLimit）的原始流方式：原文或签名作为请求体直接 POST 到 ServerURL，参数放在
 * HTTP 头中（见 Constants）；应答头 ErrorCode 为 "0" 表示成功，ErrorMsg 为错误描述，应答体为结果。
 */
public class HttpStreamClient {
	private static final Log LOGGER = LogFactory.getLog(HttpStreamClient.class);
	public static final String CLASS_NAME = HttpStreamClient.class.getName();

	/**
	 * Bound to the default Config at construction; call setConfig before sending to use a per-key
	 * instance.
	 */
	private Config config = Config.getInstance();

	public void setConfig(Config config) {
		this.config = config;
	}

	/**
	 * 签名：请求体为原文，返回的结果集 getData() 为签名结果
	 */
	public ResultSet doSign(byte[] data, String alg, String applyId, String bizType) throws CSSException {
		// TotalLength is the body size in bytes; a 5-byte original sends "5".
		Map<String, String> header = newHeader(bizType, data.length);
		header.put(Constants.CERT_ID, applyId);
		// Left out when null so that the server applies its own default.
		putIfNotNull(header, "DigestAlg", alg);
		return toResultSet(send(header, data), true);
	}

	/**
	 * 验证签名：附加签名时请求体为签名结果；分离签名和 P1 时请求体为原文，签名结果（及 P1 的证书）放在头中。
	 * 返回的结果集 getPlainData() 为原文。
	 */
	public ResultSet verifySign(byte[] plain, byte[] b64Sig, String alg, String issuerAndSn, String bizType, boolean isDecodeFileName)
			throws CSSException {
		// A non-null plain is the body, and the signature travels as text in the SignData header.
		// A null plain means attached mode, and the signature itself is the body.
		byte[] body = plain == null ? b64Sig : plain;
		Map<String, String> header = newHeader(bizType, body.length);
		putIfNotNull(header, "DigestAlg", alg);
		putIfNotNull(header, Constants.CERT_INFO, issuerAndSn);
		if (plain != null) {
			// The Base64 signature is ASCII, so the platform charset used here gives the same text
			// on any JVM.
			header.put("SignData", new String(b64Sig));
		}
		return toResultSet(send(header, body), isDecodeFileName);
	}

	public HttpRespResult makeEnvelopByHttpRespResult(Map<String, String> header, byte[] data) throws CSSException {
		// Returns the raw reply without checking ErrorCode; the caller interprets the headers.
		return send(header, data);
	}

	/**
	 * 解信封：返回的结果集 getPlainData() 为原文，文件名保持 Base64
	 */
	public ResultSet decryptEnvelop(Map<String, String> header, byte[] data) throws CSSException {
		return toResultSet(send(header, data), false);
	}

	/**
	 * 对称加密：应答头 ErrorCode 不为 "0" 时以其错误码和 ErrorMsg 抛出 CSSException
	 */
	public HttpRespResult SymmEncryptByHttpRespResult(Map<String, String> header, byte[] data) throws CSSException {
		HttpRespResult result = send(header, data);
		// A reply without an ErrorCode header gives null here, which also fails the "0" test and
		// is thrown with a null code.
		String code = result.getRespHeader().get(Constants.ERROR_CODE);
		if (!"0".equals(code)) {
			throw new CSSException(code, CLASS_NAME + ".SymmEncryptByHttpRespResult", result.getRespHeader().get(Constants.ERROR_MSG));
		}
		return result;
	}

	/**
	 * The business-type header name is read from Constants.BUSINESS_TYPE on each call, so a change
	 * to it takes effect on the next request.
	 */
	private static Map<String, String> newHeader(String bizType, int length) {
		Map<String, String> header = new HashMap<String, String>();
		header.put(Constants.BUSINESS_TYPE, bizType);
		header.put(Constants.MESSAGE_TYPE, "http");
		header.put(Constants.TOTAL_LENGTH, String.valueOf(length));
		return header;
	}

	private static void putIfNotNull(Map<String, String> header, String name, String value) {
		if (value != null) {
			header.put(name, value);
		}
	}

	private ResultSet toResultSet(HttpRespResult result, boolean isDecodeFileName) throws CSSException {
		Map<String, String> header = result.getRespHeader();
		ResponseSet response = new ResponseSet();
		// Success only when ErrorCode is exactly "0". The error code and text are copied only on
		// failure.
		response.setSucceed("0".equals(header.get(Constants.ERROR_CODE)));
		if (!response.isSucceed()) {
			response.setErrCode(header.get(Constants.ERROR_CODE));
			response.setErrDesc(header.get(Constants.ERROR_MSG));
		}
		// Stored under the lower-case key that ResultSet.getDigestAlgID reads; null when the
		// header is absent.
		response.getDsBaseInfoMap().put("digestalg", header.get("DigestAlg"));
		String fileName = header.get("FileName");
		// FileName arrives Base64-encoded. It is decoded only when asked, and otherwise passed on
		// unchanged, as for decryptEnvelop.
		if (fileName != null && fileName.length() > 0 && isDecodeFileName) {
			String charset = config.getFileSystemCharSet();
			// "default" or an unset value means the JVM's file.encoding, captured by Config.
			if (charset == null || "default".equals(charset)) {
				charset = config.getSystemCharSet();
			}
			try {
				fileName = new String(Base64.decode(fileName), charset);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new CSSException("-10702027", CLASS_NAME + ".toResultSet", "解析返回报文出现错误", e.toString());
			}
		}
		response.setFileName(fileName);
		ResultSet rs = new ResultSet(response);
		rs.setConfig(config);
		// The ResponseSet built here has no plaindata item, so ResultSet.getPlainData returns this
		// body.
		rs.setData(result.getRespBody());
		return rs;
	}

	/**
	 * POST 请求体和请求头，返回应答头（名称不区分大小写）和应答体
	 */
	private HttpRespResult send(Map<String, String> header, byte[] body) throws CSSException {
		final String METHOD_NAME = "send(Map header, byte[] body)";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) config.getServerUrl().openConnection();
			// Non-numeric settings fall back to 10000 milliseconds for both timeouts.
			conn.setConnectTimeout(UtilTool.convertStr2Int(config.getConnectTimeOut(), 10000));
			conn.setReadTimeout(UtilTool.convertStr2Int(config.getTimeout(), 10000));
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty(Constants.VERSION, "1.0");
			for (Iterator<Map.Entry<String, String>> it = header.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				// Caller-supplied header maps may carry null values; those headers are not sent.
				if (e.getValue() != null) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// Sends a Content-Length of body.length and streams the body without HttpURLConnection
			// buffering a copy.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// HttpURLConnection throws an IOException here for HTTP error statuses (400 and
			// above), so such replies become -10702003 and their headers are not read.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			// Case-insensitive, so a lookup of "ErrorCode" matches a reply header of any casing.
			// The status line has a null key and is skipped.
			Map<String, String> respHeader = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Iterator<Map.Entry<String, List<String>>> it = conn.getHeaderFields().entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, List<String>> e = it.next();
				if (e.getKey() != null && !e.getValue().isEmpty()) {
					respHeader.put(e.getKey(), e.getValue().get(0));
				}
			}
			return new HttpRespResult(respHeader, bos.toByteArray());
		} catch (Exception e) {
			LOGGER.error("errorCode: -10702003, errorMessage: 发送请求失败！", e);
			throw new CSSException("-10702003", CLASS_NAME + "." + METHOD_NAME, "发送请求失败！", e.toString());
		} finally {
			// Always closes the connection, on success and on failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
