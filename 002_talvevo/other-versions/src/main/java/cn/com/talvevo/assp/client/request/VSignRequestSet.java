/*
 * Builds the verifyDSign XML request that sends a signature, and optionally the signed data, for
 * the server to verify, and chooses which result fields come back. Streams come from the
 * constructor or setters, setSourceFile can replace the plain data with a file, and
 * setResponseItems lists the requested fields. writeIn2OutAsXml writes tags through a Writer and
 * copies both streams into out directly, flushing the writer before each copy. getResponseParser
 * names the parser for the reply.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.VSignXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.client.response.VSignResponseItems;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VSignRequestSet extends AbstractRequestSet {
	private static final Log LOGGER = LogFactory.getLog(VSignRequestSet.class);
	
	private InputStream srcIn;
	private InputStream signDataIn;
	/**
	 * Written as a decimal number into the verifyMode attribute of DSignData; it is 0 unless set.
	 */
	private int verifyMode;
	private File sourceFile;
	/**
	 * When null, RequestRtnContent is written empty and no result fields are requested.
	 */
	private VSignResponseItems responseItems;

	/**
	 * Either stream may be null here: srcIn is optional, and signDataIn is checked only when the
	 * request is written.
	 */
	public VSignRequestSet(InputStream srcIn, InputStream signDataIn) {
		this.srcIn = srcIn;
		this.signDataIn = signDataIn;
	}

	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		// Checked before any writer is opened, so nothing reaches out when the signature is
		// missing; this fails with code -10701106.
		if(signDataIn == null){
			throw new CSSException("-10701106",
					"\u9a8c\u8bc1\u7b7e\u540d\uff0c\u7b7e\u540d\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		Writer writer = null;
		try {
			writer = getWriterFromOutputStream(out);
			// A carriage return follows the XML declaration, which the other request types do not
			// write.
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + "\r");

			writer.write("<DSignContext Version =");
			writer.write("\"1.0\">");

			writer.write("<Request svcid=\"verifyDSign\">");
			
			// The PlainData element is left out entirely when no source data is given.
			if(srcIn != null){
				writer.write("<PlainData>");
				writer.flush();
				writeInputStream(srcIn, out, true);
				writer.write("</PlainData>");
			}

			writer.write("<DSignData verifyMode=\"");
			writer.write(String.valueOf(this.verifyMode));
			writer.write("\">");
			// Flushes the DSignData opening tag into out before the signature bytes are copied
			// there directly.
			writer.flush();
			writeInputStream(signDataIn, out, false);
			writer.write("</DSignData>");


			writer.write("<RequestRtnContent>");
			// writer返回参数
			if (responseItems != null) {
				String tmpStr = null;
				String[] returnItems = null;
				
				returnItems = responseItems.getDsBaseRtnItems();
				if (returnItems != null && returnItems.length > 0) {
					writer.write("<DSBaseInfo>");
					for (int i = 0; i < returnItems.length; i++) {
						tmpStr = returnItems[i];
						// Null and empty names are skipped and the rest lower-cased, so
						// {"DigestAlg", "", null} yields one Item name="digestalg". The group tags
						// are still written even if every entry is skipped.
						if(tmpStr != null && !tmpStr.equals("")){
							writer.write("<Item name=\"");
							writer.write(tmpStr.toLowerCase());
							writer.write("\"/>");
						}
					}
					writer.write("</DSBaseInfo>");
				}

				returnItems = responseItems.getCertBaseItems();
				if (returnItems != null && returnItems.length > 0) {
					writer.write("<DSCertBaseInfo>");
					for (int i = 0; i < returnItems.length; i++) {
						tmpStr = returnItems[i];
						if(tmpStr != null && !tmpStr.equals("")){
							writer.write("<Item name=\"");
							// Only this group trims names, so " SubjectDN " becomes subjectdn.
							writer.write(tmpStr.trim().toLowerCase());
							writer.write("\"/>");
						}
					}
					writer.write("</DSCertBaseInfo>");
				}

				returnItems = responseItems.getCertExtItems();
				if (returnItems != null && returnItems.length > 0) {
					writer.write("<DSCertExtInfo>");
					for (int i = 0; i < returnItems.length; i++) {
						tmpStr = returnItems[i];
						// Only null is skipped here; an empty name is written as Item name="", and
						// names are lower-cased but not trimmed.
						if(tmpStr != null){
							writer.write("<Item name=\"");
							writer.write(tmpStr.toLowerCase());
							writer.write("\"/>");
						}
					}
					writer.write("</DSCertExtInfo>");
				}

			}
			writer.write("</RequestRtnContent>");

			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			// Logs and throws a fixed message under code -10701107 instead of the IOException's
			// own text, which stays reachable through the cause.
			LOGGER.error("errorCode: -10701107, errorMessage: " + "\u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
			throw new CSSException("-10701107",
					"\u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// An exception from close replaces any CSSException already thrown from the
					// try block, under the same code.
					LOGGER.error("errorCode: -10701107, errorMessage: " + "\u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
					throw new CSSException("-10701107",
							"\u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
				}
			}
		}
	}

	public XMLResponseParser getResponseParser() {
		return new VSignXMLResponseParser();
	}

	public InputStream getSrcIn() {
		return srcIn;
	}

	/**
	 * Replaces srcIn but leaves sourceFile unchanged, so getSourceFile can still return a file
	 * that is no longer the data source.
	 */
	public void setSrcIn(InputStream srcIn) {
		this.srcIn = srcIn;
	}

	public InputStream getSignDataIn() {
		return signDataIn;
	}

	public void setSignDataIn(InputStream signDataIn) {
		this.signDataIn = signDataIn;
	}

	public int getVerifyMode() {
		return verifyMode;
	}

	public void setVerifyMode(int verifyMode) {
		this.verifyMode = verifyMode;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(File sourceFile) throws IOException {
		// The file is wrapped before either field is assigned, so if the wrapping throws
		// IOException, srcIn and sourceFile both keep their previous values.
		this.srcIn = new XMLEncapFileInputStream(sourceFile);
		this.sourceFile = sourceFile;
	}

	public VSignResponseItems getResponseItems() {
		return responseItems;
	}

	public void setResponseItems(VSignResponseItems responseItems) {
		this.responseItems = responseItems;
	}
}
