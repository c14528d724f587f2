/*
 * Builds the doTsa XML request that asks the server to time-stamp a data source, and names the
 * parser for the reply. writeIn2OutAsXml uses two output paths: tag text goes through a Writer
 * obtained from out, while the source bytes are handed to writeInputStream together with out
 * itself. The writer is therefore flushed before each hand-over so that bytes stay in document
 * order. source and digestAlg must be set before writing.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.TSASignXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSASignRequestSet extends AbstractRequestSet {
	private static final Log LOGGER = LogFactory.getLog(TSASignRequestSet.class);
	
	/**
	 * <p>标识Source的数据类型（TSA类型），请选择合适的类型，否则会出错。</p>
	 * 默认值为空字符串
	 */
	private String tsaType = "";			

	/** 摘要算法 */
	private String digestAlg;

	/** 待加盖时间戳的数据源 */
	private InputStream source;
			
	public XMLResponseParser getResponseParser() {
		return new TSASignXMLResponseParser();
	}
	
	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		Writer writer = null;
		try{
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext Version =");
			writer.write("\"1.0\">");

			// 添加Request标签，即请求标签
			writer.write("<Request svcid=\"doTsa\">");

			writer.write("<PlainData type=\"");
			// String.valueOf turns a null tsaType into the text null instead of failing.
			writer.write(String.valueOf(this.tsaType));
			writer.write("\">");
			// Pushes the buffered opening tag into out before the source bytes go there directly;
			// without it the tag could land after the data.
			writer.flush();
			writeInputStream(source, out, true);
			// The writer was empty while the raw bytes were copied, so text written from here on
			// follows them in order.
			writer.write("</PlainData>");

			writer.write("<DSDigestALG>");
			// Writer.write(null) throws NullPointerException, which the IOException handler below
			// does not catch, so digestAlg must be set first.
			writer.write(this.digestAlg);
			writer.write("</DSDigestALG>");
						
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		}catch(IOException e){
			LOGGER.error("errorCode: -10701105, errorMessage: " + e.getMessage(), e);
			throw new CSSException("-10701105",
					e.getMessage(), e);
		}finally{
			// An exception from close replaces any CSSException already thrown in the try block,
			// under the same code -10701105.
			if(writer != null){
				try{
					writer.close();
				}catch(IOException e){
					LOGGER.error("errorCode: -10701105, errorMessage: " + e.getMessage(), e);
					throw new CSSException("-10701105",
							e.getMessage(), e);
				}
			}
		}
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}
	
	public InputStream getSource() {
		return source;
	}
	
	public void setSource(InputStream source) {
		this.source = source;
	}

	public String getTsaType() {
		return tsaType;
	}

	public void setTsaType(String tsaType) {
		this.tsaType = tsaType;
	}
	
}
