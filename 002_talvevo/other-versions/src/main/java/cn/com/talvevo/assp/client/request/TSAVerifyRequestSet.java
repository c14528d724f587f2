/*
 * Builds the verifyTsa XML request that sends time-stamp data for checking, and names the parser
 * for the reply. The result fields it asks for are fixed: the digest algorithm from the base info,
 * plus the version, issuer DN, subject DN and serial number of the certificate. tsaData and
 * tsaType are set before writeIn2OutAsXml runs. The data bytes go straight to out between
 * stretches of flushed writer output.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.TSAVerifyXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSAVerifyRequestSet extends AbstractRequestSet {
	private static final Log LOGGER = LogFactory.getLog(TSAVerifyRequestSet.class);
	/**
	 * Raw time-stamp data copied into the TsaData element; here writeInputStream receives false,
	 * while the doTsa request passes true for its source.
	 */
	private InputStream tsaData;
	/**
	 * Has no default, so if it is never set the concatenation writes the text null into the type
	 * attribute.
	 */
	private String tsaType;
	public XMLResponseParser getResponseParser() {
		
		return new TSAVerifyXMLResponseParser();
	}
	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		Writer writer=null;
		try {
			 writer=getWriterFromOutputStream(out);
			/**
			 * 1.writer xml的标识与根节点DSignContext
			 */
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext ");
			writer.write("Version=\"1.0\">");
			
			/**
			 * 2.writer xml的标识Request,即请求元素
			 */
			
			writer.write("<Request svcid=\"verifyTsa\">");
			
			/**
			 * 3.写入tsaData部分
			 */
			writer.write("<TsaData type=\"" + this.tsaType + "\">");
			// Flushes the TsaData opening tag into out before writeInputStream writes the data
			// there directly, keeping the tag ahead of the bytes.
			writer.flush();
			writeInputStream(tsaData, out, false);
			writer.write("</TsaData>");
			/**
			 * 4.写出返回参数部分
			 */
			writer.write("<RequestRtnContent>");
			writer.write("<DSBaseInfo>");
			writer.write("<Item name=\"digestalg\"/>");
			writer.write("</DSBaseInfo>");
			writer.write("<DSCertBaseInfo>");
			writer.write("<Item name=\"version\"/>");
			writer.write("<Item name=\"issuerdn\"/>");
			writer.write("<Item name=\"subjectdn\"/>");
			writer.write("<Item name=\"serialnumber\"/>");
			writer.write("</DSCertBaseInfo>");
			writer.write("</RequestRtnContent>");
			/**
			 * 添加request的结束标签
			 */
			writer.write("</Request>");
			/**
			 * 添加xml根节点结束标签,至此，整个xml写入结束
			 */
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("errorCode: -10701105, errorMessage: " + e.getMessage(), e);
			throw new CSSException("-10701105",
					e.getMessage(), e);
		}
		finally{
			// An exception from close replaces any CSSException already thrown from the try block;
			// both paths use code -10701105.
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorCode: -10701105, errorMessage: " + e.getMessage(), e);
					throw new CSSException("-10701105",
							e.getMessage(), e);
				}
			}
		}
	}
	public void setTsaData(InputStream tsaData) {
		this.tsaData = tsaData;
	}
	public InputStream getTsaData() {
		return tsaData;
	}
	public String getTsaType() {
		return tsaType;
	}
	public void setTsaType(String tsaType) {
		this.tsaType = tsaType;
	}

}
