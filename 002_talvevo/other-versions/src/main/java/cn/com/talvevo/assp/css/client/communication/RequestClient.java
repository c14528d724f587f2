/*
 * Posts a request to a server over HTTP or HTTPS and returns the server's reply. sendMessage
 * checks its arguments, then picks send for an http URL or secureSend for an https URL. sendByObj
 * writes a Java-serialized object instead of XML text and reads one object back. send and
 * sendByObj use HttpURLConnection, while secureSend uses Commons HttpClient with an SSL socket
 * factory. Each call opens, uses and releases its own connection and reports failures as
 * CSSException with an error code; send and secureSend also set JVM-wide system properties that
 * later connections in the same process see.
 */
package cn.com.talvevo.assp.css.client.communication;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 发送请求报文的类
 * 
 */
 
public class RequestClient {
	/** 日志记录器 */
	private static final Log LOGGER = LogFactory.getLog(RequestClient.class);

	/**
	 * http 和 https 两种协议发送XML格式的请求报文
	 * 
	 * @param url
	 *            请求的 url
	 * @param xmlStr
	 *            xml格式的请求报文内容
	 * @param certpath
	 *            安全链接的证书文件路径（包含文件名）
	 * @return 服务器端返回的xml格式数据
	 * @throws CSSException
	 *             如果错误，抛出CSSException
	 */
	public static String sendMessage(URL url, String xmlStr, String certpath)
			throws CSSException {

		final String METHOD_NAME = ".sendMessage(URL url, String xmlStr, String certpath)";
		// 验证url
		if (url == null) {
			// The url is checked before xmlStr, so a null url reports this code even when xmlStr
			// is also empty.
			throw new CSSException("-10702201", METHOD_NAME,
					"参数不合法，url输入为空，请输入url");
		}
		// 验证 xmlStr。有效性的基本验证，出错时，可以尽早发现问题所在
		if (xmlStr == null || xmlStr.trim().length() == 0) {
			throw new CSSException("-10702202", METHOD_NAME,
					"参数不合法，发送报文输入为空！");
		}

		String protocol = url.getProtocol();
		// The scheme match ignores case, so "HTTPS" also routes to secureSend; any other scheme,
		// such as ftp, falls through to the error branch.
		if (protocol.equalsIgnoreCase("http")) {
			return send(url, xmlStr);
		} else if (protocol.equalsIgnoreCase("https")) {
			return secureSend(url, xmlStr, certpath);
		} else {
			throw new CSSException("-10702203", METHOD_NAME,
					"发送报文出现未知错误！");
		}

	}

