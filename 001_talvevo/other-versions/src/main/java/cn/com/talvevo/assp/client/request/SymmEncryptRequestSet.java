/*
 * Builds a doSymEncrypt request. writeIn2OutAsXml copies the stream from setPlainData into
 * PlainData and writes the key number from setSymmKeyNo into KeyID. getResponseParser returns a
 * new SymmEncryptXMLResponseParser on each call. Both setters must run before writing, since no
 * constructor takes these values. IOExceptions while writing or closing are logged and rethrown as
 * a CSSException built from their message.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.SymmEncryptXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对称加密请求类
 */
public class SymmEncryptRequestSet extends AbstractRequestSet {

	/**
	 * 日志
	 */
	private static final Log LOGGER = LogFactory.getLog(SymmEncryptRequestSet.class);

	/**
	 * 对称加密密钥编号
	 */
	private String symmKeyNo;

	/**
	 * 待加密原文输入流
	 */
	private InputStream plainData;

	public XMLResponseParser getResponseParser() {
		return new SymmEncryptXMLResponseParser();
	}

	public void writeIn2OutAsXml(OutputStream out) throws CSSException {

		Writer writer = null;
		try {
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
			writer.write("<DSignContext Version =\"1.0\">");
			writer.write("<Request svcid=\"doSymEncrypt\">");
			writer.write("<PlainData>");
			// Flushing sends the open tag to out before writeInputStream writes directly to out;
			// the plain data is copied with flag true.
			writer.flush();
			// 输出操作数
			this.writeInputStream(plainData, out, true);
			writer.write("</PlainData>");
			writer.write("<KeyID>");
			writer.write(symmKeyNo);
			writer.write("</KeyID>");
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw new CSSException(e.getMessage(), e);
		} finally {
			if (null != writer) {
				try {
					// An exception raised by close in finally replaces any exception already
					// leaving the try block.
					writer.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
					throw new CSSException(e.getMessage(), e);
				}
			}

		}

	}

	/**
	 * 取得对称加密密钥编号
	 * 
	 * @return 对称加密密钥编号
	 */
	public String getSymmKeyNo() {
		return symmKeyNo;
	}

	/**
	 * 设置对称加密密钥编号
	 * 
	 * @param symmKeyNo
	 *            对称加密密钥编号
	 */
	public void setSymmKeyNo(String symmKeyNo) {
		this.symmKeyNo = symmKeyNo;
	}

	/**
	 * 取得待加密原文输入流
	 * 
	 * @return 待加密原文输入流
	 */
	public InputStream getPlainData() {
		return plainData;
	}

	/**
	 * 设置待加密原文输入流
	 * 
	 * @param plainData
	 *            待加密原文输入流
	 */
	public void setPlainData(InputStream plainData) {
		this.plainData = plainData;
	}

}
