/*
 * Builds the XML request that asks the server for one time-stamp server by its ID, and supplies
 * the parser for the reply. writeIn2OutAsXml writes a DSignContext document holding a single
 * getTsa Request whose Data element carries tsaID. The ID must be set through either setter before
 * writing.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.TSAFindXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSAFindRequestSet extends AbstractRequestSet{
	private static final Log LOGGER = 
		LogFactory.getLog(TSAFindRequestSet.class);
	/**
	 * 查找的时间戳服务器ID
	 */
	private String tsaID;
	public XMLResponseParser getResponseParser() {
		return new TSAFindXMLResponseParser();
	}
	
	public void writeIn2OutAsXml(OutputStream out) throws CSSException{
		Writer writer = null;
		try{
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext Version =");
			writer.write("\"1.0\">");

			//服务名称
			writer.write("<Request svcid=\"getTsa\">");			
			// tsaID is concatenated as is, so an ID that was never set is written as the text
			// null.
			writer.write("<Data type=\"sid\">" + this.tsaID + "</Data>");			
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		}catch(IOException e){
			LOGGER.error("errorCode: -10701105, errorMessage: " + e.getMessage(), e);
			throw new CSSException("-10701105",
					e.getMessage(), e);
		}finally{
			// An exception from close replaces any CSSException already thrown from the try block;
			// both IOException paths report code -10701105.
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

	/**
	 * Writes the same field as setTsaID, so either spelling sets the ID.
	 */
	public void setTsaId(String tsaId) {
		this.tsaID = tsaId;
	}

	public String getTsaID() {
		return tsaID;
	}

	public void setTsaID(String tsaID) {
		this.tsaID = tsaID;
	}
}
