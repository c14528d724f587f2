/*
 * Builds a doSymDecrypt request. writeIn2OutAsXml streams the data from setEncryptData into
 * EncryptedData and writes the key number from setSymmKeyNo into KeyID. getResponseParser returns
 * a new SymmDecryptXMLResponseParser for the reply. No constructor takes the data, so both setters
 * must run before writing. An IOException while writing or closing is logged and rethrown as a
 * CSSException built from its message, with no fixed error code.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.SymmDecryptXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对称解密请求类
 */
public class SymmDecryptRequestSet extends AbstractRequestSet {

	/**
	 * 日志
	 */
	private static final Log LOGGER = LogFactory.getLog(SymmDecryptRequestSet.class);

	/**
	 * 对称解密密钥编号
	 */
	private String symmKeyNo;

	/**
	 * 待解密数据输入流
	 */
	private InputStream encryptData;

	public XMLResponseParser getResponseParser() {
		return new SymmDecryptXMLResponseParser();
	}

	public void writeIn2OutAsXml(OutputStream out) throws CSSException {

		Writer writer = null;
		try {
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
			writer.write("<DSignContext Version =\"1.0\">");
			writer.write("<Request svcid=\"doSymDecrypt\">");
			writer.write("<EncryptedData>");
			// Flushes the open tag into out before writeInputStream writes directly to out; the
			// ciphertext is copied with flag false, unlike the plain data in the encrypt request.
			writer.flush();
			// 输出操作数
			this.writeInputStream(encryptData, out, false);
			writer.write("</EncryptedData>");
			writer.write("<KeyID>");
			// A null symmKeyNo makes Writer.write throw NullPointerException, outside the
			// IOException handling.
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
					writer.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
					throw new CSSException(e.getMessage(), e);
				}
			}

		}

	}

	/**
	 * 取得对称解密密钥编号
	 * 
	 * @return 对称解密密钥编号
	 */
	public String getSymmKeyNo() {
		return symmKeyNo;
	}

	/**
	 * 设置对称解密密钥编号
	 * 
	 * @param symmKeyNo
	 *            对称解密密钥编号
	 */
	public void setSymmKeyNo(String symmKeyNo) {
		this.symmKeyNo = symmKeyNo;
	}

	/**
	 * 取得待解密数据输入流
	 * 
	 * @return 待解密数据输入流
	 */
	public InputStream getEncryptData() {
		return encryptData;
	}

	/**
	 * 设置待解密数据输入流
	 * 
	 * @param encryptData
	 *            待解密数据输入流
	 */
	public void setEncryptData(InputStream encryptData) {
		this.encryptData = encryptData;
	}

}
