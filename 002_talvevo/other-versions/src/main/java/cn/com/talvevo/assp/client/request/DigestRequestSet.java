/*
 * Builds the request document for the digest service, version 2.0 with svcid doDigest, and names
 * DigestXMLResponseParser for its reply. writeIn2OutAsXml places the bytes of srcIn inside
 * ParaInfo/PlainText and follows them with the escaped digest algorithm.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.DigestXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DigestRequestSet extends AbstractRequestSet {

	/**
	 * 要使用的摘要算法
	 */
	private String digestAlg;
	private InputStream srcIn;
	/**
	 * 日志记录器
	 */
	private final static Log LOGGER = LogFactory.getLog(DigestRequestSet.class);
	
	public DigestRequestSet(InputStream srcIn){
		this.srcIn=srcIn;
	}

	/**
	 * srcIn is whatever the constructor or setSrcIn last stored, and it is read once, while
	 * writing.
	 */
	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		Writer writer = null;
		try {
			// 输出请求(服务)头
			writer = this.getWriterFromOutputStream(out);
			
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext Version =\"2.0\">");
			writer.write("<Request svcid=\"doDigest\">");
			writer.write("<ParaInfo>");
			writer.write("<PlainText>");
			// Flushing before writeInputStream writes to out directly keeps the buffered tags
			// ahead of the data.
			writer.flush();
			// 输出原文
			writeInputStream(srcIn, out, true);
			writer.write("</PlainText>");
			writer.write("<DigestALG>");
			writer.write(escapeXml(digestAlg));
			writer.write("</DigestALG>");
			writer.write("</ParaInfo>");
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("errorcode:-10704205, errorMessage: " + "解信封：构造请求报文并向服务器发送请求时产生异常！", e);
			throw new CSSException("-10704205","解信封：构造请求报文并向服务器发送请求时产生异常！", e);
		} finally {
			if (writer != null) {
				try {
					// Close errors are rethrown with the same code as write errors and replace any
					// exception from the try block.
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorcode:-10704205, errorMessage: " + "解信封：构造请求报文并向服务器发送请求时产生异常！", e);
					throw new CSSException("-10704205","解信封：构造请求报文并向服务器发送请求时产生异常！", e);
				}
			}
		}
	}

	/**
	 * 转义XML特殊字符，防止参数值破坏报文结构
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so entities added by later replacements are not escaped again,
		// e.g. "x<y" becomes "x&lt;y".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 获取对应报文的解析器
	 */
	public XMLResponseParser getResponseParser() {
		return new DigestXMLResponseParser();
	}
	
	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public InputStream getSrcIn() {
		return srcIn;
	}

	public void setSrcIn(InputStream srcIn) {
		this.srcIn = srcIn;
	}


}
