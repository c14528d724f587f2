/*
 * Writes a fixed doDigest request, a version 2.0 document with constant plain text and MD5 as the
 * digest algorithm, so nothing from the caller enters the request. getResponseParser hands the
 * reply to a ServerVersionXMLResponseParser built with the client given to the constructor. The
 * constructor requires that client to be a DSSClientHttpUrlConnectionImpl.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.DSSClient;
import cn.com.talvevo.assp.client.DSSClientHttpUrlConnectionImpl;
import cn.com.talvevo.assp.client.parser.ServerVersionXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取服务器版本号操作的请求
 * @see AbstractRequestSet
 */
public class ServerVersionRequestSet extends AbstractRequestSet {

    /**
     * 日志.
     */
    private static final Log LOGGER = LogFactory
            .getLog(ServerVersionRequestSet.class);

    /**
     * Held only to pass to the parser and to return from getClient; the request body does not use
     * it.
     */
    private DSSClientHttpUrlConnectionImpl client;

    public ServerVersionRequestSet(DSSClient client) {
        // The cast throws ClassCastException for any other DSSClient implementation, so
        // construction fails before any request is built.
        this.client = (DSSClientHttpUrlConnectionImpl) client;
    }

    /**
     * 获取服务器版本号对应的响应报文解析器
     * @return XMLResponseParser 返回一个ServerVersionXMLResponseParser对象
     */
    public XMLResponseParser getResponseParser() {
        // Each call builds a new parser around the same client.
        return new ServerVersionXMLResponseParser(client);
    }

    /**
     * Reads no fields, so every call writes exactly the same bytes.
     */
    public void writeIn2OutAsXml(OutputStream out) throws CSSException {
        Writer writer = null;
        
        try {
        	writer = getWriterFromOutputStream(out);
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
            // Uses version 2.0 with a ParaInfo wrapper, unlike the 1.0 documents written by the
            // other request classes here.
            writer.write("<DSignContext Version =\"2.0\">");
            writer.write("<Request svcid=\"doDigest\">");
            writer.write("<ParaInfo>");
            writer.write("<PlainText>");
            writer.write("cGxhaW5UZXh0VGVzdA=="); // 明文为plainTextTest的base64编码
            writer.write("</PlainText>");
            writer.write("<DigestALG>");
            writer.write("MD5");
            writer.write("</DigestALG>");
            writer.write("</ParaInfo>");
            writer.write("</Request>");
            writer.write("</DSignContext>");
            writer.flush();
        } catch (IOException e) {
            // An IOException while writing or closing becomes a CSSException with code -10704205,
            // which keeps the original as its cause.
            LOGGER.error("errorCode: -10704205, errorMessage: \u89e3\u4fe1\u5c01\uff1a\u6784\u9020\u8bf7\u6c42\u62a5\u6587\u5e76\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
            throw new CSSException("-10704205","\u89e3\u4fe1\u5c01\uff1a\u6784\u9020\u8bf7\u6c42\u62a5\u6587\u5e76\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                	LOGGER.error("errorCode: -10704205, errorMessage: \u89e3\u4fe1\u5c01\uff1a\u6784\u9020\u8bf7\u6c42\u62a5\u6587\u5e76\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
                    throw new CSSException("-10704205","\u89e3\u4fe1\u5c01\uff1a\u6784\u9020\u8bf7\u6c42\u62a5\u6587\u5e76\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
                }
            }
        }
    }

    public DSSClientHttpUrlConnectionImpl getClient() {
        return client;
    }

}
