/*
 * Wraps a remote signing service behind one stateful object: sign, verify, digest, random,
 * envelope and PDF calls go through a DSignClient held in dsclient, with the shared static Config
 * supplying algorithms and options. Nearly every method first clears longErrCode and strErrMsg,
 * then checks its arguments, calls the client, and stores the outcome in those two fields for
 * getErrorCode and getErrorMessage. Verification and decryption calls also store the recovered
 * plaintext, file name, file bytes and digest algorithm in instance fields, which getData, getFile
 * and the package processors read afterwards, so calls on one instance must not overlap.
 * Path-based variants build an XML description of the input file and reuse the byte-array methods.
 * The big* methods split large files into packages, write them with eight-digit length prefixes,
 * and rebuild the original file from that format.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.DSignClient;
import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.client.util.HelperUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.EnvelopResponseSet;
import cn.com.talvevo.assp.css.util.PDFUtil;
import cn.com.talvevo.assp.css.util.parser.EnvelopSimpResponseParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Methods report failure in two ways: by a null or empty return (the String results) and by a
 * returned or stored error code (the long results), where 0 means success.
 */
public class DSign {

	/**
	 * Used for the errors of the HTTP version query and of the PDF signing path.
	 */
	private static final Log LOGGER = LogFactory.getLog(DSign.class);
	/**
	 * Static, so one Config object is shared by every instance; each constructor call assigns
	 * Config.getInstance() to it again.
	 */
	private static Config config = null;
	/**
	 * Once true, init skips loading, even when a different file path is passed, until
	 * setIS_INITED(false) is called.
	 */
	private static boolean IS_INITED = false;
	/**
	 * 0 means the last operation succeeded; failures store negative codes, or positive ones where
	 * the source code string cannot be used and the positive fallback applies.
	 */
	private long longErrCode = 0L;
	private String strErrMsg = null;
	/**
	 * Holds the result of the last client call; getCertInfo, getTsaCertInfo and the TSA time
	 * getters read it, so they describe whichever sign or verify call ran last.
	 */
	private ResultSet rs = null; 
	private DSignClient dsclient = null;
	/**
	 * Read from the config again on every signing call, so a config change takes effect at the
	 * next signature.
	 */
	private String digestAlgID = null;
	/**
	 * Starts as "" instead of null, so getData and getPlainData return "" until a verification or
	 * decryption fills it.
	 */
	private String plainData = "";
	private byte[] plainByteData =null;
	private String rndigestAlgID = "";
	/**
	 * Filled only when the recovered plaintext came with a file name; getFile and the package
	 * processors write these bytes to disk.
	 */
	private byte[] filePlainData = null;
	/**
	 * "" means the last recovered plaintext was not a file; the verify and decrypt methods branch
	 * on this value.
	 */
	private String fileName = "";
	/**
	 * Fixed doDigest request sent by getServerVersion only to obtain a response; the response body
	 * is ignored.
	 */
	private static final String VERSION_REQ_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
			+ "<DSignContext Version =\"2.0\">"
			+ "<Request svcid=\"doDigest\">" 
			+ "<ParaInfo>"
			+ "<PlainText>cGxhaW5UZXh0VGVzdA==</PlainText>"
			+ "<DigestALG>MD5</DigestALG>" + "</ParaInfo>" + "</Request>"
			+ "</DSignContext>";
	
	public byte[] getPlainByteData() {
		return plainByteData;
	}

	public void setPlainByteData(byte[] plainByteData) {
		this.plainByteData = plainByteData;
	}

	/**
	 * Setting this to false lets the next init call load a configuration file again.
	 */
	public static void setIS_INITED(boolean is_inited) {
		IS_INITED = is_inited;
	}

	public void setFilePlainData(byte[] filePlainData) {
		this.filePlainData = filePlainData;
	}
	
	public byte[] getFilePlainData() {
		return filePlainData;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}

	public String getPlainData() {
		return plainData;
	}
	
	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public static Config getConfig() {
		return config;
	}

	/**
	 * Replaces the configuration for every instance, but creating another DSign afterwards assigns
	 * Config.getInstance() to it again.
	 */
	public static void setConfig(Config config) {
		DSign.config = config;
	}

	/**
	 * 构造函数
	 * 
	 * 创建客户端对象并获取配置实例。
	 */
	public DSign() {
		// Each instance gets its own client, so client mode flags such as setP1 and setXML affect
		// only this instance.
		dsclient = new DSignClient();
		// Overwrites the shared static config, undoing any earlier setConfig call.
		config = Config.getInstance();
		// Starts with an empty result so that rs.clear() in the verify methods and getCertInfo
		// work before any call has been made.
		rs = new ResultSet();
	}

	/**
	 * 初始化DSign环境。
	 *
	 * 加载配置文件，仅在尚未初始化时加载。
	 * 
	 * @param filePath
	 *            配置文件名
	 * @return 如果是布尔值逻辑真，则表示读取配置文件成功，否则失败
	 */
	public synchronized static boolean init(String filePath) {
		// Synchronized and static, so concurrent callers load the shared configuration only once.
		if (!IS_INITED) {
			try {
				if (config == null) {
					config = Config.getInstance();
				}
				config.loadConfig(filePath, false);
			} catch (CSSException e) {
				// IS_INITED stays false, so a later init call tries loading again.
				return false;
			}
			IS_INITED = true;
		}
		return IS_INITED;
	}

	/** 获取错误码 */
	public long getErrorCode() {
		return longErrCode;
	}

	/** 获取错误信息 */
	public String getErrorMessage() {
		return strErrMsg;
	}

	/**
	 * 空实现，始终返回0。
	 */
	public long setAlgorithm(String strSignType, String strEncType) {
		// Ignores both arguments; the signing and envelope methods read their algorithms from the
		// config instead.
		return 0L;
	}

	/**
	 * 功能描述：获取解析后的原文。
	 * <p>
	 * 该方法是用于获取验签或解密解析后的原文，可能会用到的调用方法如下：<br>
	 * verifyDetachedSign(byte[], byte[])<br>
	 * simpleVerifySign(byte[], byte[])<br>
	 * verifyAttachedSign(byte[])<br>
	 * verifySubsequent(byte[])<br>
	 * decryptEnvelop(byte[])<br>
	 * verifySignedEnvelop(byte[])<br>
	 */
	public String getData() {
		return this.plainData;
	}
    
	/**
	 * 功能描述：获取解析后的原文。
	 * <p>
	 * 该方法是用于获取验签或解密解析后的原文，可能会用到的调用方法如下：<br>
	 * verifyDetachedSign(byte[], byte[])<br>
	 * simpleVerifySign(byte[], byte[])<br>
	 * verifyAttachedSign(byte[])<br>
	 * verifySubsequent(byte[])<br>
	 * decryptEnvelop(byte[])<br>
	 */
	public byte[] getByteData() {
		return this.plainByteData;
	}
	/**
	 * 功能描述：获取原文的摘要算法
	 * <p>
	 * 该方法是用于获取原文的摘要算法，可能会用到的调用方法如下：<br>
	 * verifyDetachedSign(byte[], byte[])<br>
	 * simpleVerifySign(byte[], byte[])<br>
	 * verifySubsequent(byte[])<br>
	 * verifyAttachedSign(byte[])
	 */
	public String getRndigestAlgID() {
		return this.rndigestAlgID;
	}

