/*
 * Builds a fixed doDigest request whose reply is read by ServerVersionXMLResponseParser, which is
 * handed the client this set was built with. writeIn2OutAsXml takes no caller data: the plain text
 * is a constant literal and the algorithm is always MD5, so every call writes the same bytes. IO
 * failures while writing or closing become CSSException -10704205.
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

public class ServerVersionRequestSet extends AbstractRequestSet {
	/**
	 * 日志对像
	 */
	private static final Log LOGGER = LogFactory.getLog(ServerVersionRequestSet.class);

	private DSSClientHttpUrlConnectionImpl client;

	/**
	 * The cast needs a DSSClientHttpUrlConnectionImpl at runtime; any other DSSClient throws
	 * ClassCastException here, at construction.
	 */
	public ServerVersionRequestSet(DSSClient client) {
		this.client = (DSSClientHttpUrlConnectionImpl) client;
	}

	public XMLResponseParser getResponseParser() {
		return new ServerVersionXMLResponseParser(client);
	}

	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		Writer writer = null;
		try {
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext Version =\"2.0\">");
			writer.write("<Request svcid=\"doDigest\">");
			writer.write("<ParaInfo>");
			writer.write("<PlainText>");
			// The literal is written as plain text with no flush before it, since no input stream
			// is copied and writer is the only thing writing to out.
			writer.write("cGxhaW5UZXh0VGVzdA==");
			writer.write("</PlainText>");
			writer.write("<DigestALG>");
			// 摘要算法
			writer.write("MD5");
			writer.write("</DigestALG>");
			writer.write("</ParaInfo>");
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("errorCode: -10704205, errorMessage: 解信封：构造请求报文并向服务器发送请求时产生异常！", e);
			throw new CSSException("-10704205", "解信封：构造请求报文并向服务器发送请求时产生异常！", e);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorCode: -10704205, errorMessage: 解信封：构造请求报文并向服务器发送请求时产生异常！", e);
					throw new CSSException("-10704205", "解信封：构造请求报文并向服务器发送请求时产生异常！", e);
				}
			}
		}
	}

	public DSSClientHttpUrlConnectionImpl getClient() {
		return client;
	}

}
