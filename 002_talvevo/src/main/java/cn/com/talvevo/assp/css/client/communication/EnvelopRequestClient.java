/*
 * Sends request messages to a server and returns the reply. sendMessage checks its arguments and
 * picks a path by URL scheme. For http it calls send, which posts UTF-8 XML through
 * HttpURLConnection and reads the reply back as text. For https it calls secureSend, which posts
 * through Commons HttpClient with an SSL socket factory. sendByObj is a separate path that writes
 * one Java-serialized object and reads one back. Failures surface as CSSException with a numeric
 * code, and the only state kept between calls is the process-wide trust store property that
 * secureSend may set.
 */
package cn.com.talvevo.assp.css.client.communication;

import cn.com.talvevo.assp.css.client.CSSException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * 客户端请求发送,调用<code>send()</code>函数发送报文,接收返回报文。报文属性为UTF-8编码。
 */
public class EnvelopRequestClient {
    private static final Log LOGGER = LogFactory.getLog(EnvelopRequestClient.class);
    
    public EnvelopRequestClient() {
    }

    

    /**
     * 选择明文方式或加密方式发送报文。
     * 
     * @param url
     *            报文服务端地址。如：<Br>
     *            HTTP方式：http://localhost:8080/myWeb/myWeb<br>
     *            HTTPS方式：https://localhost:8080/v10012security/CssServlet 。
     * @param xmlStr
     *            发送的XML报文。
     * @param certpath
     *            https方式中客户端信任库的路径。
     * @return 返回的XML报文。
     */
    public static String sendMessage(URL url, String xmlStr, String certpath) throws CSSException {
        // Here the url is checked before the message, while send checks the message first, so a
        // call with both missing reports a different code depending on the entry point.
        if (url == null)
            throw new CSSException("-10705103", "EnvelopRequestClient.sendMessage()",
                    "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0curl\u8f93\u5165\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165url");
        if (xmlStr == null || xmlStr.trim().length() == 0)
            throw new CSSException("-10705104", "EnvelopRequestClient.sendMessage()",
                    "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u53d1\u9001\u62a5\u6587\u8f93\u5165\u4e3a\u7a7a\uff01");
        String protocol = url.getProtocol();
        if (protocol.equalsIgnoreCase("http"))
            return send(url, xmlStr);
        if (protocol.equalsIgnoreCase("https"))
            return secureSend(url, xmlStr, certpath);
        else
            throw new CSSException("-10705105", "EnvelopRequestClient.sendMessage()",
                    "\u53d1\u9001\u62a5\u6587\u51fa\u73b0\u672a\u77e5\u9519\u8bef\uff01");
    }

