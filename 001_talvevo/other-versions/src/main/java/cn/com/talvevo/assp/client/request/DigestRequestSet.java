/*
 * Builds a doDigest request. writeIn2OutAsXml streams an XML request to the caller's output
 * stream: the source stream goes into PlainText and the algorithm name from setDigestAlg goes into
 * DigestALG. getResponseParser returns the parser for the reply. The source stream and the
 * algorithm must both be set before writeIn2OutAsXml runs. Any IOException while writing or
 * closing becomes a CSSException with code -10704205.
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

/**
 * 打摘要请求类
 * 
 * 
 */
public class DigestRequestSet extends AbstractRequestSet {
	private static final Log LOGGER = LogFactory.getLog(DigestRequestSet.class);

	/**
	 * 摘要算法
	 */
	private String digestAlg;
	/**
	 * 原文输入流
	 */
	private InputStream srcIn;

	/**
	 * 原文数据的输入流，可以为文件流，字节流，等等
	 * 
	 * @param srcIn
	 */
	public DigestRequestSet(InputStream srcIn) {
		this.srcIn = srcIn;
	}

	/**
	 * 把输入流中的数据写入到输出流里
	 * 
	 * @param out
	 *            输出流
	 */
	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		// 得到一个writer
		Writer writer = null;
		try {
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext Version =\"2.0\">");
			writer.write("<Request svcid=\"doDigest\">");
			writer.write("<ParaInfo>");
			writer.write("<PlainText>");
			// Pushes the buffered opening tags into out before writeInputStream writes to out
			// directly; without this flush the payload could land ahead of its PlainText tag.
			writer.flush();
			writeInputStream(srcIn, out,
					true);
			writer.write("</PlainText>");
			// digestAlg has no default; if it is null, Writer.write throws NullPointerException
			// here, which escapes as is rather than as a CSSException.
			writer.write("<DigestALG>");
			// 摘要算法
			writer.write(digestAlg);
			writer.write("</DigestALG>");
			writer.write("</ParaInfo>");
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("errorcode:-10704205, errorMessage: 解信封：构造请求报文并向服务器发送请求时产生异常！", e);
			throw new CSSException("-10704205", "解信封：构造请求报文并向服务器发送请求时产生异常！", e);
		} finally {
			if (null != writer) {
				try {
					// A failure while closing also becomes a CSSException, and because it is
					// thrown from finally it replaces any exception already leaving the try.
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorcode:-10704205, errorMessage: 解信封：构造请求报文并向服务器发送请求时产生异常！", e);
					throw new CSSException("-10704205", "解信封：构造请求报文并向服务器发送请求时产生异常！", e);
				}
			}

		}
	}

	@Override
	public XMLResponseParser getResponseParser() {
		return new DigestXMLResponseParser();
	}

	/**
	 * 得到摘要算法
	 * 
	 * @return
	 */
	public String getDigestAlg() {
		return digestAlg;
	}

	/**
	 * 设置摘要算法
	 * 
	 * @param digestAlg
	 */
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	/**
	 * 得到原文数据
	 * 
	 * @return 数据输入流
	 */
	public InputStream getSrcIn() {
		return srcIn;
	}

	/**
	 * 设置原文数据
	 * 
	 * @param srcIn
	 *            数据输入流
	 */
	public void setSrcIn(InputStream srcIn) {
		this.srcIn = srcIn;
	}

}
