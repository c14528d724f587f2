package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.EncryptEnvelopXMLResponseParser;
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
 * 数字信封请求类
 */
public class EncryptEnvelopRequestSet extends AbstractRequestSet {

	/**
	 * 日志
	 */
	private static final Log LOGGER = LogFactory.getLog(EncryptEnvelopRequestSet.class);

	/**
	 * 应用编号，当EnvelopMode为2时写入请求
	 */
	private String appId;

	/**
	 * 证书别名，用于指定证书库中证书别名
	 */
	private String[] certAlias;

	/**
	 * 对称算法
	 */
	private String encryptAlg;

	/**
	 * 摘要算法
	 */
	private String digestAlg;

	/**
	 * 信封原文输入流
	 */
	private InputStream srcIn;

	/**
	 * 信封原文文件
	 */
	private File srcFile;
	/**
	 * 信封模式
	 */
	private int envelopMode;

	/**
	 * 构造方法 ,使用原文数据的输入流
	 * 
	 * @param srcIn
	 */
	public EncryptEnvelopRequestSet(InputStream srcIn) {
		// The source can be replaced later through setSrcFile.
		this.srcIn = srcIn;
	}

	/**
	 * 把证书别名数组写入到xml中
	 * 
	 * @throws IOException
	 */
	private void addAlias2XML(Writer writer) throws IOException {
		// A null or empty alias array writes nothing, so the CertAlias element is left empty.
		if (null == this.certAlias || 0 == this.certAlias.length) {
			writer.write("");
		} else {
			int certNum = this.certAlias.length;
			// This writes one alias element per entry, in array order. A null entry makes
			// Writer.write throw.
			for (int i = 0; i < certNum; i++) {
				writer.write("<alias>");
				writer.write(this.certAlias[i]);
				writer.write("</alias>");

			}
		}

	}

	/**
	 * 把输入流中的数据写入到输出流里
	 * 
	 * @param out
	 *            输出流
	 */
	public void writeIn2OutAsXml(OutputStream out) throws CSSException {

		Writer writer = null;
		try {
			// 得到一个writer
			writer = getWriterFromOutputStream(out);
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write("<DSignContext Version =\"1.0\">");
			// Only mode 2 passes false to writeInputStream. Mode 1 and any other value pass true.
			boolean doBase64 = false;
			// appId is written only in mode 2 and must be set for that mode. Any other mode is a
			// plain envelope.
			if (envelopMode == 2) {
				writer.write("<Request svcid=\"doSignEnvelop\">");
				writer.write("<ApplyID>");
				writer.write(this.appId);
				writer.write("</ApplyID>");
			} else {
				writer.write("<Request svcid=\"doEnvelop\">");
				doBase64 = true;
			}
			writer.write("<PlainData type=\"0\">");
			// The writer is flushed before the source bytes go straight to out, so PlainData's
			// opening tag comes before them.
			writer.flush();
			this.writeInputStream(srcIn, out, doBase64);
			writer.write("</PlainData>");
			writer.write("<CertAlias>");
			this.addAlias2XML(writer);
			writer.write("</CertAlias>");
			writer.write("<EncAlg>");
			// encryptAlg and digestAlg must be non-null here, since Writer.write throws on null.
			writer.write(this.encryptAlg);
			writer.write("</EncAlg>");
			writer.write("<DSDigestALG>");
			writer.write(this.digestAlg);
			writer.write("</DSDigestALG>");
			writer.write("</Request>");
			writer.write("</DSignContext>");
			writer.flush();

		} catch (IOException e) {
			LOGGER.error("errorCode: -10703204, errorMessage: 信封操作：构造并发送XML输出流出现异常！", e);
			throw new CSSException("-10703204", "信封操作：构造并发送XML输出流出现异常！");

		} finally {
			if (null != writer) {
				try {
					// An exception thrown while closing replaces any exception already thrown from
					// the catch block.
					writer.close();
				} catch (IOException e) {
					LOGGER.error("errorCode: -10703204, errorMessage: 信封操作：构造并发送XML输出流出现异常！", e);
					throw new CSSException("-10703204", "信封操作：构造并发送XML输出流出现异常！");
				}
			}

		}

	}

	public XMLResponseParser getResponseParser() {
		return new EncryptEnvelopXMLResponseParser();
	}

	/**
	 * 得到证书别名数组
	 * 
	 * @return 证书别名数组
	 */
	public String[] getCertAlias() {
		return certAlias;
	}

	/**
	 * 设置证书别名数组
	 * 
	 * @param certAlias
	 *            证书别名数组
	 */
	public void setCertAlias(String[] certAlias) {
		this.certAlias = certAlias;
	}

	/**
	 * 得到对称算法
	 * 
	 * @return 对称算法
	 */
	public String getEncryptAlg() {
		return encryptAlg;
	}

	/**
	 * 设置对称算法
	 * 
	 * @param encryptAlg
	 *            对称算法
	 */
	public void setEncryptAlg(String encryptAlg) {
		this.encryptAlg = encryptAlg;
	}

	/**
	 * 得到应用编号
	 * 
	 * @return 应用编号
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * 设置应用编号
	 * 
	 * @param appId
	 *            应用编号
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 取得摘要算法
	 * 
	 * @return 摘要算法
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

	public File getSrcFile() {
		return srcFile;
	}

	/**
	 * The stream is built before either field is assigned. If that throws IOException, srcIn and
	 * srcFile both keep their earlier values.
	 */
	public void setSrcFile(File srcFile) throws IOException {
		// This replaces any stream passed to the constructor.
		this.srcIn = new XMLEncapFileInputStream(srcFile);
		this.srcFile = srcFile;
	}

	public int getEnvelopMode() {
		return envelopMode;
	}

	/**
	 * writeIn2OutAsXml signs in mode 2; any other mode, the default 0 too, is a plain envelope.
	 */
	public void setEnvelopMode(int envelopMode) {
		this.envelopMode = envelopMode;
	}

}