	/**
	 * 功能描述：获取认证系统服务器版本号
	 * <p>
	 * 该方法是用于获取认证系统服务器版本号，可能会用到的调用方法如下：<br>
	 * getServerVersion()
	 */
	public String getServerVersion() {
		// Returns null whenever the request fails or the server sends no SS-Server-Version header;
		// longErrCode is not touched.
		String serverVersion = null;
		HttpURLConnection httpurlconnection = null;
		OutputStream outputstream = null;
		URL url = null;
		try {
			// The request goes to the same server URL the client uses.
			url = config.getServerUrl();
			httpurlconnection = (HttpURLConnection) url.openConnection();
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setUseCaches(false);
			httpurlconnection.setRequestMethod("POST");

			httpurlconnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			
			// The length is counted in UTF-8 bytes to match the bytes actually written below, not
			// the character count of the string.
			int xmlLength = VERSION_REQ_XML.getBytes("UTF-8").length;
			httpurlconnection.setRequestProperty("Content-Length", Integer.toString(xmlLength));
			outputstream = httpurlconnection.getOutputStream();
			outputstream.write(VERSION_REQ_XML.getBytes("UTF-8"));
			outputstream.flush();
		} catch (Exception e1) {
			try {
				if (outputstream != null) {
					outputstream.close();
				}
			} catch (Exception e2) {
			}
			try {
				if (httpurlconnection != null) {
					httpurlconnection.disconnect();
				}
			} catch (Exception e3) {
			}
			this.strErrMsg = "\u53d1\u9001\u8bf7\u6c42\u8d85\u65f6\uff01";
			LOGGER.error("errorMessage: " + strErrMsg,e1);
		}
		try {
			// The body is read and thrown away; only the response header is wanted, and reading
			// the stream first makes sure the response has arrived.
			InputStream in = httpurlconnection.getInputStream();
			byte[] content = new byte[1024];
			while (in.read(content) > 0) {
			}
			serverVersion = httpurlconnection.getHeaderField("SS-Server-Version");
		} catch (Exception e) {
			this.strErrMsg = e.getMessage();
			LOGGER.error("errorMessage: " + strErrMsg,e);
		} finally {
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException ioe) {
					this.strErrMsg = ioe.getMessage();
				}
			}
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}
		}
		return serverVersion;
	}

	/**
	 * 功能描述：摘要服务
	 * <p>
	 * 该方法是用于获取指定摘要算法的摘要值，可能会用到的调用方法如下：<br>
	 * digest(String, String)
	 */
	public String digest(String plainText, String digestALG) {
		// Only digestALG is checked; plainText goes to the client unchecked.
		String lreturnValue = null;
		longErrCode = 0;
		strErrMsg = null;
		EnvelopResponseSet eResSet = new EnvelopResponseSet();
		String serverResponseXml = null;
		try {
			

			if (CommUtil.isNull(digestALG)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			// The client returns a response XML; a null or empty response skips parsing and leaves
			// the result null with code 0.
			serverResponseXml = dsclient.digest(plainText, digestALG);
			if ((serverResponseXml != null) && (serverResponseXml.length() > 0)) {
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				eResSet = esrp.parserXML(serverResponseXml);
				// On success the digest value is taken from the parsed plain-data field.
				if (eResSet.isSucceed()) {
					lreturnValue = eResSet.getPlainData();
				} else {
					// The server's error code string is parsed into longErrCode.
					longErrCode = Long.parseLong(eResSet.getErrCode());
				    lreturnValue = null;
				}
			}

		} catch (CSSException e) {
		    strErrMsg = e.getDescription();
		}
		return lreturnValue;
	}
	
	/**
	 * 功能描述：摘要服务
	 * <p>
	 * 该方法是用于获取指定摘要算法的摘要值,包含原文编码格式，可能会用到的调用方法如下：<br>
	 * digest(String, String, String)
	 */
	public String digest(String plainText, String digestALG, String charSet) {
		String lreturnValue = null;
		longErrCode = 0;
		strErrMsg = null;
		EnvelopResponseSet eResSet = new EnvelopResponseSet();
		String serverResponseXml = null;
		try {
			

			if (CommUtil.isNull(digestALG)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			// The charset goes to the three-argument client call only when it is non-null and
			// non-empty; otherwise the two-argument call is used, as in digest(String, String).
			if (null != charSet && !"".equals(charSet)) {
				serverResponseXml = dsclient.digest(plainText, digestALG,
						charSet);
			} else {
				serverResponseXml = dsclient.digest(plainText, digestALG);
			}
			
			if ((serverResponseXml != null) && (serverResponseXml.length() > 0)) {
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				eResSet = esrp.parserXML(serverResponseXml);
				if (eResSet.isSucceed()) {
					lreturnValue = eResSet.getPlainData();
				} else {
					longErrCode = Long.parseLong(eResSet.getErrCode());
				    lreturnValue = null;
				}
			}

		} catch (CSSException e) {
		    strErrMsg = e.getDescription();
		}
		return lreturnValue;
	}

	/**
	 * 功能描述：获取随机数。 
	 * <p>
	 * 该方法是用于从服务器获取随机数，retType为"16"时返回十六进制字符串的字节，可能会用到的调用方法如下：<br>
	 * generateRandom(int, String)
	 */
	public byte[] generateRandom(int length,String retType) {
		// Fetches random bytes from the server, unlike generateRandom(int), which makes them
		// locally.
		byte[] lreturnValue = null;
		longErrCode = 0;
		strErrMsg = null;

		// Lengths of 0 or less are rejected before any network call.
		if (length < 1) {
			longErrCode = -10002060L;
			strErrMsg = "\u968f\u673a\u6570\u957f\u5ea6\u8981\u5927\u4e8e0\uff01";
			return lreturnValue;
		}

		try {
			String strValue = dsclient.genRandom(length);
			// An empty server answer is reported as its own error code instead of being decoded.
			if (strValue == null || strValue.length() < 1) {
				longErrCode = -10002059L;
				strErrMsg = "\u83b7\u53d6\u968f\u673a\u6570\u5931\u8d25\uff01";
				lreturnValue = null;
				return lreturnValue;
			}
			
			// The server sends the random bytes in Base64.
			lreturnValue = Base64.decode(strValue);
			
			// With retType "16" (any case), the array returned holds the characters of the hex
			// string, not the raw random bytes, so it is longer than the decoded data.
			if (retType != null && retType.equalsIgnoreCase("16")) {
				lreturnValue = HelperUtil.bytesToHexString(lreturnValue).getBytes();
			}
		} catch (CSSException e) {
			// An exception's string code becomes the numeric error code through
			// UtilTool.convertStr2Long; the exception paths pass the negative -10700000 as the
			// second argument.
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		}
		return lreturnValue;
	}

	/**
	 * 功能描述：简单数字签名服务。
	 * <p>
	 * 该方法是用于对信息进行简单数字签名，可能会用到的调用方法如下：<br>
	 * simpleSign(String, byte[])
	 */
	public String simpleSign(String applyID, byte[] plainData) {

		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;

		try {
			// CommUtil.isNull rejects the input before any client call.
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			digestAlgID = config.getDigestAlg();
			// The config chooses the client call: position 0 uses doSign with all three flags
			// false, any other value uses doQuickSign.
			if(config.getHashActionPosition() == 0){
				signedData = dsclient.doSign(plainData, false, false,false, digestAlgID,applyID);
			}else{
				signedData = dsclient.doQuickSign(plainData, true, false,digestAlgID,applyID);
			}
			
			if (signedData != null && signedData.length > 0) {
				// The Base64 text of the signature is passed through processBase64Code before it
				// is returned.
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
			
			// rs is refreshed only on success; when the client throws, rs keeps the result of the
			// previous call.
			rs = dsclient.getRs();
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		}

		return strRtnValue;
	}


	/**
	 * 功能描述：PDF简单数字签名服务(Detached)
	 * <p>
	 * 该方法是用于对PDF文件进行简单数字签名(Detached)，可能会用到的调用方法如下：<br>
	 * detachSignPDF(String, String, String)
	 */
	public String detachSignPDF(String strDN, String strFileNameIn, String strFileNameOut) {
		// Signs a PDF in four steps: load and re-save it in place, clear its signature area, sign
		// an XML description of the file, then write the signature into the output PDF.
		String strSignedResult = null;
		

		String setNullResult = "";
		String setPDFSignDataRe = "";
		String strXmlPlainFileInfo = "";
		ArrayList alData = null;
		
		PDDocument pdfdocument = null;
		
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			return null;
		}
		
		try {
            // PDFBox loads the input and saves it back to the same path, so the caller's input
            // file is rewritten even if signing fails later.
            pdfdocument = PDDocument.load(new FileInputStream(strFileNameIn));
            pdfdocument.save(new FileOutputStream(strFileNameIn));
			// Clearing the signature area before signing gives verifyDetachSignPDF the same bytes
			// to check, because it clears the area of its copy the same way before verifying.
			setNullResult = PDFUtil.setPDFSignDataNull(strFileNameIn);
			// PDFUtil reports failure by returning the string "error", not by throwing.
			if ("error".equals(setNullResult)) {
				longErrCode = -10703223L;
				strErrMsg = "\u8bfb\u53d6PDF\u6587\u4ef6\u9519\u8bef\uff01";
				return null;				
			}
			
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(strFileNameIn);
			
			// The single-element list holds the input path; "F" is passed as the data type to the
			// XML builder.
			strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F")).toString();
			
			//调用签名方法
			strSignedResult = detachSign(strDN, strXmlPlainFileInfo.getBytes());

			// detachSign has already set the error fields, so this early return only passes its
			// failure on.
			if (null == strSignedResult || 0 == strSignedResult.length()) {
				return null;
			}
			//将签名结果写入PDF文件
			setPDFSignDataRe = PDFUtil.setPDFSignData(strSignedResult,
					strFileNameIn, strFileNameOut);	
			if ("error".equals(setPDFSignDataRe)) {
				longErrCode = -10703223L;
				strErrMsg = "\u8bfb\u53d6PDF\u6587\u4ef6\u9519\u8bef\uff01";
				return null;				
			}
			// The signature string is returned as well as embedded, so the caller can store it
			// separately.
			return strSignedResult;
		} catch ( CSSException e) {	
			
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
		    longErrCode = 10700000L;
		    strErrMsg = e.getMessage();
		    LOGGER.error(e.getMessage(),e);
		    return null;
		}finally{
			// The PDFBox document is closed on every path, and a failure while closing is ignored.
			try {
				if(pdfdocument != null){
					pdfdocument.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 功能描述：验证PDF文件的数字签名(Detached)
	 * <p>
	 * 该方法是用于验证PDF文件的数字签名(Detached)，可能会用到的调用方法如下：<br>
	 * verifyDetachSignPDF(String)
	 */
	public long verifyDetachSignPDF(String strPDFFileName) {

		// Verifies a PDF signed by detachSignPDF, working on a temporary copy so the caller's file
		// is left unchanged.
		File pdfFiles = null;
		
		// An empty path returns -10703222 straight away.
		if (CommUtil.isNull(strPDFFileName)) {
			longErrCode = -10703222L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u5e26\u7b7e\u540d\u7ed3\u679c\u7684\u6587\u4ef6\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			return longErrCode;
		}
			
		byte[] byteSignedData = null;
		String signData = "";
		String setNullResult = "";
		
		String strXmlPlainFileInfo = "";
		ArrayList alData = null;

		long longReturn = 0;
		
		try {
			//复制PDF文件
			pdfFiles = File.createTempFile("temp", ".pdf");
			FileUtils.copyFile(new File(strPDFFileName), pdfFiles);
			
			//取签名结果
			signData = PDFUtil.getPDFSignData(pdfFiles.getPath());
			if ("error".equals(signData)) {
				longErrCode = -10703223L;
				strErrMsg = "\u8bfb\u53d6PDF\u6587\u4ef6\u9519\u8bef\uff01";
				return longErrCode;				
			}	
			
			//得到Detached验签的原文Data内容
			setNullResult = PDFUtil.setPDFSignDataNull(pdfFiles.getPath());
			if ("error".equals(setNullResult)) {
				longErrCode = -10703223L;
				strErrMsg = "\u8bfb\u53d6PDF\u6587\u4ef6\u9519\u8bef\uff01";
				return longErrCode;				
			}
				
			byteSignedData = (signData == null) ? null : signData.getBytes();
			
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(pdfFiles.getPath());
		    // Unlike the signing side, the original path is passed as a third argument alongside
		    // the copy's path.
		    strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F", strPDFFileName))
					.toString();
			
		} catch (IOException e) {
					
		} catch (CSSException e) {			
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
			return longErrCode;
		}finally{
			// The temporary copy is deleted before verification; only the XML string built from it
			// is used afterwards.
			if(pdfFiles != null){
				pdfFiles.delete();
			}
		}
		//调用验签方法
		longReturn = verifyDetachedSign(byteSignedData, strXmlPlainFileInfo.getBytes());

		return longReturn;
	}

	/**
	 * 功能描述：数字签名服务(Detached)。
	 * <p>
	 * 该方法是用于对信息进行数字签名，可能会用到的调用方法如下：<br>
	 * detachSign(String, byte[])
	 */
	public String detachSign(String applayID,byte[] plainData) {

		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;

		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			digestAlgID = config.getDigestAlg();
			// doSign is called with flags false, true, false, the same pattern the file and PDF
			// variants rely on.
			signedData = dsclient.doSign(plainData, false, true,false,
					digestAlgID,applayID);
			
			// rs is taken from the client before the result is encoded, so certificate queries
			// work even when the signature comes back empty.
			rs = dsclient.getRs();

			if (signedData != null && signedData.length > 0) {
			    int packageSize = config.getPackageSize();
			    // A package size of 0 returns plain Base64; any other value passes it through
			    // processBase64Code first, unlike the other signing methods, which always do.
			    if(packageSize == 0){
			    	strRtnValue = new String(Base64.encode(signedData));
			    }else{
			    	strRtnValue = UtilTool.processBase64Code(new String(Base64
				    		.encode(signedData)));
			    }
			}

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		}
		return strRtnValue;
	}
	
	
	/**
	 * 功能描述：数字签名服务(Detached)。
	 * <p>
	 * 该方法是用于对输入流信息进行数字签名，可能会用到的调用方法如下：<br>
	 * detachSign(String, InputStream)
	 */
	public String detachSign(String applyID, InputStream is) {

		// The method never closes is; the caller owns the stream.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;

		try {
			if (null == is) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}

			digestAlgID = config.getDigestAlg();
			
			// Only this overload falls back to "SHA-1" when the configured digest algorithm is
			// blank.
			if ((digestAlgID == null) || (digestAlgID.trim().length() == 0)){
			    digestAlgID = "SHA-1";
			}
			
			// With hash position 0 the whole stream is read into memory in 4 KB reads and signed
			// as bytes; otherwise the client reads the stream itself.
			if(config.getHashActionPosition() == 0){
				ByteArrayOutputStream source = new ByteArrayOutputStream();
	        	byte[] buf = new byte[4096];
	        	int len =  -1;
	        	while( (len = is.read(buf)) != -1){
	        		source.write( buf, 0, len );
	        	}
	        	source.flush();
				signedData = dsclient.doSign(source.toByteArray(), false, true, false, digestAlgID, applyID);
				source.close();
			}else{
				signedData = dsclient.doSign(is, true, false, digestAlgID,applyID);
			}
			
			rs = dsclient.getRs();

			if (signedData != null && signedData.length > 0) {
			    strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long(e.getMessage(),
					-10700000L);
			strErrMsg = e.getMessage();
		}
		return strRtnValue;
	}

	/**
	 * 功能描述：验证数字签名服务(Detached)。
	 * <p>
	 * 该方法是用于验证对信息进行的数字签名，可能会用到的调用方法如下：<br>
	 * verifyDetachedSign(byte[], byte[])
	 */
	public long verifyDetachedSign(byte[] signedData, byte[] plainData) {
		longErrCode = 0;
		strErrMsg = null;
		// The old result is cleared first so that certificate queries after a failed call do not
		// return stale data.
		rs.clear();
		long lRtnValue = 0L;

		try {
			// Both inputs are required, and each empty one gets the same -10700101 error.
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			// The signature may arrive as Base64 text; convertBase64 and decode turn it into
			// binary, and the config selects which certificate and timestamp details the result
			// should carry.
			rs = dsclient.verifySign(plainData, Base64.decode(UtilTool
					.convertBase64(signedData)), 
					config.getBaseInfo(),
					config.getCertBaseInfo(),
					config.getCertExtendInfo(),
					config.getTsaCertBaseInfo());
			// An unsuccessful result passes positive 10700000 to convertStr2Long, unlike the
			// negative value on the exception path.
			if(!rs.isSucceed()){
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			}else{
				 // The digest algorithm reported by the server is stored for getRndigestAlgID.
				 this.rndigestAlgID = rs.getDigestAlgID();
				 byte[] plaindata = rs.getPlainData();
				 this.fileName = rs.getFileName();
				 // With no file name the plaintext is kept both as a string (platform default
				 // charset) and as bytes; otherwise only filePlainData is set, for getFile.
				 if(fileName.equals("")){
					 setPlainData(new String(plaindata));
					 setPlainByteData(plaindata);
				 }else {						 
					// 原文是文件 
					 setFilePlainData(plaindata);					 
				 }
				 
				 // A successful verification can still carry an error code: the code is returned
				 // with a fixed message while longErrCode stays 0, so callers must check the
				 // return value, not getErrorCode.
				 if(null != rs.getErrcode() && !("".equals(rs.getErrcode()))){
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
					this.strErrMsg = "\u9a8c\u7b7e\u6210\u529f\uff0c\u4f46\u8bc1\u4e66\u5df2\u8fc7\u671f";
				}
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		}
		return lRtnValue;
	}
	
	/**
	 * 功能描述：验证数字签名服务(Detached)。
	 * <p>
	 * 该方法是用于验证对输入流信息进行的数字签名，可能会用到的调用方法如下：<br>
	 * verifyDetachedSign(byte[], InputStream)
	 */
	public long verifyDetachedSign(byte[] signedData, InputStream is){
		// The caller owns is; only the buffered copy made here is closed.
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0L;

		try {
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			if (null == is) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}	
			
			// Hash position 0 buffers the entire stream in memory before verifying, as
			// detachSign(String, InputStream) does when signing.
			if(config.getHashActionPosition() == 0){
				ByteArrayOutputStream source = new ByteArrayOutputStream();
	        	byte[] buf = new byte[4096];
	        	int len =  -1;
	        	while( (len = is.read(buf)) != -1){
	        		source.write( buf, 0, len );
	        	}
	        	source.flush();
				rs = dsclient.verifySign( source.toByteArray(), Base64.decode(UtilTool
						.convertBase64(signedData)), 
						config.getBaseInfo(),
						config.getCertBaseInfo(),
						config.getCertExtendInfo(),
						config.getTsaCertBaseInfo());
				source.close();
			}else{
				rs = dsclient.verifySign(is, Base64.decode(UtilTool
		                .convertBase64(signedData)),
		                config.getBaseInfo(),
		                config.getCertBaseInfo(),
		                config.getCertExtendInfo(),
		                config.getTsaCertBaseInfo());
			}
			
			// Unlike the byte-array overload, no plaintext fields are filled on success.
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(),
						10700000L);
				strErrMsg = rs.getErrDisc();
				longErrCode = lRtnValue;
			}
			// This check runs after the failure branch too, so whenever the result carries an
			// error code the return value is that code.
			if (null != rs.getErrcode() && !("".equals(rs.getErrcode()))) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(),
						10700000L);
				this.strErrMsg = "\u9a8c\u7b7e\u6210\u529f\uff0c\u4f46\u8bc1\u4e66\u5df2\u8fc7\u671f";
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
			longErrCode = lRtnValue;
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long(e.getMessage(),
					-10700000L);
			strErrMsg = e.getMessage();
			lRtnValue = longErrCode;
		}
		return lRtnValue;
	}

	/**
	 * 功能描述：验证数字签名服务。
	 * <p>
	 * 该方法是用于简单验证对信息进行的数字签名，可能会用到的方法如下：<br>
	 * simpleVerifySign(byte[], byte[]) <br>
	 * 该方法与 verifyDetachedSign(byte[], byte[])相同，所以调用verifyDetachedSign(byte[], byte[])<br>
	 */
	public long simpleVerifySign(byte[] signedData, byte[] plainData) {
		return verifyDetachedSign(signedData, plainData);
	}

	/**
	 * 功能描述：从证书中取出证书解析信息。
	 * <p>
	 * 该方法是用于从证书中取出证书解析信息，可能会用到的方法如下：<br>
	 * getCertInfo(String, int, String)
	 */
	public String getCertInfo(String strCertType, int intInfoType, String strOID) {

		// A null or empty type returns "" instead of an error code.
		if (CommUtil.isNull(strCertType)) {
			return "";
		}

		// "VS" (any case) is the only certificate type handled; the data comes from the last
		// result stored in rs.
		if (strCertType.equalsIgnoreCase("VS")) {
			if (this.rs == null) {
				return "";
			}

			// A non-blank OID takes precedence over intInfoType.
			if (strOID != null && strOID.trim().length() != 0) {
				return rs.getCertItemValue(strOID);
			}

			// Info types 0 to 7 select subject DN, issuer DN, serial number, version, mail address
			// taken from the subject DN, validity start, validity end and the Base64 certificate;
			// any other value gives "".
			switch (intInfoType) {
			case 0:
				return rs.getCertItemValue("subjectdn");

			case 1:
				return rs.getCertItemValue("issuerdn");

			case 2:
				return rs.getCertItemValue("serialnumber");

			case 3:
				return rs.getCertItemValue("version");

			case 4:
				return UtilTool.getMailFormDN(rs.getCertItemValue("subjectdn"));

			case 5:
				return rs.getCertItemValue("notbefore");

			case 6:
				return rs.getCertItemValue("notafter");

			case 7:
				return rs.getBase64DsCert();

			default:
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 功能描述：从时间戳证书中取出证书解析信息。
	 * <p>
	 * 该方法是用于从时间戳证书中取出证书解析信息，可能会用到的方法如下：<br>
	 * getTsaCertInfo(String)
	 */
	public String getTsaCertInfo(String itemName) {
		// Reads the timestamp item from the result of the last sign or verify call.
		return rs.getTsaValue(itemName);
	}

	/**
	 * 功能描述：获取时间戳中的日期时间信息。
	 * <p>
	 * 该方法是用于获取时间戳中的日期时间信息，可能会用到的调用方法如下：<br>
	 * getTsaTime()
	 */
	public Date getTsaTime() {
		return rs.getTsaTime();
	}

	/**
	 * 功能描述：获取时间戳中的毫秒数。
	 * <p>
	 * 该方法是用于获取时间戳中的毫秒数，可能会用到的方法如下：<br>
	 * getTsaTimeByMS()
	 */
	public Date getTsaTimeByMS() {
		return rs.getTsaTimeByMS();
	}

	/**
	 * 功能描述：数字签名服务(Attached)
	 * <p>
	 * 该方法是用于对信息进行数字签名，可能会用到的调用方法如下：<br>
	 * attachSign(String, byte[])
	 */
	public String attachSign(String applayID,byte[] plainData) {

		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;

		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			digestAlgID = config.getDigestAlg();
			
			// doSign is called with the attached flags true, true, false; subsequentVerifySign
			// sets the third flag as well.
			signedData = dsclient.doSign(plainData, true, true,false, digestAlgID,applayID);
			
			rs = dsclient.getRs();

			if (signedData != null && signedData.length > 0) {
			    strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		}

		return strRtnValue;
	}

	/**
	 * 功能描述：验证数字签名服务(Attached)
	 * <p>
	 * 该方法是用于验证对信息进行的数字签名，可能会用到的调用方式如下：<br>
	 * verifyAttachedSign(byte[])
	 */
	public long verifyAttachedSign(byte[] signedData) {

		longErrCode = 0;
		strErrMsg = null;
		rs.clear();

		long lRtnValue = 0L;
		// Stays null because an attached signature carries its own content; the server returns it
		// in the result.
		byte[] plainData = null;

		try {
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}

			// Same verification call as the detached case, with null passed in place of the
			// plaintext.
			rs = dsclient.verifySign(plainData, Base64.decode(UtilTool
					.convertBase64(signedData)), 
					config.getBaseInfo(),
					config.getCertBaseInfo(),
					config.getCertExtendInfo(),
					config.getTsaCertBaseInfo());
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				// On success the embedded plaintext is stored for getData, getByteData or getFile,
				// and encryptSignedEnvelop's counterpart relies on it.
				this.rndigestAlgID = rs.getDigestAlgID();
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (fileName.equals("")) {
					setPlainData(new String(plaindata));
					setPlainByteData(plaindata);
				} else {
					// 原文是文件
					setFilePlainData(plaindata);
				}
				
				if (null != rs.getErrcode() && !("".equals(rs.getErrcode()))) {
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(),
							10700000L);
					this.strErrMsg = "\u9a8c\u7b7e\u6210\u529f\uff0c\u4f46\u8bc1\u4e66\u5df2\u8fc7\u671f";
				}
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		}

		return lRtnValue;
	}

	/**
	 * 功能描述：复印签名服务。
	 * <p>
	 * 该方法是用于对信息进行复印签名，可能会用到的调用方法如下：<br>
	 * subsequentVerifySign(String, byte[])
	 */
	public String subsequentVerifySign(String applayID,byte[] plainData) {

		longErrCode = 0;
		strErrMsg = null;
		// Starts as "", so a failure returns "" here where the other signing methods return null.
		String strRtnValue = "";
		byte[] signedData = null;

		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			this.digestAlgID = config.getDigestAlg();
			
			// All three flags are true, the only difference from attachSign's call.
			signedData = dsclient.doSign(plainData, true, true,true,
					digestAlgID,applayID);
			rs = dsclient.getRs();

			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		}
		return strRtnValue;
	}

	/**
	 * 功能描述：验证复印签名服务。
	 * <p>
	 * 该方法是用于验证对信息进行的复印签名，可能会用到的调用方法如下：<br>
	 * verifySubsequent(byte[])
	 */
	public long verifySubsequent(byte[] signedData) {

		longErrCode = 0;
		strErrMsg = null;
		rs.clear();

		long lRtnValue = 0L;
		byte[] plainData = null;

		try {
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			// Unlike the other verifications, no timestamp info selector is passed.
			rs = dsclient.verify4Subsequent(plainData, Base64.decode(UtilTool
					.convertBase64(signedData)), 
					config.getBaseInfo(),
					config.getCertBaseInfo(),
					config.getCertExtendInfo());
			if (!rs.isSucceed()) {
			    lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
			    
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				this.rndigestAlgID = rs.getDigestAlgID();
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				 if(fileName.equals("")){
					 setPlainData(new String(plaindata));
					 setPlainByteData(plaindata);
				 }else {						 
					// 原文是文件 
					 setFilePlainData(plaindata);					 
				 }
				 // As in verifyDetachedSign, an error code on success is returned while
				 // longErrCode stays 0.
				 if(null != rs.getErrcode() && !("".equals(rs.getErrcode()))){
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
					this.strErrMsg = "\u9a8c\u7b7e\u6210\u529f\uff0c\u4f46\u8bc1\u4e66\u5df2\u8fc7\u671f";
				}

			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		}

		return lRtnValue;
	}

	/**
	 * 功能描述：数字信封加密服务。
	 * <p>
	 * 该方法是用于对信息制作数字信封，可能会用到的调用方法如下：<br>
	 * encryptEnvelop(String[], byte[])
	 */
	public String encryptEnvelop(String[] strCertAlias, byte[] bOrgData) {

		longErrCode = 0;
		strErrMsg = null;
		EnvelopResponseSet eResSet = new EnvelopResponseSet();
		String envelopData = null;
		// encAlg is null at this point, so the algorithm always comes from config.getEncAlg().
		String encAlg = null;
		String serverResponseXml = null;

		try {
			if (CommUtil.isNull(bOrgData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			if (CommUtil.isNull(encAlg)) {
				encAlg = config.getEncAlg();
			}
			
			// The server answer is a response XML parsed by EnvelopSimpResponseParser; the
			// envelope text is one of its fields.
			serverResponseXml = dsclient.makeEnvelop(strCertAlias, bOrgData,
					encAlg);
			if ((serverResponseXml != null) && (serverResponseXml.length() > 0)) {
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				eResSet = esrp.parserXML(serverResponseXml);
				if (eResSet.isSucceed()) {
					envelopData = eResSet.getEnvelopData();
				} else {
					longErrCode = UtilTool.convertStr2Long(
							eResSet.getErrCode(), -10700000L);
					strErrMsg = eResSet.getErrDisc();

					// Failures return "", not null; callers such as encryptSignedEnvelop test for
					// both.
					return "";
				}
			} else {
				// 定义错误码
				longErrCode = -10703108L;
				// 服务器返回报文为空
				strErrMsg = "\u670d\u52a1\u5668\u8fd4\u56de\u62a5\u6587\u4e3a\u7a7a";

				return "";
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();

			return "";
		}

		return envelopData;
	}

	/**
	 * 功能描述：数字信封解密服务。
	 * <p>
	 * 该方法是用于对数字信封进行解密，可能会用到的调用方法如下：<br>
	 * decryptEnvelop(byte[])
	 */
	public long decryptEnvelop(byte[] bEnvelop) {

		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0L;
		rs.clear();

		try {
			if (CommUtil.isNull(bEnvelop)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			// bEnvelop is checked above, and on success the server's result holds the decrypted
			// bytes and an optional file name.
			rs = dsclient.unEnvelop(bEnvelop);

			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(),
						10700000L);

				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				// Without a file name the plaintext goes to plainData and plainByteData, which
				// decryptSignedEnvelop reads next.
				byte[] plaindata = rs.getPlainData();
			    this.fileName = rs.getFileName();
			    if(fileName.equals("")){
			    	setPlainData(new String(plaindata));
			    	setPlainByteData(plaindata);
			    }else {
			           // 原文是文件
                        String fileSystemChartSet = Config.getInstance().getFileSystemCharSet();
                        String systemCharSet = Config.getInstance().getSystemCharSet();
                        if (null != fileSystemChartSet
                                    && !("default".equals(fileSystemChartSet))) {
                            // Equal charsets decode once; different ones decode with the
                            // file-system charset, turn the text back into bytes with the platform
                            // default, and decode those with the system charset.
                            if (fileSystemChartSet.equals(systemCharSet)) {
                                this.fileName = new String(Base64.decode(this.fileName),
                                            fileSystemChartSet);
                            }
                            else {
                                String tempStr = new String(Base64.decode(this.fileName),
                                            fileSystemChartSet);
                                this.fileName = new String(tempStr.getBytes(), systemCharSet);
                            }

                        } else {
                            // A null or "default" file-system charset decodes with the system
                            // charset directly.
                            this.fileName = new String(Base64.decode(this.fileName), systemCharSet);
                        }
                    
			    	setFilePlainData(plaindata);
			    }
			}
		} catch (CSSException e) {
			// The exception path returns at once, passing positive 10700000 to convertStr2Long
			// here.
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					10700000L);
			strErrMsg = e.getDescription();
			return longErrCode;
		} catch (UnsupportedEncodingException e) {			
			strErrMsg = "Encoding the fileName error!";
		}

		return lRtnValue;
	}

	/**
	 * 功能描述：创建签名数字信封服务。
	 * <p>
	 * 该方法是用于创建签名数字信封，目前只支持一个原文，可能会用到的调用方法如下：<br>
	 * createSignedEnvelop(String, String[], ArrayList)
	 */
	public String createSignedEnvelop(String strSignCertAlias, String[] strEncCertAlias, ArrayList alOrgData) {

		String signedEnvelopData = null;
		// Exactly one original is accepted; any other count returns null with -10703105.
		if ( alOrgData.size() == 1 ) {
			longErrCode = 0;
			strErrMsg = null;
			EnvelopResponseSet eResSet = new EnvelopResponseSet();
			String serverResponseXml = null;
	
			try {
		
				// The list element must be a byte array; the last two arguments are passed as
				// empty strings.
				serverResponseXml = dsclient.makeSignedEnvelop(
						strSignCertAlias, strEncCertAlias, (byte[]) alOrgData.get(0), "","");
				if ((serverResponseXml != null) && (serverResponseXml.length() > 0)) {
					EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
					eResSet = esrp.parserXML(serverResponseXml);
					if (eResSet.isSucceed()) {
						signedEnvelopData = eResSet.getSignedEnvelopData();
					} else {
				        longErrCode = UtilTool.convertStr2Long(eResSet.getErrCode(), -10700000L);					    
				        strErrMsg = eResSet.getErrDisc();
				        // The failure paths return null, since signedEnvelopData has not been
				        // assigned.
				        return signedEnvelopData;
				    }
				} else {
					// 定义错误码
			        longErrCode = -10703108L;				    
					// 服务器返回报文为空
				    strErrMsg = "\u670d\u52a1\u5668\u8fd4\u56de\u62a5\u6587\u4e3a\u7a7a";
					return signedEnvelopData;
				}
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);				    				
			    strErrMsg = e.getDescription();
			    return signedEnvelopData; 
			}
		} else {
			longErrCode = -10703105L;
			strErrMsg = "\u7528\u4e8e\u5e94\u7528\u6269\u5c55\uff0c\u76ee\u524d\u672a\u652f\u6301\uff0c\u8bf7\u4e0d\u8981\u5728ArrayList\u4e2d\u6dfb\u52a0\u4e00\u4e2a\u4ee5\u4e0a\u7684\u539f\u6587\uff01";
		}
		return signedEnvelopData;
	}

	/**
	 * 功能描述：先签名后加密服务。
	 * <p>
	 * 该方法是用于先进行Attached签名再制作数字信封，可能会用到的调用方法如下：<br>
	 * encryptSignedEnvelop(String, String[], ArrayList)
	 */
	public String encryptSignedEnvelop(String strSignCertAlias, String[] strEncCertAlias, ArrayList alOrgData) {
		String signedEnvelopData = null;
		String signReturn = null;
		if (alOrgData.size() == 1) {
			// Step one produces an attached signature, whose Base64 text is what gets enveloped.
			signReturn = this.attachSign(strSignCertAlias, (byte[]) alOrgData.get(0));
		} else {
			longErrCode = -10703105L;
			strErrMsg = "\u7528\u4e8e\u5e94\u7528\u6269\u5c55\uff0c\u76ee\u524d\u672a\u652f\u6301\uff0c\u8bf7\u4e0d\u8981\u5728ArrayList\u4e2d\u6dfb\u52a0\u4e00\u4e2a\u4ee5\u4e0a\u7684\u539f\u6587\uff01";
		}

		// A null or empty signature skips the envelope; the next lines read the same error fields
		// they assign, so the codes set by attachSign or the size check remain.
		if (!"".equals(signReturn) && signReturn != null) {
			// The signature text is turned into bytes with the platform default charset and
			// enveloped for the recipients.
			signedEnvelopData = encryptEnvelop(strEncCertAlias, signReturn.getBytes());
		} else {
			longErrCode = this.getErrorCode();
			strErrMsg = this.getErrorMessage();
		}
		// An empty envelope result keeps the error fields set by encryptEnvelop.
		if ("".equals(signedEnvelopData) || signedEnvelopData == null) {
			longErrCode = this.getErrorCode();
			strErrMsg = this.getErrorMessage();
		}

		return signedEnvelopData;
	}
	
	/**
	 * 功能描述：解密并验证先签名后加密的数据。
	 * <p>
	 * 该方法先解密数字信封，再验证其中的Attached签名，可能会用到的调用方法如下：<br>
	 * decryptSignedEnvelop(byte[])
	 */
	public long decryptSignedEnvelop(byte[] bEnvelop) {

		longErrCode = 0;
		strErrMsg = null;
		long envelopRtnValue = -1;
		long signedRtnValue = -1;
		long lRtnValue = -1;
		String signedData = null;

		// Reverses encryptSignedEnvelop: decrypting first leaves the attached signature text in
		// plainData.
		envelopRtnValue = this.decryptEnvelop(bEnvelop);
		if (envelopRtnValue != 0) {
			longErrCode = this.getErrorCode();
			strErrMsg = this.getErrorMessage();
			lRtnValue = envelopRtnValue;
		} else {
			// getData returns the decrypted signature text; verifying it then overwrites plainData
			// with the original content.
			signedData = this.getData();
			signedRtnValue = this.verifyAttachedSign(signedData.getBytes());
			if (signedRtnValue != 0) {
				longErrCode = this.getErrorCode();
				strErrMsg = this.getErrorMessage();
				lRtnValue = signedRtnValue;
			}
			// 0 only when both steps succeed; otherwise the first failing step's code is returned.
			if (envelopRtnValue == 0 && signedRtnValue == 0) {
				lRtnValue = 0;
			}
		}
		return lRtnValue;
	}	

	/**
	 * 功能描述：解密并验证签名数字信封。
	 * <p>
	 * 该方法是用于解开签名数字信封，可能会用到的调用方法如下：<br>
	 * verifySignedEnvelop(byte[])
	 */
	public long verifySignedEnvelop(byte[] bEnvelop) {
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0L;
		rs.clear();
		
		try {
			  // Unlike the other envelope methods, bEnvelop is not checked before the client call.
			  rs = dsclient.unSignedEnvelop(bEnvelop);
					
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
				
			} else {				
				// Only the string form is stored here; plainByteData is not updated by this
				// method.
				plainData = new String(rs.getPlainData());
				byte[] plaindata = rs.getPlainData();
				
				this.fileName = rs.getFileName();
				
				if(fileName.equals("")){
					setPlainData(new String(plaindata));
				    
				}else {
					String fileSystemChartSet = config.getFileSystemCharSet();
					// A blank or "default" file-system charset falls back to the system charset
					// before the file name is Base64-decoded.
					if (!StringUtils.isNotBlank(fileSystemChartSet) || ("default").equals(fileSystemChartSet)){
						fileSystemChartSet = config.getSystemCharSet();
					}
					
					// 原文是文件
					this.fileName = new String(Base64.decode(this.fileName), fileSystemChartSet);
					
			    	setFilePlainData(plaindata);
			    }
							
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					10700000L);
			strErrMsg = e.getDescription();
			return longErrCode;
		} catch (UnsupportedEncodingException e) {					
			e.printStackTrace();
			longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = "\u89e3\u4fe1\u5c01\u4e1a\u52a1\u5931\u8d25";
		} catch (RuntimeException e) {
			e.printStackTrace();
			longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = "\u89e3\u4fe1\u5c01\u4e1a\u52a1\u5931\u8d25";
		}
		return lRtnValue;
	}

	/**
	 * 功能描述：数字签名服务(Attached)。
	 * <p>
	 * 该方法是用于对文件进行数字签名，可能会用到的调用方法如下：<br>
	 * attachSign(String, String, String)
	 */
	public String attachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		String strSignedResult = null;
		byte[] byteSignedData;
		String strXmlPlainFileInfo = "";
		ArrayList alData = null;
		
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}
		
		try {
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(strFileNameIn);
			
			// The file is represented by an XML document built from its path, and that XML is what
			// gets signed.
			strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F")).toString();
			
			//调用签名方法	
			strSignedResult = this.attachSign(strDN, strXmlPlainFileInfo.getBytes());
			byteSignedData = (strSignedResult == null) ? null : strSignedResult.getBytes();

			// An empty result means attachSign(String, byte[]) failed, and its error fields
			// remain.
			if (null == byteSignedData || 0 == byteSignedData.length) {
				return null;
			}
			//是否将签名结果写入文件
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strSignedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, byteSignedData);
				return "";
			}
		}catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
		    
		    return null; 
		}
	}

	/**
	 * 功能描述：验证数字签名服务(Attached)。
	 * <p>
	 * 该方法是用于验证文件中的数字签名，可能会用到的调用方式如下：<br>
	 * verifyAttachedSign(String)
	 */
	public long verifyAttachedSign(String strFileNameAttached) {
		byte[] byteSignedFileInfoData = null;
		long longReturn = 0;
		try {
			if (CommUtil.isNull(strFileNameAttached)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			// When reading fails, the byte array stays null and verifyAttachedSign(byte[])
			// replaces the read error with its own -10700101.
			byteSignedFileInfoData = DSignTools.readFile(strFileNameAttached);
			
		} catch (CSSException e) {			
			longReturn = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = longReturn;
			strErrMsg = e.getDescription();
		}
		// Runs even after a read failure, so the reported code comes from this call.
		longReturn = verifyAttachedSign(byteSignedFileInfoData);
		
		return longReturn;
	}

	/**
	 * 功能描述：复印签名服务。
	 * <p>
	 * 该方法是用于对文件进行复印签名，可能会用到的调用方法如下：<br>
	 * subsequentVerifySign(String, String, String)
	 */
	public String subsequentVerifySign(String strDN, String strFileNameIn,
			String strFileNameOut) {
		String strSignedResult = null;
		byte[] byteSignedData;
		String strXmlPlainFileInfo = "";
		ArrayList alData = null;
		
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}
		
		try {
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(strFileNameIn);
			
			strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F")).toString();
			
			//调用签名方法	
			strSignedResult = this.subsequentVerifySign(strDN, strXmlPlainFileInfo.getBytes());
			byteSignedData = (strSignedResult == null) ? null : strSignedResult.getBytes()	;

			// The byte-array overload returns "" on failure, which ends up here as an empty array
			// and a null return.
			if (null == byteSignedData || 0 == byteSignedData.length) {
				return null;
			}
			//是否将签名结果写入文件
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strSignedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, byteSignedData);
				return "";
			}
		}catch (CSSException e) {				
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
		    
		    return null; 
		}
	}

	/**
	 * 功能描述：验证复印签名服务。
	 * <p>
	 * 该方法是用于验证文件中的复印签名，可能会用到的调用方法如下：<br>
	 * verifySubsequent(String)
	 */
	public long verifySubsequent(String strFileNameAttached) {

		byte[] byteSignedFileInfoData = null;
		long longReturn = 0;
		try {
			if (CommUtil.isNull(strFileNameAttached)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}

			// A read failure leaves the array null, and verifySubsequent(byte[]) then reports
			// -10700101.
			byteSignedFileInfoData = DSignTools.readFile(strFileNameAttached);

		} catch (CSSException e) {			
			longReturn = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = longReturn;
			strErrMsg = e.getDescription();
		}

		longReturn = verifySubsequent(byteSignedFileInfoData);
		return longReturn;
	}

	
	/**
	 * 功能描述：创建签名数字信封服务。
	 * <p>
	 * 该方法是用于对文件创建签名数字信封，可能会用到的调用方法如下：<br>
	 * createSignedEnvelop(String, String[], String, String)
	 * @param  strDNSignCert     原文签名证书的DN或者ID(32个十六进制字符串)
	 * @param  strDNEncCert  数字信封接收方证书的DN或者ID(32个十六进制字符串)的String数组
	 * @param  strFileNameIn     原文文件的全路径
	 * @param  strFileNameOut    创建的signed envelop结果被保存入的文件的全路径
	 *
	 * @return String signed envelop被保存入文件后返回空串（""）,如果strFileNameOut参数为空则返回signed enveloped结果串
	 *         出现错误返回null
	 */
	public String createSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {
		String strSignedEnvelopedResult = null;
		String strXmlPlainFileInfo = "";	
		
		
		longErrCode = 0;
		strErrMsg = null;
		EnvelopResponseSet eResSet = new EnvelopResponseSet();
				
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}		
		
		try {
			//构造XML原文文件信息
			strXmlPlainFileInfo = DSignTools.constructXmlPlainFileInfo(strFileNameIn);
			
			//创建signed envelop结果
			String serverResponseXml = null;
		
			// The signed envelope is made in a single server call rather than by signing and
			// enveloping separately.
			serverResponseXml = dsclient.makeSignedEnvelop(strDNSignCert, strDNEncCert,
					strXmlPlainFileInfo.getBytes(), "", "");
			if ((serverResponseXml != null) && (serverResponseXml.length() > 0)) {
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				eResSet = esrp.parserXML(serverResponseXml);
				
				if (eResSet.isSucceed()) {
					strSignedEnvelopedResult = eResSet.getSignedEnvelopData();
					//是否将结果写入文件
					if (null == strFileNameOut || 0 == strFileNameOut.length()) {
						return strSignedEnvelopedResult;
					} else {
						DSignTools.writeByteToFile(strFileNameOut, strSignedEnvelopedResult.getBytes());
						return "";
					}
				} else {
					longErrCode = UtilTool.convertStr2Long(
							eResSet.getErrCode(), -10700000L);
					strErrMsg = eResSet.getErrDisc();
					return null;
				}
			} else {
				// 定义错误码
				longErrCode = -10703108L;
				// 服务器返回报文为空
				strErrMsg = "\u670d\u52a1\u5668\u8fd4\u56de\u62a5\u6587\u4e3a\u7a7a";
				return null;
			}			
		}catch (CSSException e) {				
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
		    
		    return null; 
		}
		
	}
	
	/**
	 * 功能描述：先签名后加密服务。
	 * <p>
	 * 该方法是用于对文件先进行Attached签名再制作数字信封，可能会用到的调用方法如下：<br>
	 * encryptSignedEnvelop(String, String[], String, String)
	 * @param  strDNSignCert     原文签名证书的DN或者ID(32个十六进制字符串)
	 * @param  strDNEncCert  数字信封接收方证书的DN或者ID(32个十六进制字符串)的String数组
	 * @param  strFileNameIn     原文文件的全路径
	 * @param  strFileNameOut    结果被保存入的文件的全路径，为空时不写文件
	 *
	 * @return String 加密结果串，出现错误返回null或空串
	 */
	public String encryptSignedEnvelop(String strDNSignCert, String[] strDNEncCert, 
			String strFileNameIn, String strFileNameOut) {
	    
		// -1 marks "not yet done", but attachSign overwrites it with 0 or an error code.
		longErrCode = -1;
		strErrMsg = null;
		String signReturn = null;
		String signedEnvelopData = null;
		
		// A null output path makes attachSign return the signature text instead of writing a file.
		signReturn = this.attachSign(strDNSignCert, strFileNameIn, null); 
		
		// Only a non-empty signature is enveloped; the error fields otherwise keep attachSign's
		// values.
		if (!"".equals(signReturn) && signReturn != null) {
			signedEnvelopData = this.encryptEnvelop(strDNEncCert, signReturn.getBytes());
		} else {
			longErrCode = this.getErrorCode();
		    strErrMsg = this.getErrorMessage();
		}
        if ("".equals(signedEnvelopData) || signedEnvelopData == null) {
			longErrCode = this.getErrorCode();
			strErrMsg = this.getErrorMessage();

			return signedEnvelopData;
		}
		try {
			//是否将结果写入文件
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return signedEnvelopData;
			} else {
				// Unlike the other file variants, the envelope text is returned even after it has
				// been written to the file.
				DSignTools.writeByteToFile(strFileNameOut, signedEnvelopData.getBytes());
				return signedEnvelopData;
			}	
		}catch (CSSException e) {				
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
		    
		    return null; 
		}		
	}
	
	/**
	 * 功能描述：解密先签名后加密的文件。
	 * <p>
	 * 该方法是用于解密先签名后加密的文件，可能会用到的调用方法如下：<br>
	 * decryptSignedEnvelop(String)
	 * @param  strFileNameIn    signed envelop文件的全路径
	 *
	 * @return long 成功返回0，否则返回错误码
	 */
	public long decryptSignedEnvelop(String strFileNameIn) {
		
		// A vstkVersion other than "16" or "20" returns -1 without setting the error fields.
		long longReturn = -1;
		
		String vstkVersion = config.getVstkVersion();
		// Version "16" opens the file with a single signed-envelope call.
		if ("16".equals(vstkVersion.trim())) {
			byte[] byteSignedEnvelopedFileInfoData = null;
			try {							
				//读取签名数字信封内容
				byteSignedEnvelopedFileInfoData = DSignTools
						.readFile(strFileNameIn);
			} catch (CSSException e) {
				longReturn = UtilTool.convertStr2Long(e.getCode(),
						-10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();					
			}		
			
			//解开签名数字信封
			longReturn = this.verifySignedEnvelop(byteSignedEnvelopedFileInfoData);		
		} else if ("20".equals(vstkVersion.trim())) {
			long longDecryptReturn = -1;
			long longVerifySignedReturn = -1;
			String decryptEnvelopRes = "";
			
			byte[] byteEnvelopedFileInfoData = null;
			
			try {
				// 参数检查
				if (CommUtil.isNull(strFileNameIn)) {
					throw new CSSException("-10700101", "",
							"\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
				}

				// 读取被验签的内容
				byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);
		
			} catch (CSSException e) {
				longReturn = UtilTool.convertStr2Long(e.getCode(),
						-10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();
			}
			
			//解密数字信封
			longDecryptReturn = this.decryptEnvelop(byteEnvelopedFileInfoData);
			if (longDecryptReturn != 0) {
				longErrCode = this.getErrorCode();
				strErrMsg = this.getErrorMessage();
					
				longReturn = longDecryptReturn;
			} else {
				// decryptEnvelop has left the decrypted signature text in plainData.
				decryptEnvelopRes = this.getPlainData();
				
				if (decryptEnvelopRes == null) {
					longErrCode = this.getErrorCode();
                    strErrMsg = this.getErrorMessage();

                    longReturn = longDecryptReturn;
				} else {
					//验证签名信息
					longVerifySignedReturn = this.verifyAttachedSign(decryptEnvelopRes.getBytes());				
				}
				
				// Any verification code, including a non-zero success-with-warning code, becomes
				// the result.
				if (longDecryptReturn == 0 && longVerifySignedReturn == 0) {
					longReturn = 0;
				} else {
					longReturn = longVerifySignedReturn;
				}
			}						
		}	
		return longReturn;
	}
	/**
	 * 功能描述：文件数字信封加密服务。
	 * <p>
	 * 该方法是用于对文件制作数字信封，可能会用到的调用方法如下：<br>
	 * encryptEnvelop(String[], String, String)
	 */
	public String encryptEnvelop(String[] strDN, String strFileNameIn, String strFileNameOut) {
		
		String strEnvelopedResult = null;
		byte[] byteEnvelopedFileInfoData;
		String strXmlPlainFileInfo = "";	
		
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703109L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u63a5\u6536\u65b9\u7b7e\u540d\u8bc1\u4e66\u7684ID\u6216DN\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}
		
		try {		
			// With envelope type "encAfterDec" (any case) the raw file bytes are enveloped; any
			// other type envelopes an XML description of the file.
			if (config.getEnvelopType().equalsIgnoreCase("encAfterDec")) {
               //若配置了先解密后加密，则无需对原始传入的文件生成xml格式的串，以二进制方式直接从源文件中读取
				byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);				  
			} else {
				//构造XML原文文件信息
				strXmlPlainFileInfo = DSignTools.constructXmlPlainFileInfo(strFileNameIn);
				byteEnvelopedFileInfoData = strXmlPlainFileInfo.getBytes();	
			}
			strEnvelopedResult = this.encryptEnvelop(strDN, byteEnvelopedFileInfoData);	
			
			// encryptEnvelop(String[], byte[]) returns "" on failure, which becomes null here with
			// its error fields kept.
			if (null == strEnvelopedResult || 0 == strEnvelopedResult.length()) {
				return null;
			}
			//是否将结果写入文件
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				// As in the other file variants, "" means the envelope was written to
				// strFileNameOut.
				return strEnvelopedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, strEnvelopedResult.getBytes());
				return "";
			}	
			
		} catch (CSSException e){
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
		    
		    return null; 
		}
		
	}
	/**
	 * 功能描述：文件数字信封解密服务。
	 * <p>
	 * 该方法是用于解密数字信封文件，可能会用到的调用方法如下：<br>
	 * decryptEnvelop(String)
	 */
	public long decryptEnvelop(String strFileNameIn) {	
		
		byte[] byteEnvelopedFileInfoData = null;
		long longReturn = 0;
		try {
			//参数检查
			if (CommUtil.isNull(strFileNameIn)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			//读取待解密的数据信封
			byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);		

		} catch (CSSException e) {
			longReturn = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = longReturn;
			strErrMsg = e.getDescription();
		}
		longReturn = decryptEnvelop(byteEnvelopedFileInfoData);
		
		return longReturn;
	}

	/**
	 * 功能描述：非基于PKI体系的简单数字签名服务（非详尽签名格式）。
	 * <p>
	 * 该方法是用于对信息进行简单数字签名（非详尽签名格式），可能会用到的调用方法如下：<br>
	 * p1Sign(String, String, byte[])
	 */
	public String p1Sign(String strDN, String strDigestAlg, byte[] strPlainData) {
		
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;

		try {
			
			
			if (CommUtil.isNull(strPlainData)) {
				throw new CSSException("-10700101",
						"", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}			
			// A blank DN falls back to the configured application ID, and a blank digest algorithm
			// to the configured one.
			String appId = strDN;
			if (appId == null || appId.trim().length() == 0) {
				appId = config.getAppID();
			}
			String digest = strDigestAlg;
			if (digest == null || digest.trim().length() == 0) {
			   digest= config.getDigestAlg();
			}
			
			// P1 mode stays on the client only for this call; the finally block switches it off
			// again even when signing throws.
			dsclient.setP1(true);
			signedData = dsclient.doSign(strPlainData, false, false, false,
					digest,appId);		
			rs = dsclient.getRs();
			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64
						.encode(signedData)));
			}

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		} finally {
			dsclient.setP1(false);
		}
		return strRtnValue;
	}	

	/**
	 * 功能描述：基于PKI体系的验证非基于PKI体系的简单数字签名服务(非详尽签名格式)。
	 * <p>
	 * 该方法是用于验证非基于PKI体系的简单数字签名(非详尽签名格式)，可能会用到的调用方法如下：<br>
	 * p1Verify(String, String, byte[], byte[])
	 */
	public long p1Verify(String strIssuerAndSn, String strDigetsAlg, byte[] signedData, byte[] strOrgData) {
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();

		long lRtnValue = 0L;
		
		try {
			// Blank digest names fall back to the configured algorithm before the arguments are
			// checked.
			String digest = strDigetsAlg;
			if (digest == null || digest.trim().length() == 0) {
				digest = config.getDigestAlg();
			}
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			if (CommUtil.isNull(strOrgData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}			
			String encryptAlg = config.getEncAlg();
			// The issuer-and-serial, digest and encryption algorithm are stored on the client
			// before verification; unlike the P1 flag, they are not reset afterwards.
			dsclient.setIssuerAndSn(UtilTool.convertBase64(strIssuerAndSn));
			dsclient.setDigestAlg(digest);
			dsclient.setEncryptAlg(encryptAlg);
			dsclient.setP1(true);
			
			rs = dsclient.verifySign(strOrgData, Base64.decode(UtilTool.convertBase64(signedData)), 
					config.getBaseInfo(),
					config.getCertBaseInfo(),
					config.getCertExtendInfo(),
					config.getTsaCertBaseInfo());
			// P1 is switched off right after the call as well as in finally, so an exception while
			// reading the result cannot leave it on.
			dsclient.setP1(false);
			if(!rs.isSucceed()){
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			}else{
				 // On success the plaintext fields are filled as in verifyDetachedSign, but an
				 // error code carried on success is not examined.
				 this.rndigestAlgID = rs.getDigestAlgID();
				 byte[] plaindata = rs.getPlainData();
				 this.fileName = rs.getFileName();
				 if(fileName.equals("")){
					 setPlainData(new String(plaindata));
					 setPlainByteData(plaindata);
				 }else {						 
					// 原文是文件 
					 setFilePlainData(plaindata);					 
				 }
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} finally {
			dsclient.setP1(false);
		}
		return lRtnValue;
	}

	/**
	 * 功能描述：基于PKI体系的简单数字签名服务(非详尽签名格式,Detached)。
	 * <p>
	 * 该方法是用于对文件信息进行数字签名(非详尽签名格式，Detached)，可能会用到的调用方法如下：<br>
	 * p1Sign(String, String, String)
	 */
	public String p1Sign(String strDN, String strDigestAlg, String strFileNameIn) {
		
		String strSignedResult = null;

		String strXmlPlainFileInfo = "";
		ArrayList alData = null;
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}
		
		try {
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(strFileNameIn);
			
			// Signs the XML description of the file, the same representation p1Verify(String,
			// String, String, byte[]) rebuilds.
			strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F")).toString();
			
			//调用签名方法	
		    strSignedResult = this.p1Sign(strDN, strDigestAlg, strXmlPlainFileInfo.getBytes());
		    
		    if (null == strSignedResult || 0 == strSignedResult.length()) {
				return null;
			}

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();

			return null;

			}
		
		
		return strSignedResult;
	}

	/**
	 * 功能描述：基于PKI体系的验证非基于PKI体系的简单数字签名服务(非详尽签名格式,Detached)。
	 * <p>
	 * 该方法是用于验证非基于PKI体系的简单数字签名(非详尽签名格式,Detached)，可能会用到的调用方法如下：<br>
	 * p1Verify(String, String,String, byte[])
	 */
    
	public long p1Verify(String strIssuerAndSn, String strDigetsAlg, String strFileNameIn, byte[] byteSignedData) {		
		String strXmlPlainFileInfo = "";
		long longReturn = 0;
		ArrayList alData = null;
		
		try {
			//原文文件参数检查
			if (CommUtil.isNull(strFileNameIn)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			//签名结果参数检查
			if (CommUtil.isNull(byteSignedData)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
			
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(strFileNameIn);
		
			strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F"))
					.toString();

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();

			return longErrCode;
		}

		// Runs only when the XML was built; its result fills the error fields and plaintext.
		longReturn = p1Verify(strIssuerAndSn, strDigetsAlg, byteSignedData, strXmlPlainFileInfo.getBytes());		
		return longReturn;
	}
	
	/**
	 * 功能描述：将验签或解密还原出的文件保存到指定目录中去。
	 * <p>
	 * 该方法是用于将验签或解密还原出的文件保存到指定目录中去，可能会用到的调用方法如下：<br>
	 * getFile(String)
	 */
	public String getFile(String strSaveFilePath) {
		
		String strSaveFileName = null;
		byte[] byteSaveFileContent = null;

		
		String strSaveFileTotalPath = null;


		//参数检查
		if (CommUtil.isNull(strSaveFilePath)) {

			// An empty directory returns null with -10703111 before the stored file data is read.
			longErrCode = -10703111L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u8fd8\u539f\u6587\u4ef6\u7684\u5b58\u50a8\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}
		
		//获取原文文件信息
		strSaveFileName = this.getFileName();
		byteSaveFileContent = this.getFilePlainData();	
				
		//存储文件
		if (null == strSaveFileName  || 0 == strSaveFileName.trim().length()) {
			return "";
		}
		
		//指定目录路径还原为全路径
		String strSaveDir = (strSaveFilePath.substring(strSaveFilePath.length()-1).equals(File.separator)) ? 
				                strSaveFilePath : 
				                strSaveFilePath + File.separator;
		
		try {
			// resolveSavePath rejects names that resolve outside strSaveDir, such as one starting
			// with "../".
			strSaveFileTotalPath = resolveSavePath(strSaveDir, strSaveFileName);
			DSignTools.writeByteToFile(strSaveFileTotalPath, byteSaveFileContent);
		} catch (CSSException e) {
			
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
			strSaveFileName = null;
		    
		    return null; 
		}		
		// Returns the bare file name, not the full path it was written to.
		return strSaveFileName;
	}

	/**
	 * 功能描述：数字签名服务（Detached）。
	 * <p>
	 * 该方法是用于对文件信息进行数字签名（Detached），可能会用到的调用方法如下：<br>
	 * detachSign(String, String, String)
	 */
	public String detachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		String strSignedResult = null;
		byte[] byteSignedData;
		String strXmlPlainFileInfo = "";
		ArrayList alData = null;
		
		//参数检查并赋值
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0c\u539f\u6587\u6587\u4ef6\u7684\u5168\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			
			return null;
		}

		try {
			//构造XML原文文件
			alData = new ArrayList();
			alData.add(strFileNameIn);
			
			strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F")).toString();
			
			//调用签名方法	
			strSignedResult = this.detachSign(strDN, strXmlPlainFileInfo.getBytes());
			// An empty signature from the byte-array call means failure, and its error fields are
			// left as set.
			byteSignedData = (strSignedResult == null) ? null : strSignedResult.getBytes();

			
			if (null == byteSignedData || 0 == byteSignedData.length) {
				return null;
			}
			//是否将签名结果写入文件
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strSignedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, byteSignedData);
				return "";
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);					    					
		    strErrMsg = e.getDescription();
		    
		    return null; 
		}	
	}

	/**
	 * 功能描述：验证数字签名服务（Detached）。
	 * <p>
	 * 该方法是用于验证对文件信息进行的数字签名（Detached），可能会用到的调用方法如下：<br>
	 * verifyDetachedSign(String, byte[], String)
	 */
	public long verifyDetachedSign(String strFileNameIn, byte[] bDetachedData, String strFileNameDetached) {
		
		String strXmlPlainFileInfo = "";
		byte[] byteSignedData = null;
		long longReturn = 0;
		ArrayList alData = null;
		
		//检查array型的签名结果及存放detached签名结果的文件名（全路径）参数是否以下情况：同时有值或同时无值
		if ( CommUtil.isNull(bDetachedData) && CommUtil.isNull(strFileNameDetached) ) {
			longErrCode = -10703112L;
            strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0cbyte\u578b\u7b7e\u540d\u7ed3\u679c\u548c\u5b58\u653edetached\u7b7e\u540d\u7ed3\u679c\u7684\u6587\u4ef6\u540d\uff08\u5168\u8def\u5f84\uff09\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a\uff01";	
            
            return longErrCode;
		} else if (CommUtil.isNotNull(bDetachedData) && CommUtil.isNotNull(strFileNameDetached)){
			longErrCode = -10703113L;
            strErrMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5\uff0cbyte\u578b\u7b7e\u540d\u7ed3\u679c\u548c\u5b58\u653edetached\u7b7e\u540d\u7ed3\u679c\u7684\u6587\u4ef6\u540d\uff08\u5168\u8def\u5f84\uff09\u53ea\u80fd\u8f93\u5165\u4e00\u9879\uff0c\u53e6\u5916\u4e00\u4e2a\u7f6e\u201c\u201d\u6216null";
            
            return longErrCode;
		} else if (CommUtil.isNull(strFileNameIn)){
			longErrCode = UtilTool.convertStr2Long(
					"-10700101", -10700000L);
			strErrMsg = "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5";
			
			return longErrCode;
		} else if (CommUtil.isNotNull(bDetachedData)) {
			
			try {			
				//构造XML原文文件
				alData = new ArrayList();
				alData.add(strFileNameIn);
				
				strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F"))
						.toString();
				
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(),
						-10700000L);
				strErrMsg = e.getDescription();
				
				return longErrCode;
			}
			//调用detached验签结果的方法
	        longReturn = this.verifyDetachedSign(bDetachedData, strXmlPlainFileInfo.getBytes());
		} else {
			try {
				// Otherwise the signature is read from strFileNameDetached, and any read or XML
				// failure returns its code at once.
				byteSignedData = DSignTools.readFile(strFileNameDetached);		
				//构造XML原文文件
				
				alData = new ArrayList();
				alData.add(strFileNameIn);
				
				strXmlPlainFileInfo = (DSignTools.generateSignDataXmlSB(alData, "F"))
						.toString();
				//调用detached验签结果的方法
	            longReturn = this.verifyDetachedSign(byteSignedData, strXmlPlainFileInfo.getBytes());		
			
			} catch (CSSException e) {			
				longReturn = UtilTool.convertStr2Long(e.getCode(),
						-10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();
				
				return longErrCode;
			}
			
		}
		
		return longReturn;

	}
	
	/**
	 * 功能描述：使用本地SecureRandom生成指定长度的随机数
	 * 
	 * @param length 随机数长度，小于0时返回null
	 */
    public byte[] generateRandom(int length){
    	
    	// Negative lengths return null and 0 returns an empty array; no server call is made,
    	// unlike generateRandom(int, String).
    	if ( length < 0) {
    		return null;
    	}
    	SecureRandom sRandom = new SecureRandom();
    	byte[] data = new byte[length];
    	sRandom.nextBytes(data);
    	
    	return data;
    }
    
    /**
     * Builds the same File/name/content XML layout as genxml, but from a raw name and raw bytes,
     * which it Base64-encodes itself.
     */
    public byte[] generateSignDataXmlSB(String fileName, byte[] fileContent) {
		StringBuffer bufSignData = new StringBuffer();
		String ENCODING = "GB2312";

		// A null or empty name or content returns null instead of XML.
		if (fileName == null || fileName.equals("")
				|| fileContent == null || fileContent.length <= 0) {
			return null;
		}

		bufSignData.append("<?xml version=\"1.0\" encoding=\"" + ENCODING
				+ "\" standalone=\"no\"?>\r\n");

		bufSignData.append("<DSign>");

		bufSignData.append("\r\n").append("\t").append("<File>");

		// The name is Base64-encoded from its platform default charset bytes, then passed through
		// processBase64Code like the content.
		byte[] fileNameBase64 = Base64.encode(fileName.getBytes());
		fileName = UtilTool.processBase64Code(new String(fileNameBase64));

		bufSignData.append("\r\n").append("\t\t").append("<name>");
		bufSignData.append(fileName);
		bufSignData.append("</name>");

		byte[] contentBase64 = Base64.encode(fileContent);
		bufSignData.append("\r\n").append("\t\t").append("<content>");
		bufSignData.append(UtilTool.processBase64Code(new String(contentBase64)));
		bufSignData.append("</content>");

		bufSignData.append("\r\n").append("\t").append("</File>");
		bufSignData.append("\r\n").append("</DSign>");

		// The final bytes use the platform default charset.
		return bufSignData.toString().getBytes();
	}
    /**
	 * 批量签名加密服务。<br>
	 * 该方法是用于对文件信息进行分包签名加密，调用方法如下：<br>
	 * encDataProcessor(String,String[],String,String, String)
	 * @param strDNSignCert  原文签名证书的DN或者ID(32个十六进制字符串)
	 * @param strDNEncCert  数字信封接收方证书的DN或者ID(32个十六进制字符串)
	 * @param strFileNameIn     原文文件的全路径
	 * @param strFileNameOut    签名加密后结果被保存入的文件的全路径
	 * @return long
	 */
	public long bigEncryptSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn,String strFileNameOut) {

		// encDataProcessor reports only through longErrCode and strErrMsg, which are returned here
		// after it finishes.
		this.encDataProcessor(strDNSignCert, strDNEncCert, strFileNameIn, strFileNameOut, "SignedEnvelop");
		return longErrCode;
	}
	
	/**
	 * 批量加密服务。<br>
	 * 该方法是用于对文件信息进行分包加密，调用方法如下：<br>
	 * encDataProcessor(String,String[],String,String, String)
	 */
	public long bigEncryptEnvelop(String[] strDNEncCert, String strFileNameIn,String strFileNameOut) {

		this.encDataProcessor(null, strDNEncCert, strFileNameIn, strFileNameOut, "Envelop");
		return longErrCode;
	}

	/**
	 * 分包签名/加密处理：文件大于分包大小时逐包处理，并以长度前缀追加写入输出文件；否则整体处理。<br>
	 */
	private void encDataProcessor(String strDNSignCert, String[] strDNEncCert, String strFileNameIn,
            String strFileNameOut, String type) {

		// Files larger than one package are cut into packages of packageSize KB, and each
		// package's result is appended after a header; smaller files go through the whole-file
		// method, whose output has no header, which is how decDataProcessor tells the two formats
		// apart.
		try {
			File inFile = new File(strFileNameIn);
			BufferedInputStream bais = new BufferedInputStream(new FileInputStream(inFile));
			int i=0;
			// The configured size is in KB: e.g. 64 gives 65536 bytes per package; 0 turns
			// chunking off.
			int configSize = config.getPackageSize();
			int packagesize = 0;
			if(configSize != 0) {
				packagesize = configSize*1024;
			}
			
			// With size 0 the buffer is empty, but it is read only in the chunked branch, which
			// requires a non-zero size.
			byte[] bytes = new byte[ packagesize ];
			int len = 0;

			long filesize = inFile.length();
			if ((packagesize != 0) && (filesize > packagesize)) {
				// The package count rounds up: a 150000-byte file at 65536 bytes per package gives
				// 2 full packages plus 18928 bytes, so pnum is 3.
				long pnum = filesize / packagesize;
				long num = filesize % packagesize;
				if (num > 0) {
					pnum = pnum + 1;
				}
				// The output's parent directory is created when missing; a failure is reported as
				// file-not-found.
				File file = new File(new File(strFileNameOut).getParent());
				if (!(file.exists()) && !(file.mkdirs())) {
					throw new CSSException("-10700001", "\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6587\u4ef6");
				}	
				
				// Passing true deletes any existing output first, so a rerun does not append to an
				// old result.
				saveResToFile(strFileNameOut, genHeadAndBlockNumByte(pnum), true);
				while ((len = bais.read(bytes)) > 0) {

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write( bytes , 0 , len );
					baos.flush();
					baos.close();
				
					i++;
					String realFileName = "";
					// The base name is taken after the last "/", or after the last "\\" when there
					// is no "/".
					if(strFileNameIn.lastIndexOf("/") == -1){
						realFileName = strFileNameIn.substring(strFileNameIn
								.lastIndexOf("\\") + 1);
					} else {
					    realFileName = strFileNameIn.substring(strFileNameIn
								.lastIndexOf("/") + 1);
					}
					String filenamebase64 = null;
					// The file name is encoded with the configured file-system charset, or the
					// system charset when unset or "default"; decDataProcessor repeats this to
					// rebuild the same XML for detached verification.
					String fileSystemChartSet = config.getFileSystemCharSet();
					// 文件系统字符集
					if (null != fileSystemChartSet
							&& !("default".equals(fileSystemChartSet))) {
						filenamebase64 = new String(Base64.encode(realFileName
								.getBytes(fileSystemChartSet)));
					} else {

						filenamebase64 = new String(Base64.encode(realFileName
								.getBytes(config.getSystemCharSet())));
					}
					String contentbase64 = new String(Base64
							.encode(baos.toByteArray()));
					// Each package is wrapped in its own XML with the file name, so every package
					// can be verified or decrypted on its own.
					String xml = genxml(filenamebase64, contentbase64);
					String strENCData = null;				

					// The type string picks the operation; an unknown type leaves the result null
					// and stops at the failure check.
					if(type.equalsIgnoreCase("SignedEnvelop")){
                        ArrayList orgDatalist = new ArrayList();
                        orgDatalist.add(xml.getBytes());
						strENCData = this.encryptSignedEnvelop(strDNSignCert, strDNEncCert, orgDatalist);					
					}else if(type.equalsIgnoreCase("Envelop")){
						strENCData = this.encryptEnvelop(strDNEncCert, xml.getBytes());	
					}else if(type.equalsIgnoreCase("AttachSign")){
						strENCData = this.attachSign(strDNSignCert, xml.getBytes());
					}else if(type.equalsIgnoreCase("DetachSign")){
						strENCData = this.detachSign(strDNSignCert, xml.getBytes());		
					}
					
					// A failed package stops the loop; the output keeps the header and the
					// packages already written, and the error fields come from the failed call.
					if("".equals(strENCData)|| strENCData == null){
						strErrMsg = this.getErrorMessage();
						longErrCode = this.getErrorCode();
						break;
					}

						
					// The code is reset after each successful package, so the final value reflects
					// the last package.
					longErrCode = 0L;
				    int length = strENCData.length();
				    // Each record is an 8-digit length followed by the result text; String length
				    // equals byte length here because the results are Base64 text.
				    byte[] lv = genLvByte(length,strENCData);
					
					saveResToFile(strFileNameOut ,lv,false);					
				}
               
			  bais.close();
			  return;
           }
			
			
		    String strENCData = null;
		    // Reads a single byte only to tell an empty file from a non-empty one; the whole-file
		    // methods below re-read the file by path.
		    if(-1 != bais.read(new byte[1])){
		    	if (type.equalsIgnoreCase("SignedEnvelop")) {
		    		strENCData = encryptSignedEnvelop(strDNSignCert, strDNEncCert, strFileNameIn, strFileNameOut);					
				} else if(type.equalsIgnoreCase("Envelop")) {
					strENCData = encryptEnvelop( strDNEncCert , strFileNameIn ,  strFileNameOut);
							
				} else if(type.equalsIgnoreCase("AttachSign")) {
						strENCData = attachSign(strDNSignCert, strFileNameIn,  strFileNameOut);

				} else if(type.equalsIgnoreCase("DetachSign")) {
					     strENCData = detachSign(strDNSignCert, strFileNameIn, strFileNameOut);	
				}
		       	    
                // The file variants return "" after writing the output, so this branch also
                // handles success: the error fields it copies then hold 0 and null.
                if ("".equals(strENCData) || strENCData == null) {
                    strErrMsg = this.getErrorMessage();
                    longErrCode = this.getErrorCode();
                    return;
                }
                //处理成功
                this.longErrCode = 0L;
                return;
		    }
		    
		    // An empty input file is reported as -10703213.
		    this.longErrCode = UtilTool.convertStr2Long("-10703213",
					-10703213L);
		    strErrMsg = "\u6587\u4ef6\u5185\u5bb9\u4e3a\u7a7a\uff01";
		    return;
		} catch (FileNotFoundException e) {	
			this.longErrCode = UtilTool.convertStr2Long("-10700001",
					-10700001L);
			strErrMsg = "\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6587\u4ef6";
			return;
		} catch (IOException e) {
			this.longErrCode = UtilTool.convertStr2Long("-10700002",
					-10700002L);
			strErrMsg = "IO\u6d41\u9519\u8bef";
			return;
		} catch (CSSException e) {
			this.longErrCode = UtilTool.convertStr2Long("-10700001",
					-10700001L);
			strErrMsg = "\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6587\u4ef6";
			return;
		}
		
	}
	/**
	 * 功能描述：附加签名方法。<br>
	 * 该方法是用于对文件进行分包附加签名，调用方法如下：<br>
	 * encDataProcessor(String,String[],String,String, String)
	 * @param  strDN     原文签名证书的DN或者ID(32个十六进制字符串)
	 * @param  strFileNameIn     原文文件的全路径
	 * @param  strFileNameOut    签名结果被保存入的文件的全路径
	 *
	 * @return long 错误码，正确返回0.
	 */
	public long bigAttachSign(String strDN, String strFileNameIn, String strFileNameOut) {
       
		// Attached signing needs no recipients, so the certificate array is null.
		this.encDataProcessor(strDN, null , strFileNameIn, strFileNameOut, "AttachSign");	

    	return longErrCode;
	}

	/**
	 * 功能描述：分离签名方法。<br>
	 * 该方法是用于对文件进行分包分离签名，调用方法如下：<br>
	 * encDataProcessor(String,String[],String,String, String) <br>
	 * @param  strDN     原文签名证书的DN或者ID(32个十六进制字符串)
	 * @param  strFileNameIn     原文文件的全路径
	 * @param  strFileNameOut    签名结果被保存入的文件的全路径
	 *
	 * @return long 错误码，正确返回0.
	 */
	public long bigDetachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		this.encDataProcessor(strDN, null, strFileNameIn, strFileNameOut, "DetachSign");
    	return  this.longErrCode;
	}

	/**
	 * 功能描述：附加签名验签方法。<br>
	 * 该方法是用于对文件进行附加签名验签，调用方法如下：<br>
	 * decDataProcessor(String, String, String, String) <br>
	 * @param  strFileNameIn     签名结果文件的全路径
	 * @param  strFileDir    还原出的文件被保存入的目录
	 *
	 * @return long 错误码，正确返回0.
	 */
	public long bigVerifyAttachedSign(String strFileNameIn, String strFileDir) {

		// The plain-file argument is needed only for detached verification, so "" is passed.
		this.decDataProcessor(strFileNameIn, "", strFileDir, "AttachSign");
		return longErrCode;
	}

	/**
	 * 功能描述：分离签名验签方法。<br>
	 * 该方法是用于对文件进行分离签名验签，调用方法如下：<br>
	 * decDataProcessor(String, String, String, String) <br>
	 * @param  strFileNameIn     签名结果文件的全路径
	 * @param  strFileNamePlain  原文文件的全路径
	 * @param  strFileDir    还原出的文件被保存入的目录
	 *
	 * @return long 错误码，正确返回0.
	 */
	public long bigVerifyDetachedSign(String strFileNameIn, String strFileNamePlain, String strFileDir) {

		// The plain file is required here because each signature package is checked against the
		// matching package of the original.
		this.decDataProcessor(strFileNameIn, strFileNamePlain, strFileDir, "DetachSign");	    
	    
		return longErrCode;
	}
    
	/**
	 * 功能描述：先解密验证签名方法。<br>
	 * 该方法是用于对文件进行先解密再验签，调用方法如下：<br>
	 * decDataProcessor(String, String, String, String) <br>
	 * @param  strFileNameIn     加密结果文件的全路径
	 * @param  strFileDir    还原出的文件被保存入的目录
	 *
	 * @return long 错误码，正确返回0.
	 */
	public long bigDecryptSignedEnvelop(String strFileNameIn, String strFileDir) {

		this.decDataProcessor(strFileNameIn, "", strFileDir, "SignedEnvelop");
	    return longErrCode;
	}

	/**
	 * 功能描述：解密方法。<br>
	 * 该方法是用于对文件进行解密，调用方法如下：<br>
	 * decDataProcessor(String, String, String, String) <br>
	 * @param  strFileNameIn     加密结果文件的全路径
	 * @param  strFileDir    还原出的文件被保存入的目录
	 *
	 * @return long 错误码，正确返回0.
	 */
	public long bigDecryptEnvelop(String strFileNameIn, String strFileDir) {

		this.decDataProcessor(strFileNameIn, "", strFileDir, "Envelop");
	    return longErrCode;
	}
    /**
	 * 分包验签/解密处理：以"*"开头的文件按包逐个处理并保存还原文件，否则整体处理。<br>
	 */
	private void decDataProcessor(String strFileNameIn, String strFileNamePlain,
			String strFileDir, String type) {
		try {
			// Type, input path and directory are required, and detached verification also needs
			// the plain file path.
			if (CommUtil.isNull(type) || CommUtil.isNull(strFileNameIn)
					|| (type.equalsIgnoreCase("DetachSign") && CommUtil.isNull(strFileNamePlain))
					|| CommUtil.isNull(strFileDir)) {
				throw new CSSException("-10700101", "",
						"\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}

			File inFile = new File(strFileNameIn);
			BufferedInputStream bais = new BufferedInputStream(new FileInputStream(inFile));

			// The first 8 bytes are read whatever the format; for a headerless file they are
			// simply discarded, since that branch reopens the file.
			byte[] headbyte = new byte[8];
			bais.read(headbyte, 0, 8);
			String headstr = new String(headbyte);

			// A trailing separator is added so names can be appended directly, and the directory
			// is created when missing.
			String strSaveFilePath = (strFileDir.substring(strFileDir.length() - 1)
					.equals(File.separator)) ? strFileDir : strFileDir + File.separator;
			File file = new File(strSaveFilePath);
				if (!(file.exists()) && !(file.mkdirs())) {
					throw new CSSException("-10700001",
							"\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6587\u4ef6");
				}
				
			// A leading "*" marks the package format written by encDataProcessor, e.g. "*0065536"
			// for 64 KB packages; the size in that header is not used here.
			if (headstr.indexOf("*") == 0 ) {
				byte[] packagenumByte = new byte[8];
				bais.read(packagenumByte, 0, 8);
				String packageNumStr = new String(packagenumByte);
				// The next 8 ASCII digits give the package count, e.g. "00000003" for three
				// packages.
				int packageNumInt = Integer.parseInt(packageNumStr);
				if (packageNumInt > 0) {
                    File plainFile = new File(strFileNamePlain);
                    // 只有验证分离签名时才需要读取原文文件
                    BufferedInputStream plainIn = type.equalsIgnoreCase("DetachSign") ? new BufferedInputStream(
                            new FileInputStream(plainFile)) : null;
                    for (int i = 0; i < packageNumInt; i++) {
                        byte[] lengthByte = new byte[8];
                        // Each record is an 8-digit length followed by that many bytes of result
                        // text.
                        bais.read(lengthByte, 0, 8);
                        String lengthStr = new String(lengthByte);
                        int lengthInt = Integer.parseInt(lengthStr);
                        byte[] contentByte = new byte[lengthInt];
                        bais.read(contentByte, 0, lengthInt);
                        byte[] srcContentStr = null;
                        String srcFileName = "";
                        if (type.equalsIgnoreCase("SignedEnvelop")) {
                            this.longErrCode = decryptSignedEnvelop(contentByte);
                        } else if (type.equalsIgnoreCase("Envelop")) {
                            this.longErrCode = decryptEnvelop(contentByte);
                        } else if (type.equalsIgnoreCase("AttachSign")) {
                            this.longErrCode = verifyAttachedSign(contentByte);
                        } else if (type.equalsIgnoreCase("DetachSign")) {
                        	
                            int count = 0;
            				// The package size is taken from the current config, not from the
            				// header, so it must match the size used when signing.
            				int configSize = config.getPackageSize();
            				int packagesize = 0;
            				if(configSize != 0) {
            					packagesize = configSize*1024;
            				}
            				
            				byte[] bytes = new byte[ packagesize ];
                            int len = 0;

                            long filesize = plainFile.length();
                            // A plain file no larger than one package skips verification here,
                            // leaving longErrCode at its previous value.
                            if ((packagesize != 0) && (filesize > packagesize)) {
                                long pnum = filesize / packagesize;
                                long num = filesize % packagesize;
                                if(num>0){
                                pnum = pnum+1;
                                }
                               
                               // 每个签名包对应原文的一个分包
                               if ((len = plainIn.read(bytes)) > 0) {

                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    baos.write( bytes , 0 , len );
                                    baos.flush();
                                    baos.close();
                                
                                    count++;
                            		String realFileName = "";
                                    if(strFileNamePlain.lastIndexOf("/") == -1){
                                        realFileName = strFileNamePlain.substring(strFileNamePlain
                                                .lastIndexOf("\\") + 1);
                                    } else {
                                        realFileName = strFileNamePlain.substring(strFileNamePlain
                                                .lastIndexOf("/") + 1);
                                    }
                                    String filenamebase64 = null;
                                    String fileSystemChartSet = config.getFileSystemCharSet();
                					// 文件系统字符集
                					if (null != fileSystemChartSet
                							&& !("default".equals(fileSystemChartSet))) {
                						filenamebase64 = new String(Base64.encode(realFileName
                								.getBytes(fileSystemChartSet)));
                					} else {

                						filenamebase64 = new String(Base64.encode(realFileName
                								.getBytes(config.getSystemCharSet())));
                					}
                                    String contentbase64 = new String(Base64
                                            .encode(baos.toByteArray()));
                                    // The XML is rebuilt exactly as encDataProcessor built it, so
                                    // the base name and charset settings must match those used for
                                    // signing.
                                    String xml = genxml(filenamebase64, contentbase64);
                                    this.longErrCode = verifyDetachedSign(contentByte, xml.getBytes());
                                    // A failure leaves the package loop, so the method returns
                                    // with that code without saving this package.
                                    if(this.longErrCode != 0L)
                                    	break;
                                }
                               
                            }
                            
                        }
                        String strErrCode = String.valueOf(longErrCode);
                    	// Any other non-zero code is raised as an exception, which the catch below
                    	// turns into the stored code.
                    	if ( !(strErrCode.equalsIgnoreCase("0")) ) {
                    		throw new CSSException(strErrCode, this.getErrorMessage());
                    	}
                    	// The bytes and name come from the verify or decrypt call just made for
                    	// this package.
                    	srcContentStr = this.getFilePlainData();
                        srcFileName = this.getFileName();
                    	
                        boolean clearExist = false;
                        // The first package deletes any existing file of that name, and later
                        // packages append, so the original file is reassembled in order.
                        if(i == 0)
                        	clearExist = true;
                        
                    	// The recovered name is checked against the output directory before
                    	// anything is written.
                    	saveResToFile(resolveSavePath(strSaveFilePath, srcFileName), srcContentStr, clearExist);
                    }
                
                }
				bais.close();
				return;
			}
			// The headerless format is handled by the whole-file methods; the single-byte read
			// only detects an empty file.
			BufferedInputStream plainIn = new BufferedInputStream(
                    new FileInputStream( new File(strFileNameIn)));

			if(-1 != plainIn.read(new byte[1])){
				if (type.equalsIgnoreCase("SignedEnvelop")) {
					this.longErrCode = decryptSignedEnvelop(strFileNameIn);
				} else if (type.equalsIgnoreCase("Envelop")) {
					this.longErrCode = decryptEnvelop(strFileNameIn);
				} else if (type.equalsIgnoreCase("AttachSign")) {
					this.longErrCode = verifyAttachedSign(strFileNameIn);
				} else if (type.equalsIgnoreCase("DetachSign")) {
					// The signature is read from strFileNameIn through the file-name argument,
					// with an empty array passed for the in-memory signature.
					this.longErrCode = verifyDetachedSign(strFileNamePlain, "".getBytes(),
							strFileNameIn);
				}
				String strErrCode = String.valueOf(longErrCode);
				
				if (strErrCode.equalsIgnoreCase("0")) {					
					// On success getFile writes the recovered file into the directory.
					this.getFile(strSaveFilePath);
				}
	            return ;
			}			
			this.longErrCode = UtilTool.convertStr2Long("-10703213",
					-10703213L);
			strErrMsg = "\u6587\u4ef6\u5185\u5bb9\u4e3a\u7a7a\uff01";
            return;
		} catch (FileNotFoundException e) {
			this.longErrCode = UtilTool.convertStr2Long("-10700001",
					-10700001L);
			strErrMsg = "\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u6587\u4ef6";
			return;

		} catch (IOException e) {
			this.longErrCode = UtilTool.convertStr2Long("-10700002",
					-10700002L);
			strErrMsg = "IO\u6d41\u9519\u8bef";
			return;
		} catch (CSSException e) {
			this.longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700001L);
			// The stored message is the exception's position field.
			strErrMsg = e.getPosition();
			return;
		}
	}
	
	/** 解包流 */
	public void unpack( final InputStream in , String strFileDir) throws IOException, CSSException{
			
		byte[] packagenumByte = new byte[8];
		// Unlike decDataProcessor, the stream has no "*" size header: it starts directly with the
		// 8-digit package count, and every package is treated as a signed envelope.
		if( null == in || CommUtil.isNull(strFileDir)) {
			throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
		}
	
		// readFully reads the exact number of bytes requested or throws, so a truncated stream
		// raises an IOException to the caller.
		IOUtils.readFully(in, packagenumByte, 0, 8);
		String packageNumStr = new String(packagenumByte);
		int packageNumInt = Integer.parseInt(packageNumStr);
		if (packageNumInt > 0) {
		
			for (int i = 0; i < packageNumInt; i++) {
				byte[] lengthByte = new byte[8];
				IOUtils.readFully(in, lengthByte, 0, 8);
				String lengthStr = new String(lengthByte);
				int lengthInt = Integer.parseInt(lengthStr);
				byte[] contentByte = new byte[lengthInt];
				IOUtils.readFully(in, contentByte, 0, lengthInt);
				byte[] srcContentStr = null;
				String srcFileName = "";

				// This local variable hides the field; decryptSignedEnvelop still updates the
				// field itself.
				long longErrCode = decryptSignedEnvelop(contentByte);
				
				String strErrCode = String.valueOf(longErrCode);
				
				// The first failing package stops the method with an exception, leaving the
				// packages already saved on disk.
				if ( !(strErrCode.equalsIgnoreCase("0")) ) {
					throw new CSSException(strErrCode, this.getErrorMessage());
				}
                
				srcContentStr = this.getFilePlainData();
				srcFileName = this.getFileName();
				
				boolean clearExist = false;
                // As in decDataProcessor, the first package replaces any existing file and later
                // ones append.
                if(i == 0)
                	clearExist = true;
                
				saveResToFile(resolveSavePath(strFileDir, srcFileName), srcContentStr, clearExist);
			}
		}
		// The caller's stream is closed here only when every package succeeds; on an exception it
		// stays open.
		in.close();
		return;
	}
		
	public byte[] genLvByte(int length,String content){
	
		// A null content or a negative length returns null.
		if ((null == content) || (length < 0)) {
			return null;
		}
		String len = String.valueOf(length);
		String addstr = "";
		// Pads the decimal length to 8 digits, e.g. 1234 becomes "00001234"; lengths of 8 or more
		// digits are not padded, which breaks the fixed-width reading in decDataProcessor and
		// unpack.
		switch (len.length()){
			case 1 : addstr = "0000000";break;
			case 2 : addstr = "000000";break;
			case 3 : addstr = "00000";break;
			case 4 : addstr = "0000";break;
			case 5 : addstr = "000";break;
			case 6 : addstr = "00";break;
			case 7 : addstr = "0";break;
			default : break;
		}
		
		len = addstr + len;
		// The prefix and the content are both turned into bytes with the platform default charset.
		byte[] lv = ArrayUtils.addAll(len.getBytes(),content.getBytes());
		return lv;
		
	}
	/**
	 * Builds the 16-byte header: "*" plus the package size in bytes padded to 7 digits, then the
	 * package count padded to 8; e.g. 64 KB and 3 packages give "*0065536" and "00000003".
	 */
	public byte[] genHeadAndBlockNumByte(long pnum){
		
		// A negative count returns null.
		if( pnum < 0){
			return null;
		}
		
		// Recomputed from the current config, so it matches the size encDataProcessor used only if
		// the config has not changed in between.
		int packageSize = config.getPackageSize()*1024;
		String head = "";
		String strSize = String.valueOf(packageSize);
	    // A size of 8 or more digits gets no "*" prefix, and the reader would then not recognize
	    // the package format.
	    switch (strSize.length()){
		    case 1 : head = "*0000000";break;
			case 2 : head = "*000000";break;
			case 3 : head = "*00000";break;
			case 4 : head = "*0000";break;
			case 5 : head = "*000";break;
			case 6 : head = "*00";break;
			case 7 : head = "*0";break;
			default : break;
		}
	    
	    head = head + strSize;
	    byte[] headByte = head.getBytes();
	    String blockNum = String.valueOf(pnum);
	    String addstr = "";
	    switch (blockNum.length()){
	    	case 1 : addstr = "0000000";break;
			case 2 : addstr = "000000";break;
			case 3 : addstr = "00000";break;
			case 4 : addstr = "0000";break;
			case 5 : addstr = "000";break;
			case 6 : addstr = "00";break;
			case 7 : addstr = "0";break;
			default : break;
			}
	    blockNum = addstr + blockNum;
	    byte[] blockNumByte = new byte[8];
	    blockNumByte = blockNum.getBytes();
	    byte[] headAndbLockNumByte = ArrayUtils.addAll(headByte,blockNumByte);
	    return headAndbLockNumByte;
	    
	}
	/**
	 * Expects name and content already Base64-encoded; only the content goes through
	 * processBase64Code.
	 */
	public String genxml(String fileName, String content){
		
		
		StringBuffer bufSignData = new StringBuffer();
		// GB2312 is only written into the declaration; the caller decides how the returned string
		// becomes bytes.
		String ENCODING = "GB2312";
		
		bufSignData.append("<?xml version=\"1.0\" encoding=\"" + ENCODING
				+ "\" standalone=\"no\"?>\r\n");
		bufSignData.append("<DSign>");
		bufSignData.append("\r\n\t");
		bufSignData.append("<File>");

		// 文件名
		bufSignData.append("\r\n\t\t");
		bufSignData.append("<name>");
		bufSignData.append(fileName);
		bufSignData.append("</name>");
		// 文件内容
		bufSignData.append("\r\n\t\t");
		bufSignData.append("<content>");
		bufSignData.append(UtilTool.processBase64Code(content));
		bufSignData.append("</content>");
		
		bufSignData.append("\r\n\t");
		bufSignData.append("</File>");
		bufSignData.append("\r\n");
		bufSignData.append("</DSign>");
				
        return bufSignData.toString();
	}
	/**
	 * 保存结果到文件中
	 * @param strFileNameOut
	 * @param value
	 * @param clearExist 是否清除已存在的文件,当为true的时候会删除已存在的相同文件名的文件.
	 * @throws IOException
	 */
	public void saveResToFile( String strFileNameOut, byte[] value, boolean clearExist) throws IOException{
			
			// A null path returns without writing anything.
			if( null == strFileNameOut ){
				return ;
			}
			// With clearExist true, an existing file is deleted so writing starts from an empty
			// file.
			if(clearExist){
				File existFile = new File(strFileNameOut);
				if(existFile.exists()){
					existFile.delete();
				}
			}
			// Opening in "rw" mode creates a missing file, and seeking to its length makes every
			// write an append.
			RandomAccessFile raf = new RandomAccessFile(strFileNameOut,"rw");
			raf.seek(raf.length());
			raf.write(value);
			raf.close();
	}

	/**
	 * 拼接保存路径，并确认其位于指定目录之内
	 */
	private static String resolveSavePath(String baseDir, String name) throws CSSException {
		// Joins the strings directly, so baseDir must already end with a separator.
		String path = baseDir + name;
		try {
			// Compares canonical paths, which resolve ".." and symbolic links, e.g. base
			// "/data/out/" and name "../p" resolve to "/data/p" and are rejected.
			String base = new File(baseDir).getCanonicalPath();
			// Keeping the trailing separator stops a sibling such as "/data/out2/x" from matching
			// the base "/data/out".
			if (baseDir.endsWith(File.separator) && !base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			if (!target.startsWith(base)) {
				throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
			}
		} catch (IOException e) {
			// A path that cannot be resolved is rejected with the same code as one outside the
			// base.
			throw new CSSException("-10700101", "", "\u53c2\u6570\u4e3a\u7a7a\u6216\u4e0d\u5408\u6cd5");
		}
		// Returns the joined path, not the canonical form.
		return path;
	}

	public void setTimeout(String timeout) {
		// Writes to the Config singleton, which may not be the object in the static config after
		// setConfig.
		Config.getInstance().setTimeout(timeout);
	}

	public void setConnectTimeOut(String connectTimeOut) {
		Config.getInstance().setConnectTimeOut(connectTimeOut);
	}
	
	/**
	 * 对XML格式的数据进行签名(Attached)，签名结果不做Base64编码直接返回。
	 */
	public String attachXMLSign(String applayID, byte[] plainData) {

		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;

		try {
			// Unlike attachSign(String, byte[]), plainData is not checked before the client call.
			digestAlgID = config.getDigestAlg();
						
			// XML mode applies only to this call and is switched off in finally even when signing
			// throws.
			dsclient.setXML(true);
			signedData = dsclient.doSign(plainData, true, true, false, digestAlgID,applayID);			
			
			rs = dsclient.getRs();
			if (signedData != null && signedData.length > 0) {
				// The signature bytes become a string with the platform default charset and are
				// not Base64-encoded.
				strRtnValue = new String(signedData);
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			strErrMsg = e.getDescription();
		} finally {
			dsclient.setXML(false);
		}

		return strRtnValue;
	}
	
	/**
	 * 验证XML格式数据的签名(Attached)，签名数据不做Base64解码。
	 */
	public long verifyAttachedXMLSign(byte[] signedData) {

		longErrCode = 0;
		strErrMsg = null;
		rs.clear();

		long lRtnValue = 0L;
		byte[] plainData = null;

		try {
			// XML mode is on for this call only; the finally block switches it off.
			dsclient.setXML(true);
		
			// The signature is passed as given, with no Base64 conversion, unlike
			// verifyAttachedSign(byte[]).
			rs = dsclient.verifySign(plainData, signedData, 
					config.getBaseInfo(),
					config.getCertBaseInfo(),
					config.getCertExtendInfo(),
					config.getTsaCertBaseInfo());			
			
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(),
						10700000L);
				
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				this.rndigestAlgID = rs.getDigestAlgID();
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				 if(fileName.equals("")){
					 setPlainData(new String(plaindata));
					 setPlainByteData(plaindata);
				 }else {						 
					// 原文是文件 
					 setFilePlainData(plaindata);					 
				 }
				 
				 // As in the other verifications, an error code carried on success is returned
				 // while longErrCode stays 0.
				 if(null != rs.getErrcode() && !("".equals(rs.getErrcode()))){
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(),
							10700000L);
					this.strErrMsg = "\u9a8c\u7b7e\u6210\u529f\uff0c\u4f46\u8bc1\u4e66\u5df2\u8fc7\u671f";
				}
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(),
					-10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} finally {
			dsclient.setXML(false);
		}

		return lRtnValue;
	}
}
