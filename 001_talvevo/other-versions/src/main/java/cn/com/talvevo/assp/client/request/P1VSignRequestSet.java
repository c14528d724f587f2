/*
 * Builds a verifyDSign request that asks the server to verify a signature. writeIn2OutAsXml first
 * rejects a null signature stream with code -10701106. It then streams the optional plain data,
 * the signature data tagged with the verify mode, the signer certificate id, the digest and
 * signature algorithms, and a RequestRtnContent block listing which result items the reply should
 * carry. Both streams arrive through the VSignRequestSet constructor, while the id, algorithms and
 * lookup type come from setters and must be set first. IO failures while writing or closing become
 * CSSException -10701107.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class P1VSignRequestSet extends VSignRequestSet {

	/**
	 * 日志对象
	 */
	private static final Log LOGGER = LogFactory.getLog(P1VSignRequestSet.class);

	/**
	 * 签名者证书ID
	 */
	private String issuerAndSN;

	/** 摘要算法 */
	private String digestAlg;

	/** 签名算法 */
	private String encryptAlg;

	/**
	 * 签名证书查找方式
	 */
	private String p1VerifyCertId;

	/**
	 * 以原文和签名数据的输入流的方式构建请求信息，用于验证签名
	 * 
	 * @param srcIn
	 *            原文数据输入流
	 * @param signDataIn
	 *            签名数据输入流
	 */
	public P1VSignRequestSet(InputStream srcIn, InputStream signDataIn) {
		super(srcIn, signDataIn);
	}

	/**
	 * 把输入流中的数据写入到主服务的请求报文XML输出流里
	 * 
	 * @param out
	 *            请求报文XML的输出流
	 */
	public void writeIn2OutAsXml(OutputStream out) throws CSSException {
		// Only the signature stream is required; a null source stream just leaves out the
		// PlainData element below.
		if (null == getSignDataIn()) {
			throw new CSSException("-10701106", "验证签名，签名数据不能为空！");
		}
		// 得到一个writer
		Writer writer = null;

		try {
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
			writer.write("<DSignContext Version =\"1.0\">");
			writer.write("<Request svcid=\"verifyDSign\">");
			if (null != getSrcIn()) {
				// 写原文
				writer.write("<PlainData>");
				// Flushing hands the written tags to out before writeInputStream writes to out
				// directly, which keeps the payload inside its element; the same holds before
				// DSignData.
				writer.flush();
				writeInputStream(getSrcIn(), out, true);
				writer.write("</PlainData>");
			}
			// 写签名值
			writer.write("<DSignData verifyMode=\"");
			writer.write(String.valueOf(getVerifyMode()) + "\">");
			writer.flush();
			// The signature stream goes with flag false, while the plain data above goes with
			// true, so writeInputStream handles the two payloads differently.
			writeInputStream(getSignDataIn(), out, false);
			writer.write("</DSignData>");
			// 签名者证书ID
			writer.write("<VerifySignCertIssuerAndSN paramType=\"" + this.p1VerifyCertId
					+ "\">");
			// A null p1VerifyCertId is concatenated as the text null into paramType above, but a
			// null issuerAndSN, digestAlg or encryptAlg makes Writer.write throw
			// NullPointerException.
			writer.write(issuerAndSN);
			writer.write("</VerifySignCertIssuerAndSN>");

			writer.write("<DSDigestALG>");
			writer.write(this.digestAlg);
			writer.write("</DSDigestALG>");

			writer.write("<EncAlg>");
			writer.write(this.encryptAlg);
			writer.write("</EncAlg>");

			String[] returnItems = null;
			// RequestRtnContent is always written, even empty when no response items are set; each
			// of the three groups inside it is written only for a non-null, non-empty array.
			writer.write("<RequestRtnContent>");
			if (null != this.getResponseItems()) {
				String tmpStr = null;

				returnItems = this.getResponseItems().getDsBaseRtnItems();
				if (null != returnItems && returnItems.length > 0) {
					// 用户签名信息
					writer.write("<DSBaseInfo>");
					for (int i = 0; i < returnItems.length; i++) {
						tmpStr = returnItems[i];
						// Null and empty names are skipped and the rest are lowercased, so
						// {"SignTime", "", null} writes only <Item name="signtime"/>. An array
						// holding only skipped entries still yields an empty DSBaseInfo element.
						if (null == tmpStr || tmpStr.equals("")) {
							continue;
						} else {
							writer.write("<Item name=\"");
						}
						writer.write(tmpStr.toLowerCase());
						writer.write("\"/>");
					}
					writer.write("</DSBaseInfo>");
				}

				returnItems = this.getResponseItems().getCertBaseItems();
				if (returnItems != null && returnItems.length > 0) {
					// 公钥证书基本信息
					writer.write("<DSCertBaseInfo>");
					for (int i = 0; i < returnItems.length; i++) {
						tmpStr = returnItems[i];
						if (null == tmpStr || tmpStr.equals("")) {
							continue;
						} else {
							writer.write("<Item name=\"");
						}
						// Certificate base items are also trimmed, so " IssuerDN " becomes
						// name="issuerdn".
						writer.write(tmpStr.trim().toLowerCase());
						writer.write("\"/>");
					}
					writer.write("</DSCertBaseInfo>");
				}

				returnItems = this.getResponseItems().getCertExtItems();

				if (null != returnItems && returnItems.length > 0) {
					// 可选项

					// 扩展公钥证书信息
					writer.write("<DSCertExtInfo>");
					for (int i = 0; i < returnItems.length; i++) {
						tmpStr = returnItems[i];
						// Here only null is skipped; an empty string is written as <Item
						// name=""/>.
						if (null == tmpStr) {
							continue;
						} else {
							writer.write("<Item name=\"");
						}
						writer.write(tmpStr.toLowerCase());
						writer.write("\"/>");
					}
					writer.write("</DSCertExtInfo>");
				}

			}
			writer.write("</RequestRtnContent>");

			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();
		} catch (IOException e) {
			LOGGER.error("errorCode: -10701107, errorMessage: 验证签名时向服务器发送请求报文时产生异常！", e);
			throw new CSSException("-10701107", "验证签名时向服务器发送请求报文时产生异常！", e);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorCode: -10701107, errorMessage: 验证签名时向服务器发送请求报文时产生异常！", e);
					throw new CSSException("-10701107", "验证签名时向服务器发送请求报文时产生异常！", e);
				}
			}

		}
	}

	/**
	 * 得到签名数字证书ID (Issuer & SerialNumber)
	 * 
	 * @return the IssuerAndSN 签名数字证书ID (Issuer & SerialNumber)
	 */
	public String getIssuerAndSN() {
		return issuerAndSN;
	}

	/**
	 * 设置签名数字证书ID (Issuer & SerialNumber)
	 * 
	 * @param issuerAndSN
	 *            签名数字证书ID (Issuer & SerialNumber)
	 */
	public void setIssuerAndSN(String issuerAndSN) {
		this.issuerAndSN = issuerAndSN;
	}

	/**
	 * 取得摘要算法
	 * 
	 * @return the DigestAlg
	 */
	public String getDigestAlg() {
		return digestAlg;
	}

	/**
	 * 设置摘要算法
	 * 
	 * @param digestAlg
	 *            摘要算法
	 */
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	/**
	 * 得到签名的算法
	 * 
	 * @return the encryptAlg
	 */
	public String getEncryptAlg() {
		return encryptAlg;
	}

	/**
	 * 设置签名的算法
	 * 
	 * @param encryptAlg
	 *            签名算法
	 */
	public void setEncryptAlg(String encryptAlg) {
		this.encryptAlg = encryptAlg;
	}

	/**
	 * 取得证书查找方式
	 * 
	 * @return the p1VerifyCertId
	 */
	public String getP1VerifyCertId() {
		return p1VerifyCertId;
	}

	/**
	 * 设置证书查找方式，写入VerifySignCertIssuerAndSN的paramType属性
	 * 
	 * @param p1VerifyCertId
	 *            证书查找方式
	 */
	public void setP1VerifyCertId(String p1VerifyCertId) {
		this.p1VerifyCertId = p1VerifyCertId;
	}
}