	/**
	 * 发送XML格式的数据，返回XML格式数据
	 * 
	 * @param url
	 *            请求地址
	 * @param xmlStr
	 *            发送的xml字符串报文
	 * @return 返回的xml字符串报文
	 * @throws CSSException
	 *             如果错误，抛出CSSException
	 */
	public static String send(URL url, String xmlStr) throws CSSException {

		final String METHOD_NAME = ".send(URL url, String xmlStr)";
		if (xmlStr == null || xmlStr.trim().length() == 0) {
			throw new CSSException("-10702001", METHOD_NAME,
					"参数不合法，xml报文输入为空！");
		}
		if (url == null) {
			throw new CSSException("-10702002", METHOD_NAME,
					"参数不合法，url输入为空！");
		}

		HttpURLConnection httpurlconnection = null;
		OutputStream outputstream = null;
		InputStream in = null;
		// Stays empty unless the whole response body has been read and decoded.
		String m_RtnString = "";
		try {
			httpurlconnection = (HttpURLConnection) url.openConnection();
			
			//获取超时配置属性值
	        String timeout= Config.getInstance().getTimeout(); 
	        if( (null!=timeout) && (!"".equals(timeout)) ){
	           // These are JVM-wide properties, in milliseconds, so the value set here applies to
	           // every later connection in the process, not only this one.
	           System.setProperty("sun.net.client.defaultReadTimeout",timeout);
	        }else{
	          //设置默认值
	          System.setProperty("sun.net.client.defaultReadTimeout","10000");
	        }
	        
	        // 获取连接超时属性值
	        String connectTimeOut= Config.getInstance().getConnectTimeOut(); 
	        if( (null!=connectTimeOut) && (!"".equals(connectTimeOut)) ){
	           System.setProperty("sun.net.client.defaultConnectTimeout",connectTimeOut);
	        }else{
	          //设置默认值
	          System.setProperty("sun.net.client.defaultConnectTimeout","10000");
	        }
			// 发送POST请求必须设置如下两行
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setUseCaches(false);
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setRequestProperty("Content-Type",
					"text/xml;charset=UTF-8");
			// Content-Length must count UTF-8 bytes, not characters: one Chinese character is 1
			// char but 3 bytes.
			int contentLength = xmlStr.getBytes("UTF-8").length;
			httpurlconnection.setRequestProperty("Content-Length", Integer
					.toString(contentLength));
			// 获取URLConnection对象对应的输出流
			outputstream = httpurlconnection.getOutputStream();
			// 发送请求参数
			outputstream.write(xmlStr.getBytes("UTF-8"));
			// flush输出流的缓冲
			outputstream.flush();
		} catch (Exception ex) {
			// Cleanup happens here because the rethrow skips the later finally block, which
			// belongs to the read step.
			try {
				if (outputstream != null)
					outputstream.close();
			} catch (Exception exception) {
			}
			try {
				if (httpurlconnection != null)
					httpurlconnection.disconnect();
			} catch (Exception exception) {
			}
			String errorCode = "-10702003";
			LOGGER.error("errorCode: " + errorCode+ ", errorMessage: 发送请求超时！", ex);
			throw new CSSException(errorCode, METHOD_NAME, "发送请求超时！", ex
					.toString());
		}

		try {
			// 获取输入流来读取URL的响应
			in = httpurlconnection.getInputStream();
		} catch (Exception exception) {
			try {
				if (outputstream != null)
					outputstream.close();
			} catch (Exception e) {
			}
			// The connection is non-null here, because the first block either set it or threw.
			httpurlconnection.disconnect();
			String errorCode = "-10702020";
			LOGGER.error("errorCode: " + errorCode+ ", errorMessage: 获取返回报文超时！",exception);
			throw new CSSException(errorCode, METHOD_NAME, "获取返回报文超时！");
		}
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte content[] = new byte[1024];
			int length = -1;
			// Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte reply
			// arrives as 1024, 1024 and 452 bytes.
			while ((length = in.read(content)) > 0) {
				bout.write(content, 0, length);
			}
			// Decoding happens only after all bytes are collected, so a UTF-8 character split
			// across two chunks still decodes correctly.
			content = bout.toByteArray();
			m_RtnString = new String(content, "UTF-8");
		} catch (Exception ex) {
			String errorCode = "-10702004";
			LOGGER.error("errorCode: " + errorCode
					+ ", errorMessage: 获取返回报文失败！",ex);
			throw new CSSException(errorCode, METHOD_NAME, "获取返回报文失败！");
		} finally {
			// If any close here throws, the new CSSException replaces the return value or the
			// exception in flight, and the remaining closes in this block are skipped.
			if (outputstream != null)
				try {
					outputstream.close();
				} catch (IOException ioe) {
					throw new CSSException(ioe.toString());
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					throw new CSSException(e.toString(), e);
				}
			if (httpurlconnection != null)
				httpurlconnection.disconnect();
		}
		return m_RtnString;
	}

	/**
	 * 发送Object类型的Object对象参数，返回一个Object对象
	 * 
	 * @param url
	 *            请求地址
	 * @param object
	 *            发送的Object类型的对象
	 * @return 返回的Object类型的对象
	 * @throws CSSException
	 *             如果错误，抛出CSSException
	 */
	public static Object sendByObj(URL url, Object object) throws CSSException {
		final String METHOD_NAME = ".sendByObj(URL url, Object object)";
		if (object == null) {
			throw new CSSException("-10702005", METHOD_NAME,
					"参数不合法，object报文输入为空！");
		}
		if (url == null) {
			throw new CSSException("-10702006", METHOD_NAME,
					"参数不合法，url输入为空！");
		}

		HttpURLConnection httpurlconnection = null;
		OutputStream outputstream = null;
		InputStream in = null;
		ObjectOutputStream out = null;
		ObjectInputStream ois = null;
		try {
			httpurlconnection = (HttpURLConnection) url.openConnection();
			// 发送POST请求必须设置如下两行
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setUseCaches(false);
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setRequestProperty("Content-Type",
					"text/xml;charset=UTF-8");

			// 获取URLConnection对象对应的输出流
			outputstream = httpurlconnection.getOutputStream();
			// The body is Java serialization, so the server must read it with an
			// ObjectInputStream, whatever the Content-Type header says.
			out = new ObjectOutputStream(outputstream);
			out.writeObject(object);
			// flush输出流的缓冲
			out.flush();
		} catch (Exception ex) {
			try {
				if (outputstream != null) {
					outputstream.close();
				}
			} catch (IOException exception) {
			}
			try {
				if (httpurlconnection != null) {
					httpurlconnection.disconnect();
				}
			} catch (Exception exception) {
			}

			String errorCode = "-10702007";
			throw new CSSException(errorCode, METHOD_NAME, "发送请求失败！");
		} finally {
			// Closing the object stream also closes the connection's output stream beneath it,
			// which completes the request body before the response is requested.
			try {
				if (out != null) {
					out.close();
					out = null;
				}
			} catch (IOException exception) {
			}
		}

		try {
			// 定义InputStream输入流来读取URL的响应
			in = httpurlconnection.getInputStream();
			// Exactly one object is read from the reply and returned; any bytes after it are
			// ignored.
			ois = new ResponseObjectInputStream(in);
			return ois.readObject();
		} catch (Exception ex) {
			// Any failure while reading, including class or stream errors during deserialization,
			// is reported under this single code without the original exception.
			String errorCode = "-10702008";
			LOGGER.error("errorCode: " + errorCode
					+ ", errorMessage: 获取返回报文失败！",ex);
			throw new CSSException(errorCode, METHOD_NAME, "获取返回报文失败！");
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException exception) {
				}
				ois = null;
			}
			if (outputstream != null)
				try {
					outputstream.close();
					outputstream = null;
				} catch (IOException ioe) {
					throw new CSSException(ioe.toString());
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException ioe) {
					throw new CSSException(ioe.toString());
				}
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
				httpurlconnection = null;
			}

		}
	}

	/**
	 * https协议发送XML格式的请求报文
	 * 
	 * @param url
	 *            请求的 url
	 * @param xmlStr
	 *            xml格式的请求报文内容
	 * @param certPathStr
	 *            安全链接的证书文件路径（包含文件名）
	 * @return 服务器端返回的xml格式数据
	 * @throws CSSException
	 *             如果错误，抛出CSSException
	 */
	public static String secureSend(URL url, String xmlStr, String certPathStr)
			throws CSSException {
		final String METHOD_NAME = ".secureSend(URL url, String xmlStr, String certPathStr)";
		// 验证xmlStr
		if (xmlStr == null || xmlStr.trim().length() == 0) {
			throw new CSSException("-10702009", METHOD_NAME,
					"参数输入不合法，xml报文输入为空！");
		}
		// 验证url
		if (url == null) {
			throw new CSSException("-10702010", METHOD_NAME,
					"参数不合法，url输入为空！");
		}

		// SSL套接字工厂
		SecureProtocolSocketFactory sslsocketfactory = new SSLProtocolSocketFactory();
		// 开启https协议
		Protocol myhttps = new Protocol("https", sslsocketfactory, url
				.getPort() != -1 ? url.getPort() : url.getDefaultPort());

		// 设置安全证书路径
		if (certPathStr != null && certPathStr.trim().length() > 0) {
			// The trust store is a JVM-wide property: once set, it stays in effect for later SSL
			// connections in the process. An empty or blank path leaves any earlier setting
			// unchanged.
			System.setProperty("javax.net.ssl.trustStore", certPathStr);
		}

		PostMethod httppost = null;
		// Httpclient解析，获取response
		HttpClient httpclient = new HttpClient();
		//获取返回报文（字节流数组）
		byte[] responseBody = null;
		try {
			httpclient.getHostConfiguration().setHost(url.getHost(),
					url.getPort(), myhttps);
			// The request URI carries only the path and the query, such as /a/b?x=1; the host and
			// port come from the host configuration, and any fragment is dropped.
			String uristr = url.getPath();
			if (url.getQuery() != null && url.getQuery().length() > 0) {
				uristr += "?" + url.getQuery();
			}
			httppost = new PostMethod(uristr);
			httppost.setRequestContentLength(xmlStr.getBytes("UTF-8").length);
			httppost.addRequestHeader("Content-Type",
					"text/html; charset=UTF-8");
			httppost.setRequestBody(new ByteArrayInputStream(xmlStr
					.getBytes("UTF-8")));

			// The inner catch maps send failures and timeouts to -10702011, so callers can tell
			// them apart from response-reading failures, which the outer catch reports as
			// -10702012.
			try {
				// 执行POST请求
				httpclient.executeMethod(httppost);
			} catch (IOException ex) {
				// 发送失败或超时时走到此catch
				throw new CSSException(
						"-10702011",
						METHOD_NAME,
						"发送请求失败！");
			}
			// getResponseBody buffers the whole reply in memory, and it is then decoded as UTF-8
			// regardless of any charset the server declares.
			responseBody = httppost.getResponseBody();
			return new String(responseBody, "UTF-8");
		} catch (IOException ie) {
			throw new CSSException(
					"-10702012",
					METHOD_NAME,
					"获取返回报文失败！");
		} finally {
			// Runs on both success and failure, so the connection is released even when the method
			// throws or returns early.
			if (httppost != null) {
				httppost.releaseConnection();
				httppost = null;
			}
		}
	}

	/**
	 * 测试入口，向示例地址发送一个xml报文并打印返回结果
	 */
	public static void main(String[] args) throws Exception {

		// Sends a sample XML document to a fixed HTTPS endpoint and prints the reply. The empty
		// certificate path leaves the trust store property untouched.
		String urlStr = "https://192.168.9.60:8443/csshandler";
		URL url = new URL(urlStr);
		String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><book hot=\"true\"><name></name><author>50.0</author><publishDate>2002-6-6</publishDate><price>35.0</price></book>";

		System.out.println(sendMessage(url, xmlStr, ""));
	}
	
}