    /**
     * 使用xml方式传输报文。
     * 
     * @param url
     *            报文服务端地址，示例：http://localhost:8080/myWeb/myWeb。
     * @param xmlStr
     *            发送的XML报文。
     * @return 返回的XML报文。
     */
    public static String send(URL url, String xmlStr) throws CSSException {
        // Because the message is trimmed first, a whitespace-only message such as "   " is
        // rejected with the same code as null.
        if (xmlStr == null || xmlStr.trim().length() == 0)
            throw new CSSException("-10705104", "EnvelopRequestClient.send()",
                    "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u53d1\u9001\u62a5\u6587\u8f93\u5165\u4e3a\u7a7a\uff01");
        if (url == null)
            throw new CSSException("-10705103", "EnvelopRequestClient.send()",
                    "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0curl\u8f93\u5165\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165url");
        HttpURLConnection httpurlconnection = null;
        OutputStream outputstream = null;
        try {
            // The request properties below must all be set before getOutputStream, which is the
            // point where the connection is actually opened and the headers go out.
            httpurlconnection = (HttpURLConnection) url.openConnection();
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            // Content-Length counts UTF-8 bytes, not chars: "<a/>" gives 4, and each CJK character
            // adds 3 bytes.
            int contentLength = xmlStr.getBytes("UTF-8").length;
            httpurlconnection.setRequestProperty("Content-Length", Integer.toString(contentLength));
            outputstream = httpurlconnection.getOutputStream();
            outputstream.write(xmlStr.getBytes("UTF-8"));
            outputstream.flush();
        } catch (Exception e) {    
            // Cleanup on a write failure is best-effort, and its own exceptions are swallowed, so
            // the logged and rethrown error (-10705106, with e.toString() as detail) is the
            // original one.
            try {
                if (outputstream != null) {
					outputstream.close();
				}
            } catch (Exception ioe) {
            }
            try {
                if (httpurlconnection != null) {
					httpurlconnection.disconnect();
				}
            } catch (Exception ioe) {
            }
            LOGGER.error("errorcode: 10705106, errorMessage: " + e.getMessage(), e);
            throw new CSSException("-10705106", "EnvelopRequestClient.send()",
                    "\u53d1\u9001\u8bf7\u6c42\u5931\u8d25\uff01", e.toString());
        }
        try {
            // Reading the input stream waits for the server's reply, and an HTTP error status of
            // 400 or above makes this throw, which is reported as -10705107.
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream(),
                    "UTF-8"));
            StringBuffer stringbuffer = new StringBuffer();
            char buffer[] = new char[1024];
            int count;
            // Reads in 1024-char chunks until -1 and appends only count chars each time, so stale
            // buffer contents never leak in; a 2500-char reply is read as 1024, 1024 and 452.
            while ((count = bufferedreader.read(buffer, 0, buffer.length)) != -1)
                stringbuffer.append(buffer, 0, count);
            return stringbuffer.toString();
        } catch (Exception e) {
            LOGGER.error("errorcode: -10705107, errorMessage: " + e.getMessage(), e);
            throw new CSSException("-10705107", "EnvelopRequestClient.send()",
                    "\u83b7\u53d6\u8fd4\u56de\u62a5\u6587\u5931\u8d25\uff01");
        } finally {
            // This finally runs after the return value has been built, so a failure to close here
            // throws a CSSException that replaces the reply the caller would otherwise get.
            if (outputstream != null) {
				try {
                    outputstream.close();
                } catch (IOException ioe) {
                    LOGGER.error(ioe.getMessage(), ioe);
                    throw new CSSException(ioe.toString());
                }
			}
            if (httpurlconnection != null)
				httpurlconnection.disconnect();
        }
    }

    /**
     * 使用序列化方式传输报文。
     * 
     * @param url
     * @param objSend
     * @return Object
     * @throws CSSException
     */
    public static Object sendByObj(URL url, Object objSend) throws CSSException {
        // The object is checked before the url, which gives the null-object case code -10702001
        // even when the url is also null.
        if (objSend == null)
            throw new CSSException("-10702001", "EnvelopRequestClient.sendByCompose()", "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u62a5\u6587\u8f93\u5165\u4e3a\u7a7a\uff01");
        if (url == null)
            throw new CSSException("-10702002", "EnvelopRequestClient.send()", "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0curl\u8f93\u5165\u4e3a\u7a7a\uff01");
        HttpURLConnection httpurlconnection = null;
        OutputStream outputstream = null;
        ObjectOutputStream out = null;
        try {
            httpurlconnection = (HttpURLConnection) url.openConnection();
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setRequestMethod("POST");
            // The header is the same text/xml one used by send, but the body is a Java
            // serialization stream, and no Content-Length is set here.
            httpurlconnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            outputstream = httpurlconnection.getOutputStream();
            // ObjectOutputStream writes its stream header as soon as it is constructed, and flush
            // pushes the serialized object onto the connection.
            out = new ObjectOutputStream(outputstream);
            out.writeObject(objSend);
            out.flush();
        } catch (Exception e) {
            try {
                if (outputstream != null) {
					outputstream.close();
				}
            } catch (IOException ioe) {
            }
            try {
                if (httpurlconnection != null) {
					httpurlconnection.disconnect();
				}
            } catch (Exception ioe) {
            }
            LOGGER.error("errorcode: -10702003, errorMessage: " + e.getMessage(), e);
            throw new CSSException("-10702003", "EnvelopRequestClient.sendByObj()", "\u53d1\u9001\u8bf7\u6c42\u5931\u8d25\uff01", e.toString());
        } finally {
            // This finally runs on both the success and failure paths, and closing the
            // ObjectOutputStream also closes the outputstream it wraps.
            try {
                if (out != null) {
					out.close();
				}
                out = null;
            } catch (IOException ioe) {
            }
        }
        ObjectInputStream ois = null;
        try {
            // The reply is read as exactly one serialized object, and both stream errors and
            // unknown classes end up as -10702004.
            ois = new ResponseObjectInputStream(httpurlconnection.getInputStream());
            return ois.readObject();
        } catch (Exception e) {
            LOGGER.error("errorcode: -10702004, errorMessage: " + e.getMessage(), e);
            throw new CSSException("-10702004", "EnvelopRequestClient.send()", "\u83b7\u53d6\u8fd4\u56de\u62a5\u6587\u5931\u8d25\uff01");
        } finally {
            // Cleanup goes in this order: object input stream, then raw output stream, then
            // connection. A failed output close is the only step that throws; the others are
            // ignored.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ioe) {
                }
                ois = null;
            }
            if (outputstream != null) {
                try {
                    outputstream.close();
                    outputstream = null;
                } catch (IOException ioe) {
                    LOGGER.error(ioe.getMessage(), ioe);
                    throw new CSSException(ioe.toString());
                }
            }
            if (httpurlconnection != null) {
                httpurlconnection.disconnect();
                httpurlconnection = null;
            }
        }
    }

    /**
     * 使用https方式接收服务端返回的xml串。
     * 
     * @param url
     *            报文服务端地址,示例：https://localhost:8080/v10012security/CssServlet。
     * @param xmlStr
     *            发送的XML报文。
     * @param certPathStr
     *            客户端信任库的路径：如果在客户端的https请求中需要设置客户端证书,则需要设置参数-Djavax.net.ssl.keyStore=E:/user.p12
     *            -Djavax.net.ssl.keyStorePassword=&lt;password&gt;；如果在客户端的https请求中仅需要设置服务端数字证书,
     *            而不需要发送客户端数字证书,实现单向认证的HTTPS请求,则需要设置参数
     *            -Djavax.net.ssl.trustStore=E:/test.keystore注意：必须是keystore文件,不能是证书文件!
     * @return 返回的XML报文。
     */
    public static String secureSend(URL url, String xmlStr, String certPathStr) throws CSSException {
        // The message is checked before the url here, and the codes -10702001 and -10702002 are
        // shared with sendByObj rather than with send.
        if (xmlStr == null || xmlStr.trim().length() == 0)
            throw new CSSException("-10702001", "EnvelopRequestClient.secureSend()", "\u53c2\u6570\u8f93\u5165\u4e0d\u5408\u6cd5\uff0cxml\u62a5\u6587\u8f93\u5165\u4e3a\u7a7a\uff01");
        if (url == null)
            throw new CSSException("-10702002", "EnvelopRequestClient.secureSend()", "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0curl\u6ca1\u6709\u521d\u59cb\u5316");
        // 为https协议关联SSL套接字工厂
        SecureProtocolSocketFactory sslsocketfactory = new SSLProtocolSocketFactory();
        Protocol myhttps = new Protocol("https", sslsocketfactory, url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
        // The trust store system property applies to the whole JVM, so it can affect later SSL
        // connections in the process; a null or blank path leaves any existing setting as it is.
        if (certPathStr != null && certPathStr.trim().length() > 0)
            System.setProperty("javax.net.ssl.trustStore", certPathStr);
        HttpClient httpclient = new HttpClient();
        try {
            // Host, port and scheme come from this host configuration, so PostMethod below is
            // given only the path and query.
            httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(), myhttps);
            String uristr = url.getPath();
            if (url.getQuery() != null && url.getQuery().length() > 0)
                uristr = uristr + "?" + url.getQuery();
            PostMethod httppost = new PostMethod(uristr);
            // The declared length is the UTF-8 byte count, which matches the bytes placed in the
            // body stream below.
            httppost.setRequestContentLength(xmlStr.getBytes("UTF-8").length);
            httppost.addRequestHeader("Content-Type", "text/html; charset=UTF-8");
            httppost.setRequestBody(new ByteArrayInputStream(xmlStr.getBytes("UTF-8")));
            try {
                // An IOException during the exchange maps to -10702003, while encoding errors and
                // failures reading the body fall to the outer catch as -10702004.
                httpclient.executeMethod(httppost);
                httppost.getStatusCode();
            } catch (IOException ex1) {
                LOGGER.error(ex1.getMessage(), ex1);
                throw new CSSException("-10702003", "EnvelopRequestClient.securesend()", "\u53d1\u9001\u8bf7\u6c42\u5931\u8d25\uff01");
            }
            // The reply body is decoded as UTF-8 whatever charset the response headers declare.
            return new String(httppost.getResponseBody(), "UTF-8");
        } catch (IOException ie) {
            LOGGER.error(ie.getMessage(), ie);
            throw new CSSException("-10702004", "EnvelopRequestClient.secureSend()", "\u83b7\u53d6\u8fd4\u56de\u62a5\u6587\u5931\u8d25\uff01", ie.toString());
        }
    }
    
    /**
     * Manual runner: posts a fixed sample XML document to a fixed https URL with an empty trust
     * store path, so the trust store property is left unchanged, then prints the reply.
     */
    public static void main(String args[]) throws Exception {
        URL url = new URL("https://192.168.9.60:8443/csshandler");
        String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><book hot=\"true\"><name></name><author>50.0</author><publishDate>2002-6-6</publishDate><price>35.0</price></book>";
        System.out.println(EnvelopRequestClient.sendMessage(url, xmlStr, ""));
    }    

}
