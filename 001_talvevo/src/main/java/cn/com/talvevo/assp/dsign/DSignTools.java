/*
 * Builds the file XML that the signing and encryption services take, which is a DSign element
 * holding one File element per file. The three public builders all share the same order of calls:
 * head starts the buffer, appendFile adds each file, and tail closes it. Callers therefore receive
 * a complete document. File contents come from readFile, which is inherited from WSSignTools, or
 * from a byte array the caller passes in. Each name is turned into bytes with the config's
 * file-system charset before it is Base64-encoded.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.angel.WSSignTools;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.UtilTool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 文件工具：在 WSSignTools 的读写文件之上，按给定配置的文件系统字符集构造服务端认可的文件 XML：
 * GB2312 声明的 &lt;DSign&gt;，每个文件一个 &lt;File&gt;（Base64 文件名和 64 列换行的 Base64 内容），CRLF 换行、Tab 缩进。
 */
public class DSignTools extends WSSignTools {

	public static final String CLASS_NAME = DSignTools.class.getName();

	/**
	 * @param alData
	 *            文件路径列表
	 * @param strDataType
	 *            "F"：列表为文件路径
	 */
	public static StringBuffer generateSignDataXmlSB(ArrayList alData, String strDataType, Config config) throws CSSException {
		// Passes a null name path, so each file is named after its own path.
		return generateSignDataXmlSB(alData, strDataType, null, config);
	}

	/**
	 * 内容取自 alData 中的文件，文件名取自 strNamePath（为 null 时取各自的路径）
	 */
	public static StringBuffer generateSignDataXmlSB(ArrayList alData, String strDataType, String strNamePath, Config config)
			throws CSSException {
		final String METHOD_NAME = "generateSignDataXmlSB(ArrayList alData, String strDataType, String strNamePath, Config config)";
		// The type F is the only one accepted. An empty list or any other type fails with
		// -10700005 before anything is read.
		if (alData == null || alData.isEmpty() || !"F".equals(strDataType)) {
			throw new CSSException("-10700005", CLASS_NAME + "." + METHOD_NAME, "构建XML数据，未输入原始数据", null);
		}
		StringBuffer bufSignData = head();
		for (int i = 0; i < alData.size(); i++) {
			String path = (String) alData.get(i);
			// When strNamePath is given, every entry gets the same name. For example, paths
			// /a/x.txt and /b/y.txt with strNamePath /c/z.pdf are both named z.pdf, while with
			// null they are named x.txt and y.txt.
			appendFile(bufSignData, new File(strNamePath == null ? path : strNamePath).getName(), readFile(path), config);
		}
		return tail(bufSignData);
	}

	/**
	 * 一块内容和文件名构成的文件 XML（大文件分块加密用）
	 */
	public static StringBuffer generatesymmDataXmlSB(byte[] content, String strFileName, Config config) throws CSSException {
		// Writes a single File element. The caller supplies both the bytes and the name, so no
		// file is read.
		return tail(appendFile(head(), strFileName, content, config));
	}

	/**
	 * 一个文件的文件 XML 文本
	 */
	public static String constructXmlPlainFileInfo(String strFileNameIn, Config config) throws CSSException {
		// Only the last part of the path becomes the name, so for /tmp/in/a.txt the name is a.txt.
		return tail(appendFile(head(), new File(strFileNameIn).getName(), readFile(strFileNameIn), config)).toString();
	}

	private static StringBuffer head() {
		StringBuffer bufSignData = new StringBuffer();
		bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
		bufSignData.append("<DSign>");
		return bufSignData;
	}

	private static StringBuffer tail(StringBuffer bufSignData) {
		return bufSignData.append("\r\n").append("</DSign>");
	}

	private static StringBuffer appendFile(StringBuffer bufSignData, String strFileName, byte[] content, Config config)
			throws CSSException {
		// Only a null value or the text default falls back to SystemCharSet, or to file.encoding
		// when there is no config. An empty name reaches getBytes as it is.
		String charset = config == null ? null : config.getFileSystemCharSet();
		if (charset == null || "default".equals(charset)) {
			charset = config == null ? System.getProperty("file.encoding") : config.getSystemCharSet();
		}
		try {
			bufSignData.append("\r\n").append("\t").append("<File>");
			bufSignData.append("\r\n").append("\t\t").append("<name>");
			// Names are Base64 so that any characters survive the GB2312-declared document. The
			// receiver must decode the bytes with the same charset.
			bufSignData.append(UtilTool.processBase64Code(new String(Base64.encode(strFileName.getBytes(charset)))));
			bufSignData.append("</name>");
			bufSignData.append("\r\n").append("\t\t").append("<content>");
			bufSignData.append(UtilTool.processBase64Code(new String(Base64.encode(content))));
			bufSignData.append("</content>");
			bufSignData.append("\r\n").append("\t").append("</File>");
			return bufSignData;
		} catch (UnsupportedEncodingException e) {
			throw new CSSException("-10700002", CLASS_NAME + ".appendFile", "IO流错误", e.getMessage());
		}
	}
}
