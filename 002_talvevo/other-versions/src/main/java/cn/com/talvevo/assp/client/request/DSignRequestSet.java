/*
 * Builds the request document for the signing service and names DSignXMLResponseParser for its
 * reply. writeIn2OutAsXml writes the header and apply ID, streams the original data from srcIn
 * into a PlainData element, then writes the sign mode and, when set, the digest algorithm. The
 * data source is either the stream given to the constructor or, after setFile, a stream over that
 * file. The other fields are read only at write time, so setters take effect only if called before
 * writeIn2OutAsXml.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.DSignXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *签名接口请求参数封装类
 *<br/><br/>
 *负责将请求参数封装为签名接口的请求报文，并提供对应的响应解析器。
 *
 */
public class DSignRequestSet extends AbstractRequestSet{

	/**
	 * 输入流
	 */
	private InputStream srcIn;
	/**
	 * 日志记录器
	 */
	private final static Log LOGGER = LogFactory.getLog(DSignRequestSet.class);


	/**
	 * 签名接口请求参数封装类
	 * @param srcIn 签名原文
	 */
	public DSignRequestSet(InputStream srcIn){
		this.srcIn = srcIn;
	}

	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		// 简单检查
		if(this.srcIn == null){	
			// Checked before the writer is created, so a missing source leaves out untouched.
			throw new CSSException("-10701108", "签名时原文不能为空！");
		}
		Writer writer = null;
		try {
			// 输出请求(服务)头
			writer = this.getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
			writer.write("<DSignContext Version =\"1.0\">");
			writer.write("<Request svcid=\"doDSign\">");
			writer.write("<ApplyID>");
			// Text values go through escapeXml so characters such as < or & in the ID cannot end
			// the element early.
			writer.write(escapeXml(this.appId));
			writer.write("</ApplyID>");
			writer.write("<PlainData type=\"");
			writer.write(Integer.toString(this.plainDateType));
			writer.write("\">");
			// The writer may buffer; flushing before writeInputStream writes straight to out keeps
			// the header bytes ahead of the data bytes.
			writer.flush();
			// 输出原文
			writeInputStream(srcIn, out, true);
			
			writer.write("</PlainData>");
			
			writer.write("<DSignMode>");
			writer.write(String.valueOf(this.dsignMode));
			writer.write("</DSignMode>");
            
			// A null digest algorithm leaves out the whole DSDigestALG element.
			if (this.digestAlg != null) {
				writer.write("<DSDigestALG>");
				writer.write(escapeXml(this.digestAlg));
				writer.write("</DSDigestALG>");
			}
			// 写请求尾
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("errorCode: -10701105, errorMessage: " + "签名时向服务器发送请求报文时产生异常！", e);
			throw new CSSException("-10701105","签名时向服务器发送请求报文时产生异常！", e);
		}finally{
			if(writer != null){
				try {
					// A failure while closing is thrown from finally, which in Java replaces any
					// exception already thrown from the try block.
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorCode: -10701105, errorMessage: " + "签名时向服务器发送请求报文时产生异常！", e);
					throw new CSSException("-10701105","签名时向服务器发送请求报文时产生异常！", e);
				}
			}
		}
	}

	/**
	 * 转义XML特殊字符，防止参数值破坏报文结构
	 */
	private static String escapeXml(String value) {
		// Null stays null. "&" is replaced first so the entities added later are not escaped
		// again, so "a<b&c" becomes "a&lt;b&amp;c".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 获取获取签名签名接口的响应解析器 
	 */
	public XMLResponseParser getResponseParser() {
		return new DSignXMLResponseParser();
	}

	// ----------------以下为CSS请求接口信息
	
	/**
	 * 签名申请唯一标识
	 */
	private String appId;
	
	/**
	 * 签名类型
	 */
	private int dsignMode;
	
	/**
	 * 要使用的摘要算法
	 */
	private String digestAlg;
	
	/**
	 * 签名原文类型
	 */
	private int plainDateType;
	
	private File file;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getDsignMode() {
		return dsignMode;
	}

	public void setDsignMode(int dsignMode) {
		this.dsignMode = dsignMode;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public int getPlainDateType() {
		return plainDateType;
	}
	public void setPlainDateType(int plainDateType) {
		this.plainDateType = plainDateType;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) throws IOException {
		// Replaces whatever stream the constructor received; the file itself is kept only for
		// getFile.
		srcIn = new XMLEncapFileInputStream(file);
		this.file = file;
	}

}
