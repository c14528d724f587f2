/*
 * Writes, clears and reads the custom document-information entry "jit_signData" of a PDF file
 * through PDFBox. Each method loads the file from its path, and on failure it logs the error and
 * returns "error" instead of throwing. The setters return "" on success, and getPDFSignData
 * returns the stored value. In every method the finally block closes the document and then the
 * streams, and it swallows any error from closing.
 */
package cn.com.talvevo.assp.css.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFUtil {
	private static final Log LOGGER = LogFactory.getLog(PDFUtil.class);

	/**
	 * Rewrites the input file in place. The key is set to an empty string, not removed, so
	 * getPDFSignData afterwards reads "".
	 */
	public static String setPDFSignDataNull(String strFileNameIn) {
		String rc = "";

		File file = new File(strFileNameIn);

		FileInputStream in = null;
		FileOutputStream out = null;
		PDDocument pdfdocument = null;
		try {
			in = new FileInputStream(strFileNameIn);
			pdfdocument = PDDocument.load(in);

			pdfdocument.getDocumentInformation().setCustomMetadataValue(
					"jit_signData", "");

			// FileOutputStream truncates the file as soon as it is created, so it is opened only
			// after PDDocument.load has run on the same path.
			out = new FileOutputStream(strFileNameIn);
			pdfdocument.save(out);
		} catch (Exception e) {
			rc = "error";
			LOGGER.error(
					"load PDF file failed , the PDF file path: "
							+ file.getAbsolutePath(), e);
			System.out.println("操作PDF文件" + file.getAbsolutePath() + "失败！" + e);
		} finally {
			// An error while closing is ignored, so it cannot change rc or replace the exception
			// that was logged.
			try {
				if (pdfdocument != null) {
					pdfdocument.close();
				}
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}

		return rc;
	}

	public static String setPDFSignData(String signData, String strFileNameIn,
			String strFileNameOut) {
		// Stays "" on success; the catch block sets it to "error".
		String rc = "";

		File file = new File(strFileNameIn);

		FileInputStream in = null;
		FileOutputStream out = null;
		PDDocument pdfdocument = null;
		try {
			in = new FileInputStream(strFileNameIn);
			pdfdocument = PDDocument.load(in);

			pdfdocument.getDocumentInformation().setCustomMetadataValue(
					"jit_signData", signData);

			// Without an output path the input file is overwritten
			if ((null != strFileNameOut) && (!"".equals(strFileNameOut)))
				out = new FileOutputStream(strFileNameOut);
			else
				out = new FileOutputStream(strFileNameIn);
			// When the output path differs, the input file is left unchanged and the output file
			// receives the updated document.
			pdfdocument.save(out);
		} catch (Exception e) {
			rc = "error";
			LOGGER.error(
					"oprater PDF file failed , the PDF file path: "
							+ file.getAbsolutePath(), e);
			System.out.println("操作PDF文件" + file.getAbsolutePath() + "失败！" + e);
		} finally {
			try {
				if (pdfdocument != null) {
					pdfdocument.close();
				}
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}

		return rc;
	}

	public static String getPDFSignData(String strPDFFileName) {
		File file = new File(strPDFFileName);

		FileInputStream in = null;
		PDDocument pdfdocument = null;
		try {
			in = new FileInputStream(strPDFFileName);
			pdfdocument = PDDocument.load(in);

			String datSignData = pdfdocument.getDocumentInformation()
					.getCustomMetadataValue("jit_signData");
			// A missing key is reported as an empty string, so callers only have to tell "" apart
			// from "error".
			if (datSignData == null) {
				datSignData = "";
			}

			return datSignData;
		} catch (Exception e) {
			LOGGER.error(
					"oprater PDF file failed , the PDF file path: "
							+ file.getAbsolutePath(), e);
			System.out.println("操作PDF文件" + file.getAbsolutePath() + "失败！" + e);
			// The finally block still runs after this return and closes the document and the
			// stream.
			return "error";
		} finally {
			try {
				if (pdfdocument != null) {
					pdfdocument.close();
				}
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
