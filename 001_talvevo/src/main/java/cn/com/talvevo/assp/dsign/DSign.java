/*
 * Wraps a signing service in one stateful object that signs, verifies, digests and handles
 * envelopes, reporting through return values plus the longErrCode and strErrMsg fields. Most
 * operations go to reflectively loaded local classes when the configuration state is "local", to
 * DSignClient below the configured big-data limit, or to HttpStreamClient above it. Verify and
 * decrypt calls leave plain data, file name, file content and the result set rs in fields that
 * getFile, getCertInfo and chained methods read next. Big-file variants split input into blocks
 * framed by fixed-width headers and 8-digit length prefixes.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.Constants;
import cn.com.talvevo.assp.css.client.DSignClient;
import cn.com.talvevo.assp.css.client.HttpRespResult;
import cn.com.talvevo.assp.css.client.HttpStreamClient;
import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.client.util.HelperUtil;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.EnvelopResponseSet;
import cn.com.talvevo.assp.css.util.PDFUtil;
import cn.com.talvevo.assp.css.util.parser.EnvelopSimpResponseParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Static state (config, IS_INITED) is shared by every instance, while the error fields, results
 * and client objects belong to one instance. Each public operation resets or overwrites the
 * per-instance fields, so results from one call must be read before the next call on the same
 * object.
 */
@SuppressWarnings("deprecation")
public class DSign {

	/**
	 * 日志信息
	 */
	private static final org.apache.commons.logging.Log LOGGER = org.apache.commons.logging.LogFactory.getLog(DSign.class);
	/**
	 * 配置文件信息
	 */
	private static Config config = null;

	/**
	 * Guards the static init methods: once true, init returns true at once without reloading.
	 * setIS_INITED(false) is the only way shown to make a later init load the configuration again.
	 */
	private static boolean IS_INITED = false;

	/**
	 * 错误代码
	 */
	private long longErrCode = 0;

	/**
	 * 结果集
	 */
	private ResultSet rs = null;

	/**
	 * 错误信息
	 */
	private String strErrMsg = null;

	/**
	 * 访问服务器工具类
	 */
	private DSignClient dsclient = null;
	
	/**
	 * Stream client used once a payload reaches the configured big-data limit. initConfig hands it
	 * the same Config as dsclient so both routes use one configuration.
	 */
	private HttpStreamClient hsclient = null;
	/**
	 * 摘要算法标识
	 */
	private String digestAlgID = null;

	/**
	 * 解拆包的原文字符串结果
	 */
	private String plainData = "";

	/**
	 * 解拆包的原文byte[]结果
	 */
	private byte[] plainByteData = null;
	/**
	 * 解拆包的原文byte[]结果,VS接口,可能为大数据
	 */
	public byte[] bigPlainData = null;
	/**
	 * 用户配置文件实体
	 */
	private Config dsignConfig = null;
	
	/**
	 * 获取配置对象
	 * @return 配置对象
	 * */
	public Config getDsignConfig() {
		// Stays null until initConfig has been called on this instance; the operations themselves
		// read the configuration through getConfigObject, which asks dsclient.
		return dsignConfig;
	}

	/**
	 * 解拆包的原文byte[]结果
	 * 
	 * @return
	 */
	public byte[] getPlainByteData() {
		// Set by the verify and decrypt methods only when the result carries an empty file name,
		// that is, when the content is data rather than a file.
		return plainByteData;
	}

	/**
	 * 解拆包的原文byte[]结果
	 * 
	 * @param plainByteData
	 */
	public void setPlainByteData(byte[] plainByteData) {
		// Plain setter; the verify methods call it alongside setPlainData so the String and byte
		// forms describe the same result.
		this.plainByteData = plainByteData;
	}

	/**
	 * Clears or sets the guard read by init. It does not take the class lock that init holds, so
	 * calling it while another thread is inside init races with that call.
	 */
	public static void setIS_INITED(boolean is_inited) {
		IS_INITED = is_inited;
	}

	/**
	 * 远程摘要算法标识
	 */
	private String rndigestAlgID = "";

	/**
	 * 解拆包文件原文二进制内容
	 */
	private byte[] filePlainData = null;

	/**
	 * 设置解拆包文件原文二进制内容
	 * 
	 * @param filePlainData
	 */
	public void setFilePlainData(byte[] filePlainData) {
		// Filled by verify and decrypt calls when the result names a file; getFile writes these
		// bytes under that name.
		this.filePlainData = filePlainData;
	}

	/**
	 * 得到解拆包文件原文二进制内容
	 * 
	 * @return
	 */
	public byte[] getFilePlainData() {
		// Holds the content of the last result that carried a file name; it is not cleared when a
		// later result carries only text.
		return filePlainData;
	}

	/**
	 * 解拆包的原文字符串的文件名称
	 */
	private String fileName = "";

	/**
	 * 创建发送xml请求是需要的相关变量
	 */
	private static final String VERSION_REQ_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
			+ "<DSignContext Version =\"" + "2.0" + "\">" + "<Request svcid=\"" + "doDigest" + "\">" + "<ParaInfo>" + "<PlainText>" + "cGxhaW5UZXh0VGVzdA==" + "</PlainText>" + "<DigestALG>"
			+ "MD5" + "</DigestALG>" + "</ParaInfo>" + "</Request>" + "</DSignContext>";

	/**
	 * 设置文件名称
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		// Each verify or decrypt overwrites this with the result's file name, and an empty string
		// marks a text result. getFile refuses to write when it is empty.
		this.fileName = fileName;
	}

	/**
	 * 得到文件名称
	 * 
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 得到原文字符串的解拆包结果
	 * 
	 * @return
	 */
	public String getPlainData() {
		// Text form of the last text result, built with the platform default charset from the
		// returned bytes.
		return plainData;
	}

	/**
	 * 设置原文字符串的解拆包结果
	 * 
	 * @param plainData
	 *            原文字符串的解拆包结果
	 */
	public void setPlainData(String plainData) {
		// decryptSignedEnvelop and decDataProcessor read this value back through getData and
		// getPlainData to chain a second verification.
		this.plainData = plainData;
	}

	/**
	 * 类的连接配置文件的配置信息
	 * 
	 * @return 类的连接配置文件的配置信息
	 */
	public static Config getConfig() {
		// Static and shared: the constructor replaces it with Config.getInstance() each time an
		// instance is created.
		return config;
	}

	/**
	 * 设置类的连接配置文件的配置信息
	 * 
	 * @param config
	 *            类的连接配置文件的配置信息
	 */
	public static void setConfig(Config config) {
		// Replaces the shared configuration for every instance, including the one init reuses when
		// it finds config already set.
		DSign.config = config;
	}

	/**
	 * 构造方法
	 */
	public DSign() {
		// Every construction reassigns the static config and the global Constants.BUSINESS_TYPE,
		// so creating an instance changes state other instances see. The two clients and rs start
		// with whatever configuration they pick up themselves until initConfig passes one in.
		config = Config.getInstance();
		dsclient = new DSignClient();
		hsclient = new HttpStreamClient();
		rs = new ResultSet();
		// 初始化Constants的业务类型
		Constants.BUSINESS_TYPE = ProjectExte.updateBigDateType();

	}

	/**
	 * 加载配置文件并初始化
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean init(String filePath) {
		// Loads the shared configuration once under the class lock. When the state is "local", the
		// class named by the configuration is instantiated and its init(String, String) is called
		// with the local file path and class path. A failure to create that instance clears the
		// state to "" so later operations take the server route, and init still succeeds.
		// Reflection lookup or call failures, and load failures, return false and leave IS_INITED
		// false so a later call tries again.
		synchronized (DSign.class) {
			if (!IS_INITED) {
				try {
					// A config set by the constructor or setConfig is reused; only a null config
					// is created from filePath, and loadConfig runs on it with filePath either
					// way.
					if (config == null) {
						config = Config.getInstance(filePath);
					}
					config.loadConfig(filePath, false);
					String state = config.getState();
					if (state != null && !state.equals("")) {
						if (state.equals("local")) {
							String localInitClass = config.getLocalInitClass();
							String localFilePath = config.getLocalFilePath();
							String classPath = config.getLocalClassFilePath();
							Object o = null;
							try {
								// Creation failures are handled here and not rethrown: the state
								// is blanked so the remote routes are used, and o stays null so no
								// init method is looked up.
								o = Class.forName(localInitClass).newInstance();
							} catch (InstantiationException e) {
								config.setState("");
								LOGGER.error("errorMessageNumber: -10709970 errorMessage: 类加载失败", e);
							} catch (ClassNotFoundException e) {
								LOGGER.error("errorMessageNumber: -10709972 errorMessage: 没有找到class类路径", e);
								config.setState("");
							} catch (IllegalAccessException e) {
								config.setState("");
								LOGGER.error("errorMessageNumber: -10709970 errorMessage: 类加载失败", e);
							}
							if (o != null) {
								Class[] argTypes = new Class[2];
								argTypes[0] = String.class;
								argTypes[1] = String.class;
								// A missing init(String, String) surfaces as NoSuchMethodException
								// and makes init return false through the outer catch.
								Method method = o.getClass().getMethod("init", argTypes);
								Object[] argsOne = new Object[2];
								argsOne[0] = localFilePath;
								argsOne[1] = classPath;
								method.invoke(o, argsOne);
							}
						}
					}

				} catch (CSSException e) {
					LOGGER.error("errorMessageNumber: -10709975 errorMessage: 加载配置文件失败", e);
					return false;
				} catch (SecurityException e) {
					LOGGER.error("errorMessageNumber: -10709973 errorMessage: 初始化方法时，方法名或参数错误", e);
					return false;
				} catch (NoSuchMethodException e) {
					LOGGER.error("errorMessageNumber: -10709973 errorMessage: 初始化方法时，方法名或参数错误", e);
					return false;
				} catch (IllegalArgumentException e) {
					LOGGER.error("errorMessageNumber: -10709974 errorMessage: 执行初始化方法时出现异常", e);
					return false;
				} catch (InvocationTargetException e) {
					LOGGER.error("errorMessageNumber: -10709974 errorMessage: 执行初始化方法时出现异常", e);
					return false;
				} catch (IllegalAccessException e) {
					LOGGER.error("errorMessageNumber: -10709970 errorMessage: 类加载失败", e);
					return false;
				}
				// Reached only when no outer catch returned, including the case where the local
				// class could not be created and the state was blanked.
				IS_INITED = true;
			}
		}
		return IS_INITED;
	}

	/**
	 * 
	 * 该方法是多实例方法用于加载指定路径下的用户配置文件
	 * 
	 * @param filePath
	 *            用户配置文件的绝对路径
	 * @return 返回ture 配置文件加载成功
	 */
	public boolean initConfig(String filePath) {
		// Gives this instance its own Config without touching the static one, and passes it to
		// both clients and the current rs so they all use it. getConfigObject reads it back from
		// dsclient afterwards.
		try {
			dsignConfig = Config.getInstance(filePath);
			dsignConfig.loadConfig(filePath, false);
			dsclient.setConfig(dsignConfig);
			hsclient.setConfig(dsignConfig);
			rs.setConfig(dsignConfig);
		} catch (CSSException e) {
			LOGGER.error("errorMessageNumber: -10709975 errorMessage: 加载配置文件失败", e);
			return false;
		}
		// Reports the loader's own flag, so a load that threw nothing can still return false.
		return dsignConfig.isLoad();
	}

	/**
	 * 
	 * 该方法是多实例方法用于从流中加载用户配置文件
	 * 
	 * @param is
	 *            用户配置文件的流
	 * @return 返回ture 配置文件加载成功
	 */
	public boolean initConfig(InputStream is) {
		// Same as the path version but reads the configuration from a stream that both getInstance
		// and loadConfig receive. Exceptions other than CSSException are printed, and the method
		// then reports isLoad.
		try {
			dsignConfig = Config.getInstance(is);
			dsignConfig.loadConfig(is, false);
			dsclient.setConfig(dsignConfig);
			hsclient.setConfig(dsignConfig);
			rs.setConfig(dsignConfig);
		} catch (CSSException e) {
			LOGGER.error("errorMessageNumber: -10709975 errorMessage: 加载配置文件失败", e);
			return false;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return dsignConfig.isLoad();
	}

	/**
	 * 从流中加载配置文件并初始化
	 */
	public static boolean init(InputStream is) {
		// Stream counterpart of init(String): same once-only guard under the class lock, same
		// handling of the "local" state and the same return values.
		synchronized (DSign.class) {
			if (!IS_INITED) {
				try {
					if (config == null) {
						config = Config.getInstance(is);
					}
					config.loadConfig(is, false);

					String state = config.getState();
					if (state != null && !state.equals("")) {
						if (state.equals("local")) {

							String localInitClass = config.getLocalInitClass();
							String localFilePath = config.getLocalFilePath();
							String classPath = config.getLocalClassFilePath();
							Object o = null;
							try {
								o = Class.forName(localInitClass).newInstance();
							} catch (InstantiationException e) {
								config.setState("");
								LOGGER.error("errorMessageNumber: -10709970 errorMessage: 类加载失败", e);
							} catch (ClassNotFoundException e) {
								LOGGER.error("errorMessageNumber: -10709972 errorMessage: 没有找到class类路径", e);
								config.setState("");
							} catch (IllegalAccessException e) {
								config.setState("");
								LOGGER.error("errorMessageNumber: -10709970 errorMessage: 类加载失败", e);
							}
							if (o != null) {
								Class[] argTypes = new Class[2];
								argTypes[0] = String.class;
								argTypes[1] = String.class;
								Method method = o.getClass().getMethod("init", argTypes);
								Object[] argsOne = new Object[2];
								argsOne[0] = localFilePath;
								argsOne[1] = classPath;
								method.invoke(o, argsOne);
							}
						}
					}

				} catch (CSSException e) {
					LOGGER.error("errorMessageNumber: -10709975 errorMessage: 加载配置文件失败", e);
					return false;
				} catch (SecurityException e) {
					LOGGER.error("errorMessageNumber: -10709973 errorMessage: 初始化方法时，方法名或参数错误", e);
					return false;
				} catch (NoSuchMethodException e) {
					LOGGER.error("errorMessageNumber: -10709973 errorMessage: 初始化方法时，方法名或参数错误", e);
					return false;
				} catch (IllegalArgumentException e) {
					LOGGER.error("errorMessageNumber: -10709974 errorMessage: 执行初始化方法时出现异常", e);
					return false;
				} catch (InvocationTargetException e) {
					LOGGER.error("errorMessageNumber: -10709974 errorMessage: 执行初始化方法时出现异常", e);
					return false;
				} catch (IllegalAccessException e) {
					LOGGER.error("errorMessageNumber: -10709970 errorMessage: 类加载失败", e);
					return false;
				}

				IS_INITED = true;
			}
		}
		return IS_INITED;
	}

	/**
	 * 获得错误代码
	 * 
	 * @return 错误代码
	 */
	public long getErrorCode() {
		// Zero after a successful operation. Most operations reset it to 0 first, so the value
		// describes only the latest call on this instance.
		return longErrCode;
	}

	/**
	 * 获得错误信息
	 * 
	 * @return 错误信息
	 */
	public String getErrorMessage() {
		return strErrMsg;
	}

	/**
	 * 设置算法标识
	 * 
	 * @param strSignType
	 *            指定的摘要算法标识字符串
	 * @param strEncType
	 *            指定签名算法标识字符串
	 * @return long 始终返回0
	 */
	public long setAlgorithm(String strSignType, String strEncType) {
		// Stores nothing; the signing methods take the digest algorithm from the configuration or
		// from their own arguments.
		return 0;
	}

	/**
	 * 获取解拆包的结果明文.
	 * 
	 * @return 解拆包的结果明文.
	 */
	public String getData() {
		// Same field getPlainData returns; decryptSignedEnvelop uses it to pass the opened
		// envelope's text to verifyAttachedSign.
		return plainData;
	}

	/**
	 * 获取解拆包的原文byte[]结果.
	 * 
	 * @return 解拆包的原文byte[]结果.
	 */
	public byte[] getByteData() {
		return plainByteData;
	}

	/**
	 * 获取原文的摘要算法标识.<br>
	 * 原文的摘要算法标识是验证签名/摘要时远程产生的
	 * 
	 * @return 原文的摘要算法标识
	 */
	public String getRndigestAlgID() {
		// Set only by successful verify calls (detached, attached, subsequent, P1 and XML); it
		// keeps the earlier value after a failure.
		return rndigestAlgID;
	}

	/**
	 * 取得服务端签名服务版本
	 */
	public String getServerVersion() {

		// Posts the fixed doDigest request to the configured server URL and returns the
		// SS-Server-Version response header. If sending fails, the stream and connection are
		// closed and the read below fails, so the method returns null with strErrMsg set.
		HttpURLConnection httpconnection = null;
		OutputStream os = null;
		try {
			URL url = getConfigObject().getServerUrl();
			httpconnection = (HttpURLConnection) url.openConnection();
			httpconnection.setDoOutput(true);
			httpconnection.setUseCaches(false);
			httpconnection.setRequestMethod("POST");
			httpconnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			// Content-Length is taken from the UTF-8 encoding of the request, the same bytes
			// written to the stream below.
			byte[] data = VERSION_REQ_XML.getBytes("UTF-8");
			int dataLength = data.length;
			httpconnection.setRequestProperty("Content-Length", Integer.toString(dataLength));
			os = httpconnection.getOutputStream();
			os.write(VERSION_REQ_XML.getBytes("UTF-8"));
			os.flush();
		} catch (Exception e) {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e1) {
				}
			}
			if (httpconnection != null) {
				try {
					httpconnection.disconnect();
				} catch (Exception e1) {
				}
			}
			strErrMsg = "发送请求超时！";
			LOGGER.error("errorMessage: " + strErrMsg, e);
		}

		InputStream responseStream = null;
		try {
			responseStream = httpconnection.getInputStream();
			byte[] responseInfo = new byte[1024];

			// Drains and discards the body; only the response header is used.
			while (responseStream.read(responseInfo) > 0) {}

			// Null when the server sends no such header.
			return httpconnection.getHeaderField("SS-Server-Version");
		} catch (Exception e) {

			strErrMsg = e.getMessage();
			LOGGER.error("errorMessage: " + strErrMsg, e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					strErrMsg = ioe.getMessage();
				}
			}
			if (httpconnection != null) {
				httpconnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * 摘要
	 * 
	 * @param plainText
	 *            原文String
	 * @param digestALG
	 *            摘要算法标识--MD5/SHA
	 * @return [base64格式]摘要 String
	 */
	public String digest(String plainText, String digestALG) {
		// Delegates with a null charset, which _digest treats as "send without charset".
		return digest(plainText, digestALG, null);
	}

	/**
	 * 摘要
	 * 
	 * @param plainText
	 *            原文String
	 * @param digestALG
	 *            摘要算法标识--MD5/SHA
	 * @param charSet
	 *            输入字符集类型（当采用base64编码格式时，charSet及有作用；必须是java 采用的
	 *            标准字符集，否则解码不出）
	 * @return [base64格式]摘要 String
	 */
	public String digest(String plainText, String digestALG, String charSet) {
		String lreturnValue = null;
		// SecurityUtil.isRemoteCall decides by algorithm whether the server computes the digest.
		// The local path hashes the text's platform-default bytes, treats null as an empty string,
		// ignores charSet and returns doDigestToHex's string.
		if (SecurityUtil.isRemoteCall(digestALG)) {
			lreturnValue = _digest(plainText, digestALG, charSet);
		} else {
			try {
				lreturnValue = SecurityUtil.doDigestToHex(StringUtils.defaultIfEmpty(plainText, "").getBytes(), digestALG);
			} catch (NoSuchAlgorithmException e) {
				// An unknown local algorithm returns null. This path does not reset the error
				// fields, so they keep the previous call's values.
				LOGGER.error("digest occuer error: do local digest ", e);
			}
		}
		return lreturnValue;
	}

	/**
	 * Resets the error fields, rejects an empty algorithm, sends the text with or without a
	 * charset, and parses the XML reply. Success returns the reply's plain-data field. A failed
	 * reply sets longErrCode but leaves strErrMsg null. An empty or null reply returns null with
	 * code 0.
	 */
	private String _digest(String plainText, String digestALG, String charSet) {
		String lreturnValue = null;
		longErrCode = 0;
		strErrMsg = null;

		EnvelopResponseSet eResSet = new EnvelopResponseSet();
		String serverResponseXml = null;

		try {
			if (CommUtil.isNull(digestALG)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			} else if (null != charSet && !"".equals(charSet)) {
				serverResponseXml = dsclient.digest(plainText, digestALG, charSet);
			} else {
				serverResponseXml = dsclient.digest(plainText, digestALG);
			}
			if (serverResponseXml != null && serverResponseXml.length() > 0) {
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				eResSet = esrp.parserXML(serverResponseXml);

				if (eResSet.isSucceed()) {
					lreturnValue = eResSet.getPlainData();
				}
				else {
					// Long.parseLong throws on a non-numeric code; the generic catch then records
					// -90900009 with a digest-failure message.
					longErrCode = Long.parseLong(eResSet.getErrCode());
					lreturnValue = null;
				}

			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-90900009", -10700000L);
			strErrMsg = "摘要运算出现错误";
		}

		return lreturnValue;
	}

	/**
	 * 摘要
	 * 
	 * @param plainText
	 *            原文bytes[]
	 * @param digestALG
	 *            摘要算法标识--MD5/SHA
	 * @return [base64格式]摘要 bytes[]
	 */
	public byte[] digest(byte[] plainText, String digestALG) {
		// For the remote path the bytes become a String through ISO-8859-1, which maps each byte
		// to one char, and the server is told that charset. The result String goes back to bytes
		// in the platform charset, and a null or empty result gives an empty array, not null.
		byte[] lreturnValue = null;
		String result = null;
		if (SecurityUtil.isRemoteCall(digestALG)) {
			result = _digest(new String(plainText, StandardCharsets.ISO_8859_1), digestALG, "ISO-8859-1");
		} else {
			try {
				result = SecurityUtil.doDigestToHex(plainText, digestALG);
			} catch (NoSuchAlgorithmException e) {
				LOGGER.error("digest occuer error: do local digest ", e);
			}
		}
		lreturnValue = StringUtils.defaultIfEmpty(result, "").getBytes();
		return lreturnValue;
	}

	/**
	 * 生成一个随机数
	 * 
	 * @param length
	 *            随机数的长度，要大于0
	 * @param retType
	 *            返回结果的类型 0:BCD码；16:16进制串
	 * @return byte[] 返回随机数
	 */
	public byte[] generateRandom(int length, String retType) {
		// Asks the server for random data and base64-decodes it. With retType "16" (any case), the
		// bytes are replaced by their hex text as ASCII bytes, so 3 decoded bytes become 6
		// returned bytes. Any other retType returns the raw bytes. Lengths below 1 fail before any
		// request is sent.
		byte[] lreturnValue = null;
		longErrCode = 0;
		strErrMsg = null;
		if (length < 1) {
			longErrCode = -10002060;
			strErrMsg = "随机数长度要大于0！";
			return lreturnValue;
		}
		try {
			String strValue = dsclient.genRandom(length);

			if (strValue == null || strValue.length() < 1) {
				longErrCode = -10002059;
				strErrMsg = "获取随机数失败！";
				lreturnValue = null;
				return lreturnValue;
			}

			lreturnValue = Base64.decode(strValue);

			if (retType != null && retType.equalsIgnoreCase("16")) {
				lreturnValue = HelperUtil.bytesToHexString(lreturnValue).getBytes();
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		}
		return lreturnValue;
	}

	/**
	 * 简易签名，返回http支持的[base64编码]签名结果
	 * 
	 * @param applyID
	 *            用于签名的证书别名
	 * @param plainData
	 *            原文bytes[]
	 * @return [base64格式]签名结果 String
	 */
	public String simpleSign(String applyID, byte[] plainData) {
		// Picks doSign or doQuickSign by the configured hash action position and returns the
		// signature base64-encoded through processBase64Code. rs is replaced by the client's
		// result set only when signing does not throw.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			digestAlgID = getConfigObject().getDigestAlg();
			if (getConfigObject().getHashActionPosition() == 0) {
				// The three booleans differ between the sign variants: here false, false, false;
				// attachSign uses true, true, false; detachSign false, true, false;
				// subsequentVerifySign true, true, true.
				signedData = dsclient.doSign(plainData, false, false, false, digestAlgID, applyID);
			} else {
				signedData = dsclient.doQuickSign(plainData, true, false, digestAlgID, applyID);
			}
			
			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
			rs = dsclient.getRs();
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709180", -10700000L);
			strErrMsg = "制作签名业务失败";
		}

		return strRtnValue;
	}

	/**
	 * 对PDF文件进行分离签名
	 * 
	 * @param strDN
	 *            证书的DN
	 * @param strFileNameIn
	 *            PDF源文件路径
	 * @param strFileNameOut
	 *            带签名结果的PDF文件路径
	 * @return String 签名结果
	 */
	public String detachSignPDF(String strDN, String strFileNameIn, String strFileNameOut) {
		// Resaves the input PDF in place through PDFBox, blanks its signature field, wraps the
		// path into the type "F" XML structure, detached-signs that XML, and writes the signature
		// into the output PDF. Success returns the base64 signature; every failure returns null
		// with the error fields set.
		String strSignedResult = null;
		String strXmlPlainFileInfo = "";
		PDDocument pdfdocument = null;

		// 校验原文文件是否存在
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}

		try {
			// 重新加载并保存pdf文件
			pdfdocument = PDDocument.load(new FileInputStream(strFileNameIn));
			// Overwrites strFileNameIn with PDFBox's saved form before anything else, so the input
			// file is changed even if signing fails later.
			pdfdocument.save(new FileOutputStream(strFileNameIn));
			// 设置pdf签名域为空串
			String setNullResult = PDFUtil.setPDFSignDataNull(strFileNameIn);
			// PDFUtil reports failure by returning the string "error" rather than throwing, so
			// each call is checked for it.
			if ("error".equals(setNullResult)) {
				// 读取PDF文件错误！
				longErrCode = -10703223;
				strErrMsg = "读取PDF文件错误！";
				return null;
			}
			// 构造签名数据填充模板需要的数据结构
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", dsclient.getConfig()).toString();

			// detachSign resets and sets the error fields itself; a null or empty result leaves
			// its reason in them.
			strSignedResult = detachSign(strDN, strXmlPlainFileInfo.getBytes());
			if (null == strSignedResult || 0 == strSignedResult.length()) {
				return null;
			}

			// 处理签名结构，将签名信息填充到PDF中
			String setPDFSignDataRe = PDFUtil.setPDFSignData(strSignedResult, strFileNameIn, strFileNameOut);
			if ("error".equals(setPDFSignDataRe)) {
				// 读取PDF文件错误！
				longErrCode = -10703223;
				strErrMsg = "读取PDF文件错误！";
				return null;
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			longErrCode = 10700000L;
			strErrMsg = e.getMessage();
			LOGGER.error(e.getMessage(), e);
			return null;
		} finally {
			try {
				if (pdfdocument != null) {
					pdfdocument.close();
				}
			} catch (Exception e) {
			}
		}
		return strSignedResult;
	}

	/**
	 * 验证签名的有效性，并解分离签名包
	 * 
	 * @param strPDFFileName
	 *            签名后的PDF文件路径
	 * @return 0 表示验证签名成功
	 */

	public long verifyDetachSignPDF(String strPDFFileName) {

		// Works on a temporary copy so the caller's PDF is not modified. The embedded signature is
		// read, the field is blanked in the copy, and the plain XML is built from the copy with
		// the original path also passed in. The XML string is complete before finally deletes the
		// copy. Exceptions caught here other than CSSException fall through to verifyDetachedSign,
		// which resets the error fields and reports its own result.
		File pdfFiles = null;

		// 校验参数是否合法
		if (CommUtil.isNull(strPDFFileName)) {
			longErrCode = -10703222;
			strErrMsg = "参数不合法，带签名结果的文件全路径不能为空！";
			return longErrCode;
		}

		byte[] byteSignedData = null;
		String strXmlPlainFileInfo = "";
		long longReturn = 0;

		try {
			pdfFiles = File.createTempFile("temp", ".pdf");
			FileUtils.copyFile(new File(strPDFFileName), pdfFiles);

			// 读取pdf文件其中的签名包数据域，如果出错抛出异常
			String signData = PDFUtil.getPDFSignData(pdfFiles.getPath());
			if ("error".equals(signData)) {
				// 读取PDF文件错误！
				longErrCode = -10703223;
				strErrMsg = "读取PDF文件错误！";
				return longErrCode;
			}

			// 提取pdf文件调用发送数据之前的数据域，原文数据域置为空
			String setNullResult = PDFUtil.setPDFSignDataNull(pdfFiles.getPath());
			if ("error".equals(setNullResult)) {
				// 读取PDF文件错误！
				longErrCode = -10703223;
				strErrMsg = "读取PDF文件错误！";
				return longErrCode;
			}
			// The signature text goes to verifyDetachedSign as platform-default bytes, and that
			// method base64-decodes it through UtilTool.convertBase64.
			byteSignedData = (signData == null ? null : signData.getBytes());
			// 符合验证签名需要的原文格式
			ArrayList alData = new ArrayList();
			alData.add(pdfFiles.getPath());
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", strPDFFileName, dsclient.getConfig())
					.toString();
		} catch (IOException e) {

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			return longErrCode;
		}
		catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
			strErrMsg = "验证签名业务失败";
		}  finally {
			if (pdfFiles != null) {
				pdfFiles.delete();
			}
		}
		longReturn = verifyDetachedSign(byteSignedData, strXmlPlainFileInfo.getBytes());

		return longReturn;
	}

	/**
	 * 简易分离签名，返回http支持的[base64编码]签名结果
	 * 
	 * @param applayID
	 *            用于签名的证书别名
	 * @param plainData
	 *            原文bytes[]
	 * @return [base64格式]分离的签名结果 String
	 */
	public String detachSign(String applayID, byte[] plainData) {
		// Three routes: the local DetachSign class through reflection, dsclient when the data is
		// shorter than the big-data limit, otherwise the stream client with the detach business
		// type. With a limit of 1000, a 999-byte input goes to dsclient and a 1000-byte input to
		// hsclient. A package size of 0 returns plain base64; any other size passes it through
		// processBase64Code.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			
			digestAlgID = getConfigObject().getDigestAlg();
			if (digestAlgID != null && digestAlgID.trim().length() == 0) {
			}
			String state = getConfigObject().getState();
			if ((state != null) && (!state.equals("")) && (state.equals("local"))) {
				Object o = Class.forName("cn.com.talvevo.assp.local.sign.DetachSign").newInstance();

				Class[] argTypes = new Class[2];
				argTypes[0] = String.class;
				argTypes[1] = byte[].class;
				Method method = o.getClass().getMethod("excuteSourceDataSign", argTypes);
				Object[] argsOne = new Object[2];
				argsOne[0] = applayID;
				argsOne[1] = plainData;

				rs = (ResultSet) method.invoke(o, argsOne);

				if (rs.isSucceed()) {
					signedData = rs.getSignedData();
				} else {
					longErrCode = UtilTool.convertStr2Long(rs.getErrcode(), -10700000L);
					strErrMsg = rs.getErrDesc();
					// A failed local signature returns "" while other failures return null, so
					// callers test for both.
					return "";
				}
			} else if (plainData.length < getConfigObject().getBigdataLimit()) {
				signedData = dsclient.doSign(plainData, false, true, false, digestAlgID, applayID);
				rs = dsclient.getRs();
			} else {
				rs = hsclient.doSign(plainData, digestAlgID, applayID, Constants.BUSINESS_TYPE_SIGN_DETACH);
				signedData = rs.getData();
			}
			if (signedData != null && signedData.length > 0) {
				int packageSize = getConfigObject().getPackageSize();
				if (packageSize == 0){
					strRtnValue = new String(Base64.encode(signedData));
				}else{
					strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
				}
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}

		return strRtnValue;
	}

	/**
	 * 简易分离签名，返回http支持的[base64编码]签名结果
	 * 
	 * @param applyID
	 *            String 用于签名的证书别名
	 * @param is
	 *            InputStream 原文InputStream
	 * @return String[base64格式]分离的签名结果
	 */
	public String detachSign(String applyID, InputStream is) {
		// Falls back to SHA-1 when no digest algorithm is configured. With hash action position 0
		// the whole stream is buffered in memory and signed as bytes; otherwise the stream goes
		// straight to dsclient. The stream is closed in finally on every path, so the caller
		// cannot reuse it.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			// 校验参数
			if (null == is) {
				// 参数为空或不合法
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			// 获取摘要算法类型
			digestAlgID = getConfigObject().getDigestAlg();
			if (digestAlgID == null || digestAlgID.trim().length() == 0) {
				digestAlgID = "SHA-1";
			}
			// 调用签名操作
			if (getConfigObject().getHashActionPosition() == 0) {
				ByteArrayOutputStream source = new ByteArrayOutputStream();
				// 提取原文数据到ByteArrayOutputStream中
				byte[] buf = new byte[4096];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					source.write(buf, 0, len);
				}
				source.flush();
				signedData = dsclient.doSign(source.toByteArray(), false, true, false, digestAlgID, applyID);
				source.close();
			} else {
				signedData = dsclient.doSign(is, true, false, digestAlgID, applyID);
			}
			rs = dsclient.getRs();
			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long(e.getMessage(), -10700000L);
			strErrMsg = e.getMessage();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// A failed close overwrites the error fields even after a successful
					// signature, which is still returned.
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
		}
		return strRtnValue;
	}

	/**
	 * 简易验证分离签名，根据签名原文验证返回http[base64编码]签名结果的有效性
	 * 
	 * @param signedData
	 *            byte[]分离的签名结果
	 * @param plainData
	 *            byte[] 原文byte[]
	 * @return long 0 验证签名成功，其他为错误码
	 */
	public long verifyDetachedSign(byte[] signedData, byte[] plainData) {
		// Clears rs, checks both inputs, then routes as detachSign does but compares plain plus
		// signature length with the limit: with a limit of 1000, 700 + 400 = 1100 goes to the
		// stream client. The local verifier receives plain data first and signature second. On
		// success the digest algorithm and either the text or the file content are stored for the
		// getters and getFile.
		longErrCode = 0;
		strErrMsg = null;
		// Clearing first means a failure before rs is reassigned leaves an empty result set for
		// getCertInfo, not the previous call's certificate.
		rs.clear();
		long lRtnValue = 0;
		try {
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			String state = getConfigObject().getState();
			if ((state != null) && (!state.equals("")) && (state.equals("local"))) {
				Object o = Class.forName("cn.com.talvevo.assp.local.sign.DetachVSign").newInstance();

				Class[] argTypes = new Class[2];
				argTypes[0] = byte[].class;
				argTypes[1] = byte[].class;

				Method method = o.getClass().getMethod("verifySign", argTypes);
				Object[] argsOne = new Object[2];
				argsOne[0] = plainData;
				argsOne[1] = signedData;
				rs = (ResultSet) method.invoke(o, argsOne);
			} else if (plainData.length + signedData.length < getConfigObject().getBigdataLimit()) {
				rs = dsclient.verifySign(plainData, Base64.decode(UtilTool.convertBase64(signedData)), getConfigObject().getBaseInfo(),
						getConfigObject().getCertBaseInfo(), getConfigObject().getCertExtendInfo(),
						getConfigObject().getTsaCertBaseInfo());
			} else {
				rs = hsclient.verifySign(plainData, UtilTool.convertBase64(signedData), getConfigObject().getDigestAlg(), null,
						Constants.BUSINESS_TYPE_VERIFY_DETACH, true);
			}
			if (!rs.isSucceed()) {
				// A result code that cannot be converted becomes positive 10700000 here, while the
				// exception paths use -10700000.
				longErrCode = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				strErrMsg = rs.getErrDesc();
				return longErrCode;
			} else {
				rndigestAlgID = rs.getDigestAlgID();

				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				// An empty file name marks text: both the String (platform charset) and byte forms
				// are stored. Otherwise only filePlainData changes, and getFile can write it.
				if (this.fileName.equals("")) {
					// 设置原文数据
					setPlainData(new String(plaindata));
					setPlainByteData(plaindata);
				} else {
					setFilePlainData(plaindata);
				}

				// A succeeded result may still carry an error code; it becomes the return value
				// and message while longErrCode stays 0.
				if (null != rs.getErrcode() && !"".equals(rs.getErrcode())) {
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
					strErrMsg = rs.getErrDisc();
				}
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		}
		catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = "验证签名业务失败";
		}
		return lRtnValue;
	}

	/**
	 * 简易验证分离签名InputStream版本
	 * 
	 * @param signedData
	 *            byte[] 分离的签名结果
	 * @param is
	 *            InputStream 原文InputStream
	 * @return long 0 验证签名成功
	 */
	public long verifyDetachedSign(byte[] signedData, InputStream is) {
		// Verifies against a stream, buffering it in memory when the hash action position is 0.
		// Unlike the byte version it always uses dsclient, stores no plain data or digest
		// algorithm, and leaves the stream open.
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0;
		try {
			// 校验参数，如果不合法抛出异常
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			if (null == is) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			// 调用验证签名算法
			if (getConfigObject().getHashActionPosition() == 0) {
				// 提取原文数据到ByteArrayOutputStream中
				ByteArrayOutputStream source = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					source.write(buf, 0, len);
				}
				source.flush();
				rs = dsclient.verifySign(source.toByteArray(), Base64.decode(UtilTool.convertBase64(signedData)),
						getConfigObject().getBaseInfo(), getConfigObject().getCertBaseInfo(), getConfigObject().getCertExtendInfo(),
						getConfigObject().getTsaCertBaseInfo());
				source.close();
			} else {
				rs = dsclient.verifySign(is, Base64.decode(UtilTool.convertBase64(signedData)), getConfigObject().getBaseInfo(),
						getConfigObject().getCertBaseInfo(), getConfigObject().getCertExtendInfo(),
						getConfigObject().getTsaCertBaseInfo());
			}
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				strErrMsg = rs.getErrDisc();
				longErrCode = lRtnValue;
			}

		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			longErrCode = lRtnValue;
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long(e.getMessage(), -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = e.getMessage();
		} catch (Exception e) {
			lRtnValue = UtilTool.convertStr2Long("-10709281", -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = "验证签名业务失败";
		}

		return lRtnValue;
	}

	/**
	 * 验证分离签名
	 * 
	 * @param signedData
	 *            签名结果
	 * @param plainData
	 *            原文参数
	 * @return long 签名验证（0：成功，其他：失败）
	 */
	public long simpleVerifySign(byte[] signedData, byte[] plainData) {
		// Same as verifyDetachedSign(byte[], byte[]), including the fields it sets.
		return verifyDetachedSign(signedData, plainData);
	}

	/**
	 * 对证书信息的获取
	 * 
	 * @param strCertType
	 *            为摘要和验证签名时提供=VS
	 * @param intInfoType
	 *            取证书相应项的值: 0=主体项(subjectdn), 1=签发者项(issuerdn), 2=序列号(serialumber),
	 *            3=版本(version), 4=E邮箱(email), 5=有效起日(notbefore), 6=失效日期(notafter),
	 *            7=验证签名的原证书(base64格式)
	 * @param strOID
	 *            String OID值,非空时按OID返回对应的证书项
	 * @return String 指定的证书信息
	 */
	public String getCertInfo(String strCertType, int intInfoType, String strOID) {
		// Answers only for certificate type "VS" (any case) and reads from rs, so it reflects the
		// last verify or parseP7 call. A non-blank OID takes precedence over intInfoType.
		// getCertInfo("vs", 2, null) returns the serialnumber item; types outside 0 to 7 and other
		// certificate types return "".
		if (CommUtil.isNull(strCertType)) {
			return "";
		}

		if (strCertType.equalsIgnoreCase("VS")) {
			if (rs == null) {
				return "";
			}
			if (strOID != null && strOID.trim().length() != 0) {
				return rs.getCertItemValue(strOID);
			} else {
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
					break;
				}
			}
		}
		return "";
	}

	/**
	 * 服务端时间戳
	 * 
	 * @param itemName
	 *            创建时间市传入“createdtime”，序列号传入“serialnumber”
	 * @return
	 */
	public String getTsaCertInfo(String itemName){
		// Reads the timestamp item from the result set of the last verification.
		return rs.getTsaValue(itemName);
	}

	/**
	 * 获取验签时的服务器端时间(只精确到秒)
	 * 
	 * @return Date
	 */
	public Date getTsaTime() {
		return rs.getTsaTime();
	}

	/**
	 * 获取验签时的服务器端时间(精确到毫秒)
	 * 
	 * @return Date
	 */
	public Date getTsaTimeByMS() {
		Date lreturnValue = null;
		try {
			// Any exception from the result set gives null instead of propagating.
			lreturnValue = rs.getTsaTimeByMS();
		} catch (Exception e) {
		}

		return lreturnValue;
	}

	/**
	 * 附加签名，获取http[base64编码]格式的签名结果
	 * 
	 * @param applayID
	 *            用于签名的证书别名
	 * @param plainData
	 *            byte[]的原文
	 * @return [base64格式]签名结果
	 */
	public String attachSign(String applayID, byte[] plainData) {
		// Routes like detachSign: the local LocalAttachDSign class through reflection, dsclient
		// below the big-data limit, the stream client with the attach business type above it. A
		// failed local signature sets the error fields and returns null because signedData stays
		// null. The signature is returned base64 through processBase64Code.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			digestAlgID = getConfigObject().getDigestAlg();
			if (digestAlgID != null && digestAlgID.trim().length() == 0) {
			}
			String state = getConfigObject().getState();
			if ((state != null) && (!state.equals("")) && (state.equals("local"))) {
				Object o = Class.forName("cn.com.talvevo.assp.local.sign.LocalAttachDSign").newInstance();
				Class[] argTypes = new Class[3];
				argTypes[0] = byte[].class;
				argTypes[1] = String.class;
				argTypes[2] = String.class;

				Method method = o.getClass().getMethod("lattachDsign", argTypes);
				Object[] args1 = new Object[3];
				args1[0] = plainData;
				args1[1] = applayID;
				args1[2] = digestAlgID;

				this.rs = (ResultSet) method.invoke(o, args1);

				if (rs.isSucceed()) {
					signedData = rs.getSignedData();
				} else {
					longErrCode = UtilTool.convertStr2Long(rs.getErrcode(), -10700000L);
					strErrMsg = rs.getErrDesc();
				}
			} else if (plainData.length < getConfigObject().getBigdataLimit()) {
				signedData = dsclient.doSign(plainData, true, true, false, digestAlgID, applayID);
				rs = dsclient.getRs();
			} else {
				rs = hsclient.doSign(plainData, digestAlgID, applayID, Constants.BUSINESS_TYPE_SIGN_ATTACH);
				signedData = rs.getData();
				LOGGER.info("byte[]类型接收数据长度为:" + signedData.length);
			}

			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709180", -10700000L);
			strErrMsg = "制作签名业务失败";
		}

		return strRtnValue;
	}

	/**
	 * 附加签名验证
	 * 
	 * @param signedData
	 *            [base64格式]的附加签名结果
	 * @return long 0 验证签名成功
	 * 
	 */
	public long verifyAttachedSign(byte[] signedData) {
		// plainData is null here, so the size check compares only the signature length with the
		// limit. On success the plain data goes to the public bigPlainData field as well as to the
		// text, byte or file fields, and decryptSignedEnvelop and decDataProcessor read it through
		// them.
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0;
		byte[] plainData = null;
		try {
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			String state = getConfigObject().getState();
			if ((state != null) && (!state.equals("")) && (state.equals("local"))) {
				Object o = Class.forName("cn.com.talvevo.assp.local.sign.LocalAttachVDSign").newInstance();

				Class[] argTypes = new Class[1];
				argTypes[0] = byte[].class;

				Method method = o.getClass().getMethod("attachVSign", argTypes);
				Object[] args1 = new Object[1];
				args1[0] = signedData;

				rs = (ResultSet) method.invoke(o, args1);

			} else {
				int plainDataLength = 0;
				// Always 0 in this method, since plainData is never assigned.
				if (plainData != null) {
					plainDataLength = plainData.length;
				}
				if (plainDataLength + signedData.length < getConfigObject().getBigdataLimit()) {
					rs = dsclient.verifySign(plainData, Base64.decode(UtilTool.convertBase64(signedData)), getConfigObject().getBaseInfo(),
							getConfigObject().getCertBaseInfo(), getConfigObject().getCertExtendInfo(),
							getConfigObject().getTsaCertBaseInfo());
				} else {
					rs = hsclient.verifySign(plainData, UtilTool.convertBase64(signedData), getConfigObject().getDigestAlg(), null,
							Constants.BUSINESS_TYPE_VERIFY_ATTACH, true);
				}
			}
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				rndigestAlgID = rs.getDigestAlgID();
				bigPlainData = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (this.fileName.equals("")) {
					setPlainData(new String(bigPlainData));
					setPlainByteData(bigPlainData);
				} else {
					setFilePlainData(bigPlainData);
				}

				if (null != rs.getErrcode() && !"".equals(rs.getErrcode())) {
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
					strErrMsg = rs.getErrDisc();
				}

			}

		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			lRtnValue = UtilTool.convertStr2Long("-10709181", -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = "验证签名业务失败";
		}

		return lRtnValue;
	}

	/**
	 * 连续签名
	 * 
	 * @param applayID
	 *            用于签名的证书别名
	 * @param plainData
	 *            byte[]的原文
	 * @return String[base64格式]签名结果
	 */
	public String subsequentVerifySign(String applayID, byte[] plainData) {

		// Signs with all three dsclient.doSign flags true and returns the base64 signature. It
		// starts from "" rather than null, so a failure returns "".
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = "";
		byte[] signedData = null;
		
		try {
			if (CommUtil.isNull(plainData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			// 获取摘要算法类型
			digestAlgID = getConfigObject().getDigestAlg();
			if (digestAlgID != null && digestAlgID.trim().length() == 0) {
			}
			// 调用sign方法，进行签名
			signedData = dsclient.doSign(plainData, true, true, true, digestAlgID, applayID);
			rs = dsclient.getRs();
			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}

		return strRtnValue;
	}

	/**
	 * 连续签名验证
	 * 
	 * @param signedData
	 *            [base64格式]的附加签名结果
	 * @return long 0 验证签名成功
	 * 
	 */
	public long verifySubsequent(byte[] signedData) {
		// Verifies through dsclient.verify4Subsequent only, with no local or big-data route and no
		// plain data passed. Success stores the results the same way verifyDetachedSign does.
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0;
		byte[] plainData = null;
		try {
			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			rs = dsclient.verify4Subsequent(plainData, Base64.decode(UtilTool.convertBase64(signedData)), getConfigObject().getBaseInfo(),
					getConfigObject().getCertBaseInfo(), getConfigObject().getCertExtendInfo(), getConfigObject().getTsaCertBaseInfo());
			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				rndigestAlgID = rs.getDigestAlgID();
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (this.fileName.equals("")) {
					// 设置原文数据
					setPlainData(new String(plaindata));
					setPlainByteData(plaindata);
				} else {
					setFilePlainData(plaindata);
				}
				if (null != rs.getErrcode() && !"".equals(rs.getErrcode())) {
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
					strErrMsg = rs.getErrDisc();
				}
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = "验证签名业务失败";
		}
		return lRtnValue;
	}

	/**
	 * 非对称加密信封<br>
	 * 可以不用签名证书。<br>
	 * 明文支持byte[]格式
	 * 
	 * @param strCertAlias
	 *            接收方证书的id或DN
	 * 
	 * @param bOrgData
	 *            原文
	 * @return String [base64格式]信封
	 */
	public String encryptEnvelop(String strCertAlias[], byte[] bOrgData) {

		// With no recipients given, the ";"-separated aliases from the configuration are used, so
		// "A;B" becomes ["A","B"]. The symmetric algorithm always comes from the configuration.
		// Small data goes to dsclient and the XML reply's envelope is returned; large data is
		// posted with headers and the body is base64-encoded; the local route uses the EnvelopSign
		// class. Handled failures return "", while an unexpected exception on the remote route
		// returns null.
		String envelopData = null;
		byte[] envelopConet = null;
		longErrCode = 0;
		strErrMsg = null;
		EnvelopResponseSet eResSet = new EnvelopResponseSet();
		String serverResponseXml = null;
		if (CommUtil.isNull(bOrgData)) {
			longErrCode = UtilTool.convertStr2Long("-10709370", -10700000L);
			strErrMsg = "制作信封业务失败，原文为空";
			return "";
		}
		if (strCertAlias == null || strCertAlias.length <= 0) {
			String cas = getConfigObject().getCertAlias();
			if (CommUtil.isNull(cas)) {
				// 参数不合法，证书别名输入为空！
				longErrCode = UtilTool.convertStr2Long("-10703102", -10700000L);
				strErrMsg = "参数不合法，证书别名输入为空！";
				return "";
			}
			strCertAlias = cas.split(";");
		}
		String encAlg = null;
		// encAlg is null here, so this branch always runs and the algorithm is read from the
		// configuration.
		if (CommUtil.isNull(encAlg)) {

			encAlg = getConfigObject().getEncAlg();
		}

		String state = getConfigObject().getState();
		if ((state == null) || (state.equals("")) || (!state.equals("local"))) {
			try {
				if (bOrgData.length < getConfigObject().getBigdataLimit()) {
					if ("issuerDNAndSN".equalsIgnoreCase(getConfigObject().getEncryptEnvelopCertId())) {
						String[] str = new String[strCertAlias.length];
						for (int i = 0; i < strCertAlias.length; i++) {
							// In issuerDNAndSN mode each recipient string is sent base64-encoded
							// from its platform-default bytes.
							str[i] = new String(Base64.encode(strCertAlias[i].getBytes()));
						}
						strCertAlias = str;
					}
					serverResponseXml = dsclient.makeEnvelop(strCertAlias, bOrgData, encAlg);
					if (serverResponseXml != null && serverResponseXml.length() > 0) {
						EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
						eResSet = esrp.parserXML(serverResponseXml);
						if (eResSet.isSucceed()) {
							envelopData = eResSet.getEnvelopData();
						} else {
							longErrCode = UtilTool.convertStr2Long(eResSet.getErrCode(), -10700000L);
							strErrMsg = eResSet.getErrDisc();
							return "";
						}
					} else {
						longErrCode = -10703108;
						strErrMsg = "服务器返回报文为空";
						return "";
					}
				} else {
					StringBuffer sb = new StringBuffer();
					for (String certid : strCertAlias) {
						sb.append(certid).append(",");
					}
					Map<String, String> httpHeader = new HashMap<String, String>();
					httpHeader.put(Constants.BUSINESS_TYPE, Constants.BUSINESS_TYPE_ENVELOP);
					// Drops the trailing comma, so ["A","B"] is sent as "A,B".
					httpHeader.put(Constants.CERT_ID, sb.deleteCharAt(sb.length() - 1).toString());
					httpHeader.put(Constants.SYMM_ALG, encAlg);
					httpHeader.put(Constants.MESSAGE_TYPE, "http");
					httpHeader.put(Constants.TOTAL_LENGTH, bOrgData.length + "");
					HttpRespResult result = hsclient.makeEnvelopByHttpRespResult(httpHeader, bOrgData);
					// The response header's error code "0" means success; any other code and its
					// message are copied to the error fields.
					String errorCode = result.getRespHeader().get(Constants.ERROR_CODE);
					String errorMsg = result.getRespHeader().get(Constants.ERROR_MSG);
					if (result != null) {
						if (StringUtils.equals(errorCode, "0")) {
							envelopData = new String(Base64.encode(result.getRespBody()));
						} else {
							longErrCode = UtilTool.convertStr2Long(errorCode, -10700000L);
							strErrMsg = errorMsg;
							return "";
						}
					} else {
						longErrCode = -10703108;
						strErrMsg = "服务器返回报文为空";
						return "";
					}
				}
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				strErrMsg = e.getDescription();
				return "";
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				longErrCode = UtilTool.convertStr2Long("-10709371", -10700000L);
				strErrMsg = "制作信封业务失败";
			}
		} else {
			try {
				Object o = Class.forName("cn.com.talvevo.assp.local.envelop.EnvelopSign").newInstance();

				Class[] argTypes = new Class[3];
				argTypes[0] = String[].class;
				argTypes[1] = byte[].class;
				argTypes[2] = String.class;
				Method method = o.getClass().getMethod("encryptEnvelop", argTypes);
				Object[] args1 = new Object[3];
				args1[0] = strCertAlias;
				args1[1] = bOrgData;
				args1[2] = encAlg;

				this.rs = (ResultSet) method.invoke(o, args1);

				if (rs.isSucceed()) {
					envelopConet = rs.getPlainData();
					envelopData = new String(Base64.encode(envelopConet));
				} else {
					longErrCode = UtilTool.convertStr2Long(rs.getErrcode(), -10700000L);
					strErrMsg = rs.getErrDesc();
				}
			} catch (Exception e) {
				longErrCode = UtilTool.convertStr2Long("-10709371", -10700000L);
				strErrMsg = "制作信封业务失败";
				return "";
			}
		}
		return envelopData;
	}

	/**
	 * 解信封<br>
	 * 信封中可不带签名,解信封后得到原文
	 * 
	 * @param bEnvelop
	 *            byte[]的信封
	 * @return long 0 解信封成功
	 */
	public long decryptEnvelop(byte[] bEnvelop) {
		// The error fields are written only on failure paths; a success returns 0 and leaves them
		// as the previous call set them. Small envelopes go to dsclient. Large ones are
		// base64-decoded, parsed for the symmetric algorithm and recipient issuer/serial pairs,
		// and posted through the stream client.
		long lRtnValue = 0;
		rs.clear();
		try {
			/**
			 * 进行参数检查，当为空时返回错误
			 * */
			if (CommUtil.isNull(bEnvelop)) {
				longErrCode = UtilTool.convertStr2Long("-10709372", -10700000L);
				strErrMsg = "解信封业务失败，信封结果为空";
				return longErrCode;
			}

			/**
			 * 本地模式时通过反射调用本地解信封实现
			 * */
			String state = getConfigObject().getState();
			if ((state != null) && (!state.equals("")) && (state.equals("local"))) {
				try {

					Object o = Class.forName("cn.com.talvevo.assp.local.envelop.VerifyEnvelopSign").newInstance();

					Class[] argTypes = new Class[1];
					argTypes[0] = byte[].class;
					Method method = o.getClass().getMethod("decryptEnvelop", argTypes);
					Object[] args1 = new Object[1];
					args1[0] = bEnvelop;

					rs = (ResultSet) method.invoke(o, args1);

				} catch (Exception e) {
					longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
					strErrMsg = "解信封业务失败";
					return longErrCode;
				}
			} else {
				if (bEnvelop.length < getConfigObject().getBigdataLimit()) {
					rs = dsclient.unEnvelop(bEnvelop);
				} else {
					// The stream client receives decoded DER bytes, so TOTAL_LENGTH is the decoded
					// length, not the length of the base64 input.
					byte[] decode = Base64.decode(UtilTool.convertBase64(bEnvelop));

					// 获取解密标识
					P7Param p7Param = PkiToolUtils.getP7Param(decode);
					Map<String, String> httpHeader = new HashMap<String, String>();
					httpHeader.put(Constants.BUSINESS_TYPE, Constants.BUSINESS_TYPE_DECRYPT_ENVELOP);
					httpHeader.put(Constants.MESSAGE_TYPE, "http");
					httpHeader.put(Constants.TOTAL_LENGTH, decode.length + "");
					httpHeader.put(Constants.CERT_MODE, Constants.CERT_MODE_ISSUERDNANDSN);
					httpHeader.put(Constants.CERT_INFO, this.getIssueAndSerials(decode, ";", " "));
					httpHeader.put(Constants.SYMM_ALG, getEncAlg(p7Param));
					rs = hsclient.decryptEnvelop(httpHeader, decode);
				}
			}
			if (!rs.isSucceed()) {
				longErrCode = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				strErrMsg = rs.getErrDesc();
				return longErrCode;
			} else {
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (this.fileName.equals("")) {
					/**
					 * 设置原文数据
					 * */
					setPlainData(new String(plaindata));
					setPlainByteData(plaindata);
				} else {
					// File names arrive base64-encoded; CR and LF are stripped before decoding,
					// and the configured file-system charset is used unless it is null or
					// "default".
					String fileSystemChartSet = dsclient.getConfig().getFileSystemCharSet();
					if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
						this.fileName = new String(
								Base64.decode(this.fileName.replaceAll("\r", "").replaceAll("\n", "")), fileSystemChartSet);
					} else {
						this.fileName = new String(Base64.decode(this.fileName.replaceAll("\r", "").replaceAll("\n", "")));
					}
					setFilePlainData(plaindata);
				}

				return lRtnValue;
			}
		} catch (UnsupportedEncodingException e) {

			strErrMsg = "Encoding the fileName error!";

			longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
			strErrMsg = "解信封业务失败";
			return longErrCode;
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
			strErrMsg = "解信封业务失败";
			return longErrCode;
		}

	}

	/**
	 * 连接string的list
	 * 
	 * @param list
	 *            list中数据的类型应为string
	 * @param separater
	 *            临时分隔符（文件名称中的分隔符）
	 * @return 返回连接以后的字符
	 */
	private String unionList(List<String> list, String separater) {
		// Joins the strings, each followed by the separator, then deletes one trailing character.
		// A one-character separator is removed completely; an empty list makes deleteCharAt(-1)
		// throw.
		StringBuffer sb = new StringBuffer();
		for (String string : list) {
			sb.append(string).append(separater);
		}

		return sb.deleteCharAt(sb.length() - 1).toString();
	}

	/**
	 * Reads the symmetric mechanism type recorded in the parsed PKCS#7 parameters; decryptEnvelop
	 * sends it as the SYMM_ALG header.
	 */
	private String getEncAlg(P7Param p7Param) {
		return p7Param.GetEncMech().getMechanismType();
	}

	/**
	 * 取信封的各接收方证书的颁发者DN和序列号
	 * 
	 * @param envelopDate
	 *            信封数据
	 * @param separater
	 *            颁发者与序列号之间的分隔符
	 * @param lineSeparater
	 *            各接收方之间的分隔符
	 * @return 颁发者和序列号拼接的字符串
	 */
	private String getIssueAndSerials(byte[] envelopDate, String separater, String lineSeparater) throws CSSException {
		// Parses the DER envelope as ContentInfo, then EnvelopedData, and emits one "issuer" +
		// separater + decimal serial entry per recipient, each followed by lineSeparater, with the
		// last trailing character removed. With ";" and " ", two recipients give "CN=A;123
		// CN=B;456". Any parse failure, including zero recipients where deleteCharAt(-1) throws,
		// becomes CSSException -10709329.
		ByteArrayInputStream bis = new ByteArrayInputStream(envelopDate);
		ASN1Sequence seq = null;
		ASN1InputStream ais = null;
		try {
			ais = new ASN1InputStream(bis);// buf是密文字节数据
			seq = (ASN1Sequence) ais.readObject();
			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());

			ASN1Set recipientInfos = envelopedData.getRecipientInfos();

			RecipientInfo recipientInfo = null;

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < recipientInfos.size(); i++) {
				recipientInfo = new RecipientInfo((ASN1Sequence) recipientInfos.getObjectAt(i));

				IssuerAndSerialNumber recipienter = recipientInfo.getIssuerAndSerialNumber();
				String issue = recipienter.getName().toString();
				// toString(10) yields decimal digits, which toUpperCase leaves unchanged.
				String serial = recipienter.getCertificateSerialNumber().getValue().toString(10);
				String issueAndSerila = issue + separater + serial.toUpperCase();
				sb.append(issueAndSerila + lineSeparater);
			}
			return sb.deleteCharAt(sb.length() - 1).toString();
		} catch (Exception e) {
			throw new CSSException("-10709329", "解析信封结果错误");
		} finally {
			if (ais != null) {
				try {
					ais.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
		}
	}

	/**
	 * 制作签名信封
	 * 
	 * @param strSignCertAlias
	 *            用于签名的证书别名
	 * @param strEncCertAlias
	 *            导入的证书别名
	 * @param alOrgData
	 *            ArrayList
	 * @return String[base64格式]签名信封
	 */
	public String createSignedEnvelop(String strSignCertAlias, String strEncCertAlias[], ArrayList alOrgData) {
		// Accepts exactly one element, cast to byte[], and has dsclient build a signed envelope
		// from it; any other size sets -10703105 without a request. A non-byte[] element fails the
		// cast and lands in the generic catch. The error fields are reset only on the
		// single-element path.
		String signedEnvelopData = null;
		if (alOrgData.size() == 1) {
			longErrCode = 0;
			strErrMsg = null;

			EnvelopResponseSet eResSet = new EnvelopResponseSet();
			String serverResponseXml = null;

			try {
				serverResponseXml = dsclient.makeSignedEnvelop(strSignCertAlias, strEncCertAlias, (byte[]) alOrgData.get(0), "", "");

				if (serverResponseXml != null && serverResponseXml.length() > 0) {
					EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
					eResSet = esrp.parserXML(serverResponseXml);

					if (eResSet.isSucceed()) {
						signedEnvelopData = eResSet.getSignedEnvelopData();
					} else {
						longErrCode = UtilTool.convertStr2Long(eResSet.getErrCode(), -10700000L);
						strErrMsg = eResSet.getErrDisc();
					}
				} else {
					longErrCode = -10703108;
					strErrMsg = "服务器返回报文为空";
				}
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				strErrMsg = e.getDescription();
			} catch (Exception e) {
				longErrCode = UtilTool.convertStr2Long("-10709371", -10700000L);
				strErrMsg = "制作信封业务失败";
			}
		} else {
			longErrCode = -10703105;
			strErrMsg = "用于应用扩展，目前未支持，请不要在ArrayList中添加一个以上的原文！";
		}
		return signedEnvelopData;
	}

	/**
	 * 制作加密签名信封
	 * 
	 * @param strSignCertAlias
	 *            用于签名的证书别名
	 * @param strEncCertAlias
	 *            导入的证书别名
	 * @param alOrgData
	 *            ArrayList
	 * 
	 * @return String[base64格式]签名信封
	 */
	public String encryptSignedEnvelop(String strSignCertAlias, String[] strEncCertAlias, ArrayList alOrgData) {
		// Attach-signs the single element, then envelopes the base64 signature text's bytes for
		// the recipients; decryptSignedEnvelop reverses these steps. The inner calls have already
		// set the error fields, and the assignments below copy them back unchanged.
		String signedEnvelopData = null;
		String signReturn = null;
		if (alOrgData.size() == 1) {
			signReturn = attachSign(strSignCertAlias, (byte[]) alOrgData.get(0));
		} else {
			longErrCode = -10703105;
			strErrMsg = "用于应用扩展，目前未支持，请不要在ArrayList中添加一个以上的原文！";
		}
		if (!"".equals(signReturn) && signReturn != null) {
			signedEnvelopData = encryptEnvelop(strEncCertAlias, signReturn.getBytes());

		} else {
			longErrCode = getErrorCode();
			strErrMsg = getErrorMessage();
		}
		if ("".equals(signedEnvelopData) || signedEnvelopData == null) {
			longErrCode = getErrorCode();
			strErrMsg = getErrorMessage();
		}

		return signedEnvelopData;
	}

	/**
	 * 验证加密签名信封
	 * 
	 * @param bEnvelop
	 *            byte[]的加密签名信封
	 * @return long 0 验证加密签名信封成功
	 */
	public long decryptSignedEnvelop(byte[] bEnvelop) {
		// Opens the envelope, then treats the recovered text as an attached signature and verifies
		// it. Returns the first nonzero code, or 0 when both steps succeed. After success the
		// plain data and file fields hold the signed content, not the signature text.
		longErrCode = 0;
		strErrMsg = null;

		long envelopRtnValue = -1;
		long signedRtnValue = -1;
		long lRtnValue = -1;

		String signedData = null;

		envelopRtnValue = decryptEnvelop(bEnvelop);

		if (envelopRtnValue != 0) {
			longErrCode = getErrorCode();
			strErrMsg = getErrorMessage();
			lRtnValue = envelopRtnValue;
		} else {
			// 从信封数据中获取原文，为签名数据
			signedData = getData();

			signedRtnValue = verifyAttachedSign(signedData.getBytes());
			if (signedRtnValue != 0) {
				longErrCode = getErrorCode();
				strErrMsg = getErrorMessage();
				lRtnValue = signedRtnValue;
			}
			if (envelopRtnValue == 0 && signedRtnValue == 0) {
				lRtnValue = 0;
			}
		}

		return lRtnValue;
	}

	/**
	 * 验证签名信封,可验证各种格式的信封,包括带签名或不带签名的信封
	 * 
	 * @param bEnvelop
	 *            byte[]的签名信封
	 * @return long 0 验证签名信封成功
	 */
	public long verifySignedEnvelop(byte[] bEnvelop) {
		// Opens a signed envelope through dsclient alone. A named file has its base64 name decoded
		// with the file-system charset, or with the system charset when that is blank or
		// "default". Text results set only plainData, not plainByteData.
		longErrCode = 0;
		strErrMsg = null;
		long lRtnValue = 0;
		rs.clear();
		try {
			rs = dsclient.unSignedEnvelop(bEnvelop);

			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				// 文件的内容
				plainData = new String(rs.getPlainData());
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (this.fileName.equals("")) {
					setPlainData(new String(plaindata));
				} else {
					String fileSystemChartSet = getConfigObject().getFileSystemCharSet();
					if (!StringUtils.isNotBlank(fileSystemChartSet) || "default".equals(fileSystemChartSet)) {
						fileSystemChartSet = getConfigObject().getSystemCharSet();
					}
					this.fileName = new String(Base64.decode(this.fileName), fileSystemChartSet);
					setFilePlainData(plaindata);
				}
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), 10700000L);
			strErrMsg = e.getDescription();
			return longErrCode;
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = "解信封业务失败";
		}
		return lRtnValue;
	}

	/**
	 * 获取http格式[base64编码]的签名结果
	 * 
	 * @param strDN
	 *            签名证书的主题DN
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param strFileNameOut
	 *            签名结果文件的全路径(当此参数为null或为空时方法返回带结果数据串，否则返回"")
	 * @return String 签名结果
	 */
	public String normalAttachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		// Wraps the file into the type "F" XML structure, attach-signs it, and returns the
		// signature when strFileNameOut is null or empty; otherwise it writes the signature there
		// and returns "". Any failure returns null, so the three outcomes are null, "" and the
		// signature.
		String strSignedResult = null;// 保存生成的签名数据
		String strXmlPlainFileInfo = "";// 存放原文文件信息结构

		// 校验原文文件是否存在
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}
		try {
			// 构造签名数据填充模板需要的数据结构
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", dsclient.getConfig()).toString();

			strSignedResult = attachSign(strDN, strXmlPlainFileInfo.getBytes());
			if (null == strSignedResult || 0 == strSignedResult.length()) {
				return null;
			}
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strSignedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, strSignedResult.getBytes());
			}

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
			return null;
		}

		return "";
	}

	/**
	 * 验证签名的有效性
	 * 
	 * @param strFileNameAttached
	 *            带签名结果的文件的全路径
	 * @return long 0 验证签名成功
	 */
	public long verifyAttachedSign(String strFileNameAttached) {
		// A read failure records an error, but the byte version still runs with null data and sets
		// its own error fields, so the caller sees that call's code and message.
		byte[] byteSignedFileInfoData = null;
		long longReturn = 0;
		try {
			// 校验参数是否合法
			if (CommUtil.isNull(strFileNameAttached)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			// 读取签名数据文件数据到内存中
			byteSignedFileInfoData = DSignTools.readFile(strFileNameAttached);
		} catch (CSSException e) {
			longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = longReturn;
			strErrMsg = e.getDescription();
		} catch (Exception e) {

			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
			strErrMsg = "验证签名业务失败";
		}
		longReturn = verifyAttachedSign(byteSignedFileInfoData);
		return longReturn;
	}

	/**
	 * 对文件进行连续签名
	 * 
	 * @param strDN
	 *            证书DN
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param strFileNameOut
	 *            签名结果文件的全路径：i.参数使用非空非null的情况，文件输出； ii.参数使用null或空的情况，字符串输出
	 * @return String null 签名失败，“” 文件输出成功，[base64格式]签名结果 签名成功
	 */
	public String subsequentVerifySign(String strDN, String strFileNameIn, String strFileNameOut) {
		// File counterpart of subsequentVerifySign(String, byte[]): XML-wrap, sign, then return
		// the signature, write it and return "", or return null on failure.
		String strSignedResult = null;// 保存生成的签名数据
		String strXmlPlainFileInfo = "";// 存放原文文件信息结构

		// 校验原文文件是否存在
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}

		try {
			// 构造签名数据填充模板需要的数据结构
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", dsclient.getConfig()).toString();

			strSignedResult = subsequentVerifySign(strDN, strXmlPlainFileInfo.getBytes());
			if (null == strSignedResult || 0 == strSignedResult.length()) {
				return null;
			}
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strSignedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, strSignedResult.getBytes());
			}

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
			return null;
		}

		return "";
	}

	/**
	 * 验证连续签名的有效性
	 * 
	 * @param strFileNameAttached
	 *            连续签名文件全路径
	 * @return long 0 验证签名成功
	 */
	public long verifySubsequent(String strFileNameAttached) {
		// Same pattern as verifyAttachedSign(String): read the file, then delegate to the byte
		// version, whose result replaces any read error.
		byte[] byteSignedFileInfoData = null;
		long longReturn = 0;

		try {
			// 校验参数是否合法
			if (CommUtil.isNull(strFileNameAttached)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			// 读取签名数据文件数据到内存中
			byteSignedFileInfoData = DSignTools.readFile(strFileNameAttached);
		} catch (CSSException e) {
			longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = longReturn;
			strErrMsg = e.getDescription();
		} catch (Exception e) {

			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
			strErrMsg = "验证签名业务失败";
		}
		longReturn = verifySubsequent(byteSignedFileInfoData);
		return longReturn;
	}

	/**
	 * 制作签名信封
	 * 
	 * @param strDNSignCert
	 *            签名证书DN
	 * @param strDNEncCert
	 *            加密证书DN
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param strFileNameOut
	 *            签名结果文件的全路径：i.参数使用非空非null的情况，文件输出； ii.参数使用null或空的情况，字符串输出
	 * @return String null 制作签名信封失败，“” 文件输出成功，[base64格式]签名结果 制作签名信封成功
	 */
	public String createSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {
		// Uses DSignTools.constructXmlPlainFileInfo rather than generateSignDataXmlSB to wrap the
		// file, then asks dsclient for a signed envelope. Returns the envelope, "" after writing
		// it to strFileNameOut, or null on failure.
		String strSignedEnvelopedResult = null;// 保存生成的签名数据
		String strXmlPlainFileInfo = "";// 存放原文文件信息结构
		longErrCode = 0;
		strErrMsg = null;
		EnvelopResponseSet eResSet = new EnvelopResponseSet();
		// 校验原文文件是否存在
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}
		try {
			// 按照服务器端需要的格式封装原文信息
			strXmlPlainFileInfo = DSignTools.constructXmlPlainFileInfo(strFileNameIn, dsclient.getConfig());

			String serverResponseXml = null;
			serverResponseXml = dsclient.makeSignedEnvelop(strDNSignCert, strDNEncCert, strXmlPlainFileInfo.getBytes(), "", "");
			if (serverResponseXml != null && serverResponseXml.length() > 0) {
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				eResSet = esrp.parserXML(serverResponseXml);
				if (eResSet.isSucceed()) {
					strSignedEnvelopedResult = eResSet.getSignedEnvelopData();

					if (null == strFileNameOut || 0 == strFileNameOut.length()) {
						return strSignedEnvelopedResult;
					} else {
						DSignTools.writeByteToFile(strFileNameOut, strSignedEnvelopedResult.getBytes());
					}
				} else {
					longErrCode = UtilTool.convertStr2Long(eResSet.getErrCode(), -10700000L);
					strErrMsg = eResSet.getErrDisc();
					return null;
				}
			} else {
				longErrCode = -10703108;
				strErrMsg = "服务器返回报文为空";
				return null;
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10709371", -10700000L);
			strErrMsg = "制作信封业务失败";
			return null;
		}

		return "";
	}

	/**
	 * 制作加密签名信封
	 * 
	 * @param strDNSignCert
	 *            签名证书DN
	 * @param strDNEncCert
	 *            加密证书DN
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param strFileNameOut
	 *            签名结果文件的全路径：i.参数使用非空非null的情况，文件输出； ii.参数使用null或空的情况，字符串输出
	 * @return String null 制作签名加密信封失败，其他 [base64格式]签名结果 制作签名加密信封成功
	 */
	public String encryptSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {
		// Attach-signs the file with no output path so the signature comes back as text, then
		// envelopes it. Unlike the other file variants, a result written to strFileNameOut is also
		// returned, not "".
		try {
			longErrCode = -1;
			strErrMsg = null;
			String signedReturn = null;
			String signedEnvelopData = null;
			signedReturn = normalAttachSign(strDNSignCert, strFileNameIn, null);
			if (!"".equals(signedReturn) && signedReturn != null) {
				signedEnvelopData = encryptEnvelop(strDNEncCert, signedReturn.getBytes());
			} else {
				longErrCode = getErrorCode();
				strErrMsg = getErrorMessage();
			}
			if (!"".equals(signedEnvelopData) && signedEnvelopData != null) {
				if (null == strFileNameOut || 0 == strFileNameOut.length()) {
					return signedEnvelopData;
				} else {
					DSignTools.writeByteToFile(strFileNameOut, signedEnvelopData.getBytes());
				}
			} else {
				longErrCode = getErrorCode();
				strErrMsg = getErrorMessage();
			}

			return signedEnvelopData;
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709373", -10700000L);
			strErrMsg = "解信封业务失败";
		}
		return null;
	}

	/**
	 * 验证加密签名信封
	 * 
	 * @param strFileNameIn
	 *            加密签名信封全路径
	 * @return long 0 验证加密签名信封成功
	 */
	public long decryptSignedEnvelop(String strFileNameIn) {
		// The configured version picks the method: "16" opens the file as one signed envelope
		// through verifySignedEnvelop; "20" decrypts it and then verifies the recovered text as an
		// attached signature. Any other version returns -1 without touching the error fields.
		long longReturn = -1;
		String vstkVersion = getConfigObject().getVstkVersion();
		if ("16".equals(vstkVersion.trim())) {
			// 读取文件中的数据到内存中
			byte[] byteSignedEnvelopedFileInfoData = null;
			try {
				byteSignedEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);
			} catch (CSSException e) {
				longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();
			}
			longReturn = verifySignedEnvelop(byteSignedEnvelopedFileInfoData);
		} else if ("20".equals(vstkVersion.trim())) {
			long longDecryptReturn = -1;
			long longVerifySignedReturn = -1;
			String decryptEnvelopRes = "";
			byte[] byteEnvelopedFileInfoData = null;
			try {
				// 校验参数是合法
				if (CommUtil.isNull(strFileNameIn)) {
					throw new CSSException("-10700101", "", "参数为空或不合法");
				}

				// 读取文件到内存中
				byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);
			} catch (CSSException e) {
				longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();
			}

			// 解信封加密的签名信封
			longDecryptReturn = decryptEnvelop(byteEnvelopedFileInfoData);
			if (longDecryptReturn != 0) {
				longErrCode = getErrorCode();
				strErrMsg = getErrorMessage();
				longReturn = longDecryptReturn;
			} else {
				decryptEnvelopRes = getPlainData();
				if (decryptEnvelopRes == null) {
					longErrCode = getErrorCode();
					strErrMsg = getErrorMessage();
					longReturn = longDecryptReturn;
				} else {
					// 验证签名信封返回原文数据
					longVerifySignedReturn = verifyAttachedSign(decryptEnvelopRes.getBytes());
				}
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
	 * 获取http格式[base64编码]的信封数据
	 * 
	 * @param strDN
	 *            接收方签名证书的ID或DN
	 * @param strFileNameIn
	 *            原文文件的全路径或是标准结构原文文件的全路径
	 * @param strFileNameOut
	 *            加密信封结果文件的全路径(当此参数为null或为空时方法返回带结果数据串，否则返回"")
	 * @return String 加密信封结果
	 */
	public String normalEncryptEnvelop(String[] strDN, String strFileNameIn, String strFileNameOut) {
		// With envelope type "encAfterDec" the raw file bytes are enveloped; otherwise the file is
		// first wrapped by constructXmlPlainFileInfo. Returns the envelope, "" after writing it,
		// or null on failure.
		String strEnvelopedResult = null;
		String strXmlPlainFileInfo = "";
		byte[] byteEnvelopedFileInfoData = null;

		// 校验原文文件是否存在
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703109;
			strErrMsg = "参数不合法，接收方签名证书的ID或DN，原文文件的全路径不能为空！";
			return null;
		}

		try {
			if (getConfigObject().getEnvelopType().equalsIgnoreCase("encAfterDec")) {
				// 读取文件中的数据到内存中
				byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);
			} else {
				// 按照服务器端需要的格式封装原文信息
				strXmlPlainFileInfo = DSignTools.constructXmlPlainFileInfo(strFileNameIn, dsclient.getConfig());
				byteEnvelopedFileInfoData = strXmlPlainFileInfo.getBytes();
			}

			// 按照原文的内容到服务端申请信封结果
			strEnvelopedResult = encryptEnvelop(strDN, byteEnvelopedFileInfoData);
			if (null == strEnvelopedResult || 0 == strEnvelopedResult.length()) {
				return null;
			}
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strEnvelopedResult;
			} else {
				// 将结果写到文件中
				DSignTools.writeByteToFile(strFileNameOut, strEnvelopedResult.getBytes());
				return "";
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709371", -10700000L);
			strErrMsg = "制作信封业务失败";
		}

		return null;
	}

	/**
	 * 验证加密信封
	 * 
	 * @param strFileNameIn
	 *            加密信封全路径
	 * @return long 0 验证加密信封成功
	 */
	public long decryptEnvelop(String strFileNameIn) {
		// A read failure records an error, and the byte version then runs with null data and sets
		// its own error fields.
		byte[] byteEnvelopedFileInfoData = null;
		long longReturn = 0;
		try {
			// 校验参数是合法
			if (CommUtil.isNull(strFileNameIn)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			// 读取文件到内存中
			byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);
		} catch (CSSException e) {
			longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = longReturn;
			strErrMsg = e.getDescription();
		}

		longReturn = decryptEnvelop(byteEnvelopedFileInfoData);

		return longReturn;
	}

	/**
	 * P1签名,返回http[base64编码]签名结果
	 * 
	 * @param strDN
	 *            用于签名的证书别名
	 * @param strDigestAlg
	 *            摘要算法
	 * @param strPlainData
	 *            byte[]的原文
	 * @return String [base64格式]签名结果
	 */
	public String p1Sign(String strDN, String strDigestAlg, byte[] strPlainData) {
		// Blank strDN or strDigestAlg fall back to the configured app ID and digest. Small data is
		// signed through dsclient with the P1 flag set; large data through the stream client with
		// the P1 business type. finally clears the flag because dsclient is reused by every later
		// call on this instance.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			// 校验参数是否有效
			if (CommUtil.isNull(strPlainData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			// 获取用户标识
			String appId = strDN;
			if (appId == null || appId.trim().length() == 0) {
				// 从配置文件中重新获取用户标识
				appId = getConfigObject().getAppID();
			}
			// 获取摘要算法类型
			String digest = strDigestAlg;
			if (digest == null || digest.trim().length() == 0) {
				// 从配置文件中重新获取摘要算法类型
				digest = getConfigObject().getDigestAlg();
			}
			// 调用sign方法，进行签名
			if (strPlainData.length < getConfigObject().getBigdataLimit()) {
				dsclient.setP1(true);
				signedData = dsclient.doSign(strPlainData, false, false, false, digest, appId);
				rs = dsclient.getRs();
			} else {
				rs = hsclient.doSign(strPlainData, digest, appId, Constants.BUSINESS_TYPE_SIGN_P1);
				signedData = rs.getData();
			}

			if (signedData != null && signedData.length > 0) {
				strRtnValue = UtilTool.processBase64Code(new String(Base64.encode(signedData)));
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		} finally {
			dsclient.setP1(false);
		}

		return strRtnValue;
	}

	/**
	 * P1签名验证
	 * 
	 * @param strIssuerAndSn
	 *            颁发者项名称序列号服务器暂时只支持rsa证书（Base64签名证书）
	 * @param strDigetsAlg
	 *            摘要算法标识
	 * @param signedData
	 *            签名结果byte[]
	 * @param strOrgData
	 *            原文byte[]
	 * @return long 0 验证签名成功
	 */
	public long p1Verify(String strIssuerAndSn, String strDigetsAlg, byte[] signedData, byte[] strOrgData) {
		// Chooses the digest, then verifies through dsclient (setting issuer, digest, algorithm
		// and P1 first) or the stream client. A null digest always takes the configured one; a
		// blank digest does so only when the parse-certificate flag is not "1". With the flag "1",
		// strIssuerAndSn is parsed as a certificate and an RSA key selects the configured RSA
		// default digest, any other key the GM digest. This replaces even a digest the caller
		// passed. Parse failure falls back to the configured digest when blank, otherwise to the
		// caller's argument.
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0;
		String p1VerfiyParserCert = null;

		try {
			// 获取摘要算法类型
			String digest = strDigetsAlg;
			p1VerfiyParserCert = getConfigObject().p1VerfiyParserCert();
			if (digest == null
					|| digest.trim().length() == 0 && (p1VerfiyParserCert == null || !"1".equals(p1VerfiyParserCert))) {
				// 从配置文件中重新获取摘要算法类型
				digest = getConfigObject().getDigestAlg();
			}
			if (p1VerfiyParserCert != null && "1".equals(p1VerfiyParserCert)) {
				if (digest == null || digest.trim().length() == 0) {
					try {
						X509Cert x509Cert = new X509Cert(strIssuerAndSn.getBytes());
						if (x509Cert.getPublicKey().getKeyType().contains("RSA")) {
							digest = getConfigObject().getP1VerifyRsaDefDigest();
						} else {
							digest = getConfigObject().getGMDigest();
						}
					} catch (Exception e) {
						digest = getConfigObject().getDigestAlg();
					}
				} else {
					try {
						X509Cert x509Cert = new X509Cert(strIssuerAndSn.getBytes());
						if (x509Cert.getPublicKey().getKeyType().contains("RSA")) {
							digest = getConfigObject().getP1VerifyRsaDefDigest();
						} else {
							digest = getConfigObject().getGMDigest();
						}
					} catch (Exception e) {
						digest = strDigetsAlg;
					}
				}
			}

			if (CommUtil.isNull(signedData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			if (CommUtil.isNull(strOrgData)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			// The issuer, digest and algorithm set on dsclient stay set after this call; only the
			// P1 flag is cleared, here and again in finally.
			if (signedData.length + strOrgData.length < getConfigObject().getBigdataLimit()) {
				// 给验证签名服务设置服务版本信息
				String encryptAlg = getConfigObject().getEncAlg();
				dsclient.setIssuerAndSn(UtilTool.convertBase64(strIssuerAndSn));
				dsclient.setDigestAlg(digest);
				dsclient.setEncryptAlg(encryptAlg);
				dsclient.setP1(true);
				// 调用verifySign方法，进行签名验证
				rs = dsclient.verifySign(strOrgData, Base64.decode(UtilTool.convertBase64(signedData)), getConfigObject().getBaseInfo(),
						getConfigObject().getCertBaseInfo(), getConfigObject().getCertExtendInfo(),
						getConfigObject().getTsaCertBaseInfo());
				dsclient.setP1(false);
			} else {
				rs = hsclient.verifySign(strOrgData, UtilTool.convertBase64(signedData), digest,
						UtilTool.convertBase64(strIssuerAndSn), Constants.BUSINESS_TYPE_VERIFY_P1, true);
			}

			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				rndigestAlgID = rs.getDigestAlgID();
				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (this.fileName.equals("")) {
					// 设置原文数据
					setPlainData(new String(plaindata));
					setPlainByteData(plaindata);
				} else {
					setFilePlainData(plaindata);
				}
			}
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			lRtnValue = UtilTool.convertStr2Long("-10709281", -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = "验证签名业务失败";
		} finally {
			dsclient.setP1(false);
		}
		return lRtnValue;
	}

	/**
	 * P1签名
	 * 
	 * @param strDN
	 *            用于签名的证书别名
	 * @param strDigestAlg
	 *            摘要算法
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @return String 签名结果
	 */
	public String p1Sign(String strDN, String strDigestAlg, String strFileNameIn) {
		// Reads the whole file into memory and delegates to the byte version, which sets the error
		// fields itself.
		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			// 读取原文文件
			signedData = getByteSignedData(strFileNameIn);
			// 调用重载函数
			strRtnValue = p1Sign(strDN, strDigestAlg, signedData);

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}

		return strRtnValue;
	}

	/**
	 * P1签名验证
	 * 
	 * @param strIssuerAndSn
	 *            颁发者项名称序列号服务器暂时只支持rsa证书（Base64签名证书）
	 * @param strDigetsAlg
	 *            摘要算法标识
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param byteSignedData
	 *            签名结果2进制数据
	 * @return long 0 验证签名成功
	 */
	public long p1Verify(String strIssuerAndSn, String strDigetsAlg, String strFileNameIn, byte[] byteSignedData) {
		// Reads the plain file, then delegates to p1Verify with the caller's signature bytes.
		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0;
		byte[] plainData = null;

		try {
			plainData = getByteSignedData(strFileNameIn);
			// 调用重载函数
			lRtnValue = p1Verify(strIssuerAndSn, strDigetsAlg, byteSignedData, plainData);
		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			lRtnValue = UtilTool.convertStr2Long("-10709281", -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = "验证签名业务失败";
		}
		return lRtnValue;
	}

	/*
	 * 从文件中读取byte数组
	 * 
	 * @param strFileNameIn 原文文件的全路径
	 * 
	 * @return byte[] 读出的byte[数组]
	 */
	private byte[] getByteSignedData(String strFileNameIn) throws CSSException {
		// Sizes the buffer from available() and fills it with a single read call. A missing file
		// becomes CSSException -10700001 and other read errors -10700002.
		byte[] signedData = null;
		FileInputStream fin = null;
		try {

			fin = new FileInputStream(strFileNameIn);
			signedData = new byte[fin.available()];
			fin.read(signedData);

		} catch (FileNotFoundException e) {
			throw new CSSException("-10700001", ".", "没有找到相应的文件", e.getMessage());
		} catch (IOException e) {
			throw new CSSException("-10700002", ".", "IO流错误", e.getMessage());
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
		}
		return signedData;
	}

	/**
	 * 还原原文文件
	 * 
	 * @param strSaveFilePath
	 *            String 文件的存储路径
	 * @return String 还原的文件名
	 */
	public String getFile(String strSaveFilePath) {
		// Writes the file content from the last verify or decrypt under its stored name in
		// strSaveFilePath, adding a trailing separator when missing: "/tmp/out" plus "a.txt"
		// becomes "/tmp/out/a.txt". A text result has an empty name and returns "" without
		// writing. Names that resolve outside the directory are rejected and null is returned.
		String strSaveFileName = null;// 文件原始名称
		byte[] byteSaveFileContent = null;// 文件原始内容
		String strSaveFileTotalPath = null;// 保存的文件全路径
		// 校验原文文件的存储路径是否存在
		if (CommUtil.isNull(strSaveFilePath)) {
			longErrCode = -10703111;
			strErrMsg = "参数不合法，还原文件的存储路径不能为空！";
			return null;
		}
		// 获取原文信息内容
		strSaveFileName = getFileName();
		byteSaveFileContent = getFilePlainData();
		if (null == strSaveFileName || 0 == strSaveFileName.trim().length()) {
			return "";
		}
		// 拼装文件全路径（文件存储路径+原文文件名）
		String strSaveDir = strSaveFilePath.substring(strSaveFilePath.length() - 1).equals(File.separator) ? strSaveFilePath
				: strSaveFilePath + File.separator;
		strSaveFileTotalPath = strSaveDir + strSaveFileName;
		try {
			if (!isWithinDir(strSaveDir, strSaveFileName)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}

			DSignTools.writeByteToFile(strSaveFileTotalPath, byteSaveFileContent);

		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			strSaveFileName = null;
		}

		return strSaveFileName;
	}

	/**
	 * 分离签名
	 * 
	 * @param strDN
	 *            用于签名的证书别名
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param strFileNameOut
	 *            签名结果文件的全路径：i.参数使用非空非null的情况，文件输出；
	 *            ii.参数使用null或空的情况，字符串输出(当此参数为null或为空时方法返回带结果数据串,否则返回""值)
	 * @return String 签名结果
	 */
	public String normalDetachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		// Detached counterpart of normalAttachSign: XML-wrap the file, detached-sign, then return
		// the signature, write it and return "", or return null.
		String strSignedResult = null;// 保存生成的签名数据
		String strXmlPlainFileInfo = "";// 存放原文文件信息结构
		// 校验原文文件是否存在
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = -10703110;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}
		try {
			// 构造签名数据填充模板需要的数据结构
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", dsclient.getConfig()).toString();

			strSignedResult = detachSign(strDN, strXmlPlainFileInfo.getBytes());
			if (null == strSignedResult || 0 == strSignedResult.length()) {
				return null;
			}
			if (null == strFileNameOut || 0 == strFileNameOut.length()) {
				return strSignedResult;
			} else {
				DSignTools.writeByteToFile(strFileNameOut, strSignedResult.getBytes());
				return "";
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}

		return null;
	}

	/**
	 * 验证分离签名
	 * 
	 * @param strFileNameIn
	 *            原文文件的全路径
	 * @param bDetachedData
	 *            byte类型签名结果
	 * @param strFileNameDetached
	 *            存放detached签名结果的文件的全路径
	 * @return long 0 验证签名成功
	 */
	public long normalVerifyDetachedSign(String strFileNameIn, byte[] bDetachedData, String strFileNameDetached) {
		// 校验参数是否合法，bDetachedData为byte类型的签名结果，strFileNameDetached文件名称为文件存放的绝对路径，
		// 两个参数不能同时为空，同时也不能同时传入值
		if (CommUtil.isNull(bDetachedData) && CommUtil.isNull(strFileNameDetached)) {
			// Exactly one of the signature bytes or the signature file must be given. The plain
			// file is wrapped into the same type "F" XML the signing side built, so the verified
			// bytes match. An unexpected wrapping error leaves the XML empty, and
			// verifyDetachedSign then runs on empty plain data and sets its own result.
			longErrCode = -10703112;
			strErrMsg = "参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）不能同时为空！";
			return longErrCode;
		}

		if (CommUtil.isNotNull(bDetachedData) && CommUtil.isNotNull(strFileNameDetached)) {
			longErrCode = -10703113;
			strErrMsg = "参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）只能输入一项，另外一个置“”或null";
			return longErrCode;
		}
		// 校验原文文件全路径是否为空
		if (CommUtil.isNull(strFileNameIn)) {
			longErrCode = UtilTool.convertStr2Long("-10700101", -10700000L);
			strErrMsg = "参数为空或不合法";
			return longErrCode;
		}

		// 如果签名结果为byte类型的直接进行签名验证
		if (CommUtil.isNotNull(bDetachedData)) {
			String strXmlPlainFileInfo = "";// 存放原文文件信息结构

			try {
				// 构造签名数据填充模板需要的数据结构
				ArrayList alData = new ArrayList();
				alData.add(strFileNameIn);
				strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", dsclient.getConfig()).toString();
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				strErrMsg = e.getDescription();
				return longErrCode;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
				strErrMsg = "验证签名业务失败";
			}
			long longReturn = 0;
			longReturn = verifyDetachedSign(bDetachedData, strXmlPlainFileInfo.getBytes());
			return longReturn;
		} else {
			// 如果签名结果是从文件中读取，然后在进行签名验证
			byte[] byteSignedData = null;
			String strXmlPlainFileInfo = "";// 存放原文文件信息结构
			long longReturn = 0;
			// 读取签名数据
			try {
				byteSignedData = DSignTools.readFile(strFileNameDetached);
				// 构造签名数据填充模板需要的数据结构
				ArrayList alData = new ArrayList();
				alData.add(strFileNameIn);
				strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", dsclient.getConfig()).toString();
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				strErrMsg = e.getDescription();
				return longErrCode;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
				strErrMsg = "验证签名业务失败";
			}
			// 调用long verifyDetachedSign(byte[] signedData, byte[] plainData)方法
			longReturn = verifyDetachedSign(byteSignedData, strXmlPlainFileInfo.getBytes());
			return longReturn;
		}
	}

	/**
	 * 生成指定长度的随机数
	 * 
	 * @param length
	 *            随机数的长度
	 * @return byte[] 返回用byte表示的随机数
	 */
	public byte[] generateRandom(int length) {
		// 校验参数的合法性
		if (length < 0) {
			// Generated locally with SecureRandom, unlike generateRandom(int, String): 0 gives an
			// empty array and negative lengths give null.
			return null;
		}

		// 根据指定长度生成随机数
		SecureRandom sRandom = new SecureRandom();
		byte[] data = new byte[length];
		sRandom.nextBytes(data);
		return data;
	}

	/**
	 * 将文件名称、文件内容等信息按照服务器端可以解释的格式封装，然后将封装信息以2进制形式返回
	 * 
	 * @param fileName
	 *            文件名称
	 * @param fileContent
	 *            文件内容
	 * @return byte[] 按照服务器端需要的格式封装后的数据
	 */
	public byte[] generateSignDataXmlSB(String fileName, byte[] fileContent) {
		// 保存Xml格式的文件名和文件内容结构
		StringBuffer bufSignData = new StringBuffer();
		// Builds the single-file XML structure with base64 name and content; each base64 text
		// passes through processBase64Code. A null or empty name or content returns null.
		byte[] base64Content = null;

		// 校验文件名称和文件内容参数
		if ((fileName == null) || fileName.equals("") || (fileContent == null) || (fileContent.length <= 0)) {
			return null;
		}

		// 拼装按照服务器端需要的格式封装待签名数据，然后返回
		bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
		bufSignData.append("<DSign>");
		bufSignData.append("\r\n").append("\t").append("<File>");
		byte[] fileNameBase64 = Base64.encode(fileName.getBytes());
		fileName = UtilTool.processBase64Code(new String(fileNameBase64));
		bufSignData.append("\r\n").append("\t\t").append("<name>");
		// 将文件名称放入结构中
		bufSignData.append(fileName);
		bufSignData.append("</name>");
		// 将文件内容放入结构中
		base64Content = Base64.encode(fileContent);
		bufSignData.append("\r\n").append("\t\t").append("<content>");
		bufSignData.append(UtilTool.processBase64Code(new String(base64Content)));
		bufSignData.append("</content>");
		bufSignData.append("\r\n").append("\t").append("</File>");
		bufSignData.append("\r\n").append("</DSign>");

		return bufSignData.toString().getBytes();
	}

	/**
	 * 对大文件制作加密签名信封
	 * 
	 * @param strDNSignCert
	 *            签名证书
	 * @param strDNEncCert
	 *            加密证书
	 * @param strFileNameIn
	 *            源文件绝对路径
	 * @param strFileNameOut
	 *            生成的加密文件绝对路径
	 */
	public long bigEncryptSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {
		// Processes the file as signed envelopes through encDataProcessor, prints the elapsed
		// milliseconds to standard output, and returns the resulting error code.
		long beginTime = System.currentTimeMillis();
		encDataProcessor(strDNSignCert, strDNEncCert, strFileNameIn, strFileNameOut, "SignedEnvelop");
		long endTime = System.currentTimeMillis();
		long castTime = endTime - beginTime;
		System.out.println("签名业务," + "耗时" + castTime + "ms");
		return longErrCode;
	}

	/**
	 * 对大文件的加密
	 * 
	 * @param strDNEncCert
	 *            加密证书
	 * @param strFileNameIn
	 *            源文件绝对路径
	 * @param strFileNameOut
	 *            生成的加密文件绝对路径
	 */
	public long bigEncryptEnvelop(String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {

		encDataProcessor(null, strDNEncCert, strFileNameIn, strFileNameOut, "Envelop");

		return longErrCode;
	}

	/**
	 * Block size is the configured package size times 1024. A file larger than that is split into
	 * ceil(size / block) blocks: with package size 1 a 2500-byte file gives 1024, 1024 and 452
	 * bytes. The output starts with the header from genHeadAndBlockNumByte; each block is
	 * XML-wrapped with the file's base name, processed by type and appended with an 8-digit
	 * length. The first failure stops the loop and leaves the blocks written so far. Smaller files
	 * go through the normal file methods.
	 */
	private void encDataProcessor(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut, String type) {
		RandomAccessFile reader = null;
		try {
			File inFile = new File(strFileNameIn);
			reader = new RandomAccessFile(strFileNameIn, "r");
			int i = 0;
			int configSize = dsclient.getConfig().getPackageSize();
			// 读取配置文件得到BLOCK_SIZE
			int packagesize = 0;
			if (configSize != 0) {
				packagesize = configSize * 1024;
			}
			// 设置读取文件本次读入缓冲量
			int len = 0;
			// 获得文件指针长度(整个要签名的文件的字节数)
			long filesize = inFile.length();
			// 根据文件的大小判断是否需要切割
			if ((packagesize != 0) && filesize > packagesize) {
				// Adds one block for a remainder, so 2500 / 1024 gives 2 with 452 left and pnum
				// becomes 3.
				long pnum = filesize / packagesize;
				long num = filesize % packagesize;
				if (num > 0) {
					pnum = pnum + 1;
				}
				File file = new File(new File(strFileNameOut).getParent());
				if (!file.exists() && !file.mkdirs()) {
					throw new CSSException("-10700001", "没有找到相应的文件");
				}
				// true deletes any existing output first, so a rerun starts a new file; the blocks
				// are then appended.
				saveResToFile(strFileNameOut, genHeadAndBlockNumByte(pnum), true);
				// 读取数据
				byte[] bytes = null;
				for (int j = 0; j < pnum; j++) {
					if ((num > 0) && (j == pnum - 1)) {
						// Only the last block is sized to the remainder, so each earlier block is
						// exactly packagesize bytes.
						bytes = new byte[(int) num];
					} else {
						bytes = new byte[packagesize];
					}
					len = reader.read(bytes);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(bytes, 0, len);
					baos.flush();
					baos.close();
					i++;
					String realFileName = "";
					// Takes the base name after the last "/" or, when there is none, after the
					// last "\": "C:\d\f.txt" gives "f.txt".
					if (strFileNameIn.lastIndexOf("/") == -1) {
						realFileName = strFileNameIn.substring(strFileNameIn.lastIndexOf("\\") + 1);
					} else {
						realFileName = strFileNameIn.substring(strFileNameIn.lastIndexOf("/") + 1);
					}
					String filenamebase64 = null;
					// The name is encoded with the configured file-system charset unless it is
					// null or "default"; decDataProcessor and decryptEnvelop decode with the same
					// setting.
					String fileSystemChartSet = getConfigObject().getFileSystemCharSet();
					if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
						filenamebase64 = new String(Base64.encode(realFileName.getBytes(fileSystemChartSet)));
					} else {
						filenamebase64 = new String(Base64.encode(realFileName.getBytes()));
					}
					String contentbase64 = new String(Base64.encode(bytes));
					String xml = genxml(filenamebase64, contentbase64);
					String strENCData = null;
					if (type.equalsIgnoreCase("SignedEnvelop")) {
						ArrayList orgDatalist = new ArrayList();
						orgDatalist.add(xml.getBytes());
						strENCData = encryptSignedEnvelop(strDNSignCert, strDNEncCert, orgDatalist);
					} else if (type.equalsIgnoreCase("Envelop")) {
						strENCData = encryptEnvelop(strDNEncCert, xml.getBytes());
					} else if (type.equalsIgnoreCase("AttachSign")) {
						strENCData = attachSign(strDNSignCert, xml.getBytes());
					} else if ((type.equalsIgnoreCase("DetachSign"))) {
						strENCData = detachSign(strDNSignCert, xml.getBytes());
					}
					if (("".equals(strENCData)) || (strENCData == null)) {
						strErrMsg = getErrorMessage();
						longErrCode = getErrorCode();
						break;
					} else {
						longErrCode = Long.parseLong("0");
					}
					// The length prefix counts characters while genLvByte writes
					// content.getBytes(), so the two agree only for single-byte text such as
					// base64.
					int length = strENCData.length();
					byte[] lv = genLvByte(length, strENCData);
					saveResToFile(strFileNameOut, lv, false);

				}
			} else {
				String strENCData = null;
				// Reads one byte to tell an empty file, which is reported as -10703213, from one
				// that fits in a single block.
				if (reader.read(new byte[1]) != -1) {
					if (type.equalsIgnoreCase("SignedEnvelop")) {
						strENCData = encryptSignedEnvelop(strDNSignCert, strDNEncCert, strFileNameIn, strFileNameOut);
					} else if (type.equalsIgnoreCase("Envelop")) {
						strENCData = normalEncryptEnvelop(strDNEncCert, strFileNameIn, strFileNameOut);
					} else if (type.equalsIgnoreCase("AttachSign")) {
						strENCData = normalAttachSign(strDNSignCert, strFileNameIn, strFileNameOut);
					} else if ((type.equalsIgnoreCase("DetachSign"))) {
						strENCData = normalDetachSign(strDNSignCert, strFileNameIn, strFileNameOut);
					}
					if ((!"".equals(strENCData)) && (strENCData != null)) {
						longErrCode = Long.parseLong("0");
					} else {
						strErrMsg = getErrorMessage();
						longErrCode = getErrorCode();
					}
				} else {
					longErrCode = UtilTool.convertStr2Long("-10703213", -10703213L);
					strErrMsg = "文件内容为空！";
				}
			}
		} catch (FileNotFoundException e) {
			longErrCode = UtilTool.convertStr2Long("-10700001", -10700001L);
			strErrMsg = "没有找到相应的文件";
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
			strErrMsg = "IO流错误";
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long("-10700001", -10700001L);
			strErrMsg = "没有找到相应的文件";
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10700000", -10700000L);
			strErrMsg = "服务器错误";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
		}
	}

	/**
	 * 对大文件的附加签名
	 * 
	 * @param strDN
	 *            证书的DN
	 * @param strFileNameIn
	 *            源文件路径
	 * @param strFileNameOut
	 *            签名结果文件路径
	 */
	public long bigAttachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		// Attached-signature variant of encDataProcessor; no recipient certificates are needed.
		encDataProcessor(strDN, null, strFileNameIn, strFileNameOut, "AttachSign");
		return longErrCode;
	}

	/**
	 * 对大文件的分离签名
	 * 
	 * @param strDN
	 *            证书的DN
	 * @param strFileNameIn
	 *            源文件路径
	 * @param strFileNameOut
	 *            签名结果文件路径
	 */
	public long bigDetachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		// Detached-signature variant; a split file produces one detached signature per block, and
		// bigVerifyDetachedSign rereads the plain file block by block.
		encDataProcessor(strDN, null, strFileNameIn, strFileNameOut, "DetachSign");
		return longErrCode;
	}

	/**
	 * 验证大文件附加签名的有效性，并还原原文
	 * 
	 * @param strFileNameIn
	 *            带签名的文件
	 * @param strFileDir
	 *            原文的存放目录
	 * @return 0 表示验证签名成功
	 */
	public long bigVerifyAttachedSign(String strFileNameIn, String strFileDir) {
		// "attach" fills the plain-file argument only because decDataProcessor requires a
		// non-empty value for every type except SignedEnvelop; it is not opened.
		decDataProcessor(strFileNameIn, "attach", strFileDir, "AttachSign");
		return longErrCode;
	}

	/**
	 * The plain file is required here, since each signature block is checked against the matching
	 * chunk of it.
	 */
	public long bigVerifyDetachedSign(String strFileNameIn, String strFileNamePlain, String strFileDir) {
		decDataProcessor(strFileNameIn, strFileNamePlain, strFileDir, "DetachSign");
		return longErrCode;
	}

	/**
	 * Clears the public bigPlainData afterwards, so it no longer references the last block's
	 * content.
	 */
	public long bigDecryptSignedEnvelop(String strFileNameIn, String origPath, String strFileDir) {
		decDataProcessor(strFileNameIn, origPath, strFileDir, "SignedEnvelop");
		bigPlainData = null;
		return longErrCode;
	}

	/**
	 * An empty plain-file name is accepted because SignedEnvelop is the one type decDataProcessor
	 * lets through without it.
	 */
	public long bigDecryptSignedEnvelop(String strFileNameIn, String strFileDir) {
		decDataProcessor(strFileNameIn, "", strFileDir, "SignedEnvelop");
		bigPlainData = null;
		return longErrCode;
	}

	/**
	 * "decryptEnvelop" only satisfies the non-empty plain-file check and is never read.
	 */
	public long bigDecryptEnvelop(String strFileNameIn, String strFileDir) {
		decDataProcessor(strFileNameIn, "decryptEnvelop", strFileDir, "Envelop");
		return longErrCode;
	}

	/**
	 * 解析解拆包文件中的内容
	 * 
	 * @param strFileNameIn
	 *            待解析的文件
	 * @param strFileNamePlain
	 *            原文文件(验证分离签名时使用)
	 * @param strFileDir
	 *            原文的存放目录
	 * @param type
	 *            业务类型
	 */
	private void decDataProcessor(String strFileNameIn, String strFileNamePlain, String strFileDir, String type) {
		// Reads the first 8 bytes; a leading "*" marks the block format, followed by an 8-digit
		// block count and, for each block, an 8-digit length and its content. Each block is
		// processed by type, any nonzero code aborts through CSSException, and block content is
		// written to the directory under its recovered name, the first block truncating. Files
		// without the marker go through the single-file methods and getFile. All errors end in the
		// error fields, which the big* wrappers return.
		BufferedInputStream plainIn = null;
		RandomAccessFile reader = null;// 待解析的文件
		RandomAccessFile readerPlain = null;// 原文文件
		try {
			// 校验参数
			if (CommUtil.isNull(type)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			if (CommUtil.isNull(strFileNameIn)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			if (CommUtil.isNull(strFileDir)) {
				throw new CSSException("-10700101", "", "参数为空或不合法");
			}
			if (("SignedEnvelop").equals(type)) {

			} else {
				if (CommUtil.isNull(strFileNamePlain)) {
					throw new CSSException("-10700101", "", "参数为空或不合法");
				}
			}

			// 打开待解析的文件，用RandomAccessFile方式
			File inFile = new File(strFileNameIn);
			// Built for every type but read only for DetachSign, so an empty or placeholder path
			// is harmless elsewhere.
			File plainFile = new File(strFileNamePlain);
			reader = new RandomAccessFile(strFileNameIn, "r");
			// 只有验证分离签名时才需要读取原文文件
			if (type.equalsIgnoreCase("DetachSign")) {
				readerPlain = new RandomAccessFile(strFileNamePlain, "r");
			}
			// 读取文件内容
			byte[] headbyte = new byte[8];
			reader.read(headbyte, 0, 8);
			String headstr = new String(headbyte);
			String strSaveFilePath = strFileDir.substring(strFileDir.length() - 1).equals(File.separator) ? strFileDir : strFileDir
					+ File.separator;
			File file = new File(strSaveFilePath);
			if (!file.exists() && !file.mkdirs()) {
				throw new CSSException("-10700001", "没有找到相应的文件");
			}
			// True only when the first character is "*", as written by genHeadAndBlockNumByte; for
			// example "*0001024" for 1024-byte blocks.
			if ((headstr.indexOf("*")) == 0) {
				byte[] packagenumByte = new byte[8];
				reader.read(packagenumByte, 0, 8);
				String packageNumStr = new String(packagenumByte);
				// Integer.parseInt of the 8 characters; a malformed count throws
				// NumberFormatException and ends in the generic catch.
				int packageNumInt = Integer.parseInt(packageNumStr);
				if (packageNumInt > 0) {
					for (int i = 0; i < packageNumInt; i++) {
						byte[] lengthByte = new byte[8];
						reader.read(lengthByte, 0, 8);
						String lengthStr = new String(lengthByte);
						int lengthInt = Integer.parseInt(lengthStr);
						byte[] contentByte = new byte[lengthInt];
						reader.read(contentByte, 0, lengthInt);
						byte[] srcContentStr = null;
						String srcFileName = "";
						if (type.equalsIgnoreCase("SignedEnvelop")) {
							longErrCode = decryptSignedEnvelop(contentByte);
						} else if (type.equalsIgnoreCase("Envelop")) {
							longErrCode = decryptEnvelop(contentByte);
						} else if (type.equalsIgnoreCase("AttachSign")) {
							longErrCode = verifyAttachedSign(contentByte);
						} else if (type.equalsIgnoreCase("DetachSign")) {
							// For each signature block the next chunk of the plain file is read,
							// XML-wrapped with the plain file's base name, and verified against
							// that block, mirroring how encDataProcessor built it. Only when the
							// plain file exceeds the block size; otherwise no verification runs
							// for the block.
							int count = 0;
							int configSize = getConfigObject().getPackageSize();
							// 读取配置文件得到BLOCK_SIZE
							int packagesize = 0;
							if (configSize != 0) {
								packagesize = configSize * 1024;
							}
							byte[] bytes = new byte[packagesize];
							int len = 0;
							long filesize = plainFile.length();
							if ((packagesize != 0) && filesize > packagesize) {
								long pnum = filesize / packagesize;
								long num = filesize % packagesize;
								if (num > 0) {
									pnum = pnum + 1;
								}
								if ((len = readerPlain.read(bytes)) > 0) {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									baos.write(bytes, 0, len);
									baos.flush();
									baos.close();
									count++;
									String realFileName = "";
									if (strFileNamePlain.lastIndexOf("/") == -1) {
										realFileName = strFileNamePlain.substring(strFileNamePlain.lastIndexOf("\\") + 1);
									} else {
										realFileName = strFileNamePlain.substring(strFileNamePlain.lastIndexOf("/") + 1);
									}
									String filenamebase64 = null;
									String fileSystemChartSet = getConfigObject().getFileSystemCharSet();
									if (null != fileSystemChartSet && !"default".equals(fileSystemChartSet)) {
										filenamebase64 = new String(Base64.encode(realFileName.getBytes(fileSystemChartSet)));
									} else {
										filenamebase64 = new String(Base64.encode(realFileName.getBytes(getConfigObject()
												.getSystemCharSet())));
									}
									// baos holds exactly len bytes, so the last chunk is encoded
									// at its real size and matches the shorter last block of the
									// signing side.
									String contentbase64 = new String(Base64.encode(baos.toByteArray()));
									String xml = genxml(filenamebase64, contentbase64);
									longErrCode = verifyDetachedSign(contentByte, xml.getBytes());
									if (longErrCode != 0) {
										// break leaves the block loop, so the failing code stays
										// in longErrCode without the exception below.
										break;
									}
								}
							}
						}
						String strErrCode = String.valueOf(longErrCode);
						if ("0".equalsIgnoreCase(strErrCode)) {
						} else {
							throw new CSSException(strErrCode, getErrorMessage());
						}
						srcContentStr = getFilePlainData();
						srcFileName = getFileName();
						boolean clearExist = false;
						// The first block replaces any existing file and later blocks append, so a
						// rerun rebuilds the file rather than extending it.
						if (i == 0) {
							clearExist = true;
						}
						if (!type.equalsIgnoreCase("DetachSign")) {
							// Rejects names that resolve outside the target directory before
							// anything is written.
							if (!isWithinDir(strSaveFilePath, srcFileName)) {
								throw new CSSException("-10700101", "", "参数为空或不合法");
							}
							saveResToFile(strSaveFilePath + srcFileName, srcContentStr, clearExist);
						}
					}
				}
			} else {
				plainIn = new BufferedInputStream(new FileInputStream(new File(strFileNameIn)));
				if (plainIn.read(new byte[1]) != -1) {
					if (type.equalsIgnoreCase("SignedEnvelop")) {
						longErrCode = decryptSignedEnvelop(strFileNameIn);
					} else if (type.equalsIgnoreCase("Envelop")) {
						longErrCode = decryptEnvelop(strFileNameIn);
					} else if (type.equalsIgnoreCase("AttachSign")) {
						longErrCode = verifyAttachedSign(strFileNameIn);
					} else if (type.equalsIgnoreCase("DetachSign")) {
						// An empty byte array is passed so the detached signature is taken from
						// strFileNameIn.
						longErrCode = normalVerifyDetachedSign(strFileNamePlain, "".getBytes(), strFileNameIn);
					}
					String strErrCode = String.valueOf(longErrCode);
					if ("0".equalsIgnoreCase(strErrCode)) {
						// Writes the restored file only after success, and getFile itself skips
						// text results with no file name.
						getFile(strSaveFilePath);
					}
				} else {
					longErrCode = UtilTool.convertStr2Long("-10703213", -10703213L);
					strErrMsg = "文件内容为空！";
				}
			}
		} catch (FileNotFoundException e) {
			longErrCode = UtilTool.convertStr2Long("-10700001", -10700001L);
			strErrMsg = "没有找到相应的文件";
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
			strErrMsg = "IO流错误";
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700001L);
			strErrMsg = e.getPosition();
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10700000", -10700001L);
			strErrMsg = "服务器错误";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
			if (readerPlain != null) {
				try {
					readerPlain.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}

			if (plainIn != null) {
				try {
					plainIn.close();
				} catch (IOException e) {
					longErrCode = UtilTool.convertStr2Long("-10700002", -10700002L);
					strErrMsg = "IO流错误";
				}
			}
		}
	}

	/**
	 * 
	 * 解析解拆包文件中的内容
	 * 
	 * @param in
	 *            的inputstream
	 * @param strFileDir
	 *            的目标的存放目录
	 * 
	 * @throws CSSException
	 *             验证失败时的异常
	 * @throws IOException
	 *             IO流错误
	 */
	public void unpack(InputStream in, String strFileDir) throws IOException, CSSException {
		// Reads the block stream without the 8-byte "*" header: it starts with an 8-digit count,
		// then 8-digit lengths and contents. Every block is opened as a signed envelope, and
		// readFully guarantees each field is read completely. Output goes to strFileDir + name
		// with no separator added, so strFileDir must end with one. The stream is closed only when
		// all blocks succeed.
		byte[] packagenumByte = new byte[8];
		if ((null == in) || (CommUtil.isNull(strFileDir))) {
			throw new CSSException("-10700101", "", "参数为空或不合法");
		}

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
				long decryptResult = decryptSignedEnvelop(contentByte);
				String strErrCode = String.valueOf(decryptResult);
				if ("0".equalsIgnoreCase(strErrCode)) {
					srcContentStr = getFilePlainData();
					srcFileName = getFileName();
					boolean clearExist = false;
					if (i == 0) {
						clearExist = true;
					}
					if (!isWithinDir(strFileDir, srcFileName)) {
						throw new CSSException("-10700101", "", "参数为空或不合法");
					}
					saveResToFile(strFileDir + srcFileName, srcContentStr, clearExist);
				} else {
					throw new CSSException(strErrCode, getErrorMessage());
				}
			}
		}
		in.close();
	}

	/**
	 * 
	 * 将内容变成LV格式
	 * 
	 * @param length
	 *            LV格式最前面的长度值
	 * @param content
	 *            内容
	 * @return LV格式的字节数据
	 */
	public byte[] genLvByte(int length, String content) {
		// Left-pads the decimal length with zeros to 8 digits: 452 becomes "00000452". Lengths of
		// 8 digits or more get no padding, and a 9-digit value would give a prefix the 8-byte
		// readers cannot parse.
		if (null == content || length < 0) {
			return null;
		}
		String len = String.valueOf(length);
		String addstr = "";
		switch (len.length()) {
		case 1:
			addstr = "0000000";
			break;
		case 2:
			addstr = "000000";
			break;
		case 3:
			addstr = "00000";
			break;
		case 4:
			addstr = "0000";
			break;
		case 5:
			addstr = "000";
			break;
		case 6:
			addstr = "00";
			break;
		case 7:
			addstr = "0";
			break;
		}
		len = addstr + len;
		byte[] lv = ArrayUtils.addAll(len.getBytes(), content.getBytes());
		return lv;

	}

	/**
	 * 生成文件的头和blockNum字符串
	 * 
	 * @param pnum
	 *            分块数
	 * @return
	 */
	public byte[] genHeadAndBlockNumByte(long pnum) {
		// Writes "*" followed by the block size in bytes, padded to 8 characters, then the block
		// count padded to 8 digits. With package size 1 and 3 blocks the result is "*0001024" +
		// "00000003", 16 bytes. decDataProcessor checks only the "*" and then reads the count.
		if (pnum < 0) {
			return null;
		}
		int packageSize = getConfigObject().getPackageSize() * 1024;
		String head = "";
		String strSize = String.valueOf(packageSize);
		switch (strSize.length()) {
		case 1:
			head = "*000000";
			break;
		case 2:
			head = "*00000";
			break;
		case 3:
			head = "*0000";
			break;
		case 4:
			head = "*000";
			break;
		case 5:
			head = "*00";
			break;
		case 6:
			head = "*0";
			break;
		case 7:
			head = "*";
			break;
		}
		head = head + strSize;
		byte[] headByte = head.getBytes();
		String blockNum = String.valueOf(pnum);
		String addstr = "";

		switch (blockNum.length()) {
		case 1:
			addstr = "0000000";
			break;
		case 2:
			addstr = "000000";
			break;
		case 3:
			addstr = "00000";
			break;
		case 4:
			addstr = "0000";
			break;
		case 5:
			addstr = "000";
			break;
		case 6:
			addstr = "00";
			break;
		case 7:
			addstr = "0";
			break;
		}
		blockNum = addstr + blockNum;
		byte[] blockNumByte = new byte[8];
		blockNumByte = blockNum.getBytes();
		byte[] headAndbLockNumByte = ArrayUtils.addAll(headByte, blockNumByte);
		return headAndbLockNumByte;
	}

	/**
	 * 生成文件名和文件内容的Xml格式
	 * 
	 * @param fileName
	 * @param content
	 * @return
	 */
	public String genxml(String fileName, String content) {
		// 保存Xml格式的文件名和文件内容结构
		StringBuffer bufSignData = new StringBuffer();
		// 拼装按照服务器端需要的格式封装待签名数据，然后返回
		bufSignData.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
		// Same structure as generateSignDataXmlSB except that the name arrives already
		// base64-encoded and the content is base64 text, which is only passed through
		// processBase64Code.
		bufSignData.append("<DSign>");
		bufSignData.append("\r\n").append("\t").append("<File>");
		bufSignData.append("\r\n").append("\t\t").append("<name>");
		// 将文件名称放入结构中
		bufSignData.append(fileName);
		bufSignData.append("</name>");
		// 将文件内容放入结构中
		bufSignData.append("\r\n").append("\t\t").append("<content>");
		bufSignData.append(UtilTool.processBase64Code(content));
		bufSignData.append("</content>");
		bufSignData.append("\r\n").append("\t").append("</File>");
		bufSignData.append("\r\n").append("</DSign>");
		return bufSignData.toString();
	}

	/**
	 * 逐步写数据到结果文件中
	 * 
	 * @param strFileNameOut
	 *            结果文件
	 * @param value
	 *            要追加的数据
	 * @param clearExist
	 *            是否先删除已存在的文件
	 * @throws IOException
	 *             IO错误
	 */
	private void saveResToFile(String strFileNameOut, byte[] value, boolean clearExist) throws IOException {
		// A null path is ignored. With clearExist the file is deleted first; the data is always
		// appended at the current end through seek(length).
		if (null == strFileNameOut) {
			return;
		}
		if (clearExist) {
			File existFile = new File(strFileNameOut);
			if (existFile.exists()) {
				existFile.delete();
			}
		}
		RandomAccessFile raf = new RandomAccessFile(strFileNameOut, "rw");
		raf.seek(raf.length());
		raf.write(value);
		raf.close();
	}

	/**
	 * 判断由目录前缀与文件名拼接成的路径是否位于该目录之内
	 * 
	 * @param dirPrefix
	 *            目录前缀
	 * @param name
	 *            文件名
	 * @return 位于目录之内时返回true
	 */
	private boolean isWithinDir(String dirPrefix, String name) {
		// The base is the canonical parent of dirPrefix + "a", so "/data/out/" gives "/data/out".
		// The target must start with that path plus a separator: "../etc/x" resolves to
		// "/data/etc/x" and is rejected. A prefix without a trailing separator, such as
		// "/data/out", gives base "/data", so callers add the separator first. I/O errors count as
		// outside.
		if (dirPrefix == null || name == null) {
			return false;
		}
		try {
			File base = new File(dirPrefix + "a").getCanonicalFile().getParentFile();
			if (base == null) {
				return false;
			}
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			File target = new File(dirPrefix + name).getCanonicalFile();
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 设置读取时间是超时时间
	 * 
	 * @param timeout
	 *            超时时间（毫秒）
	 */
	@Deprecated
	public void setTimeout(String timeout) {
		// Changes the shared instance from Config.getInstance(), not a configuration loaded
		// through initConfig.
		Config.getInstance().setTimeout(timeout);
	}

	/**
	 * 设置连接时间是超时时间
	 * 
	 * @param connectTimeOut
	 *            超时时间（毫秒）
	 */
	@Deprecated
	public void setConnectTimeOut(String connectTimeOut) {
		// Like setTimeout, this acts on the shared Config instance only.
		Config.getInstance().setConnectTimeOut(connectTimeOut);
	}

	/**
	 * 获取附加签名XML结果
	 * 
	 * @param applayID
	 *            用于签名的证书别名
	 * @param plainData
	 *            byte[]的原文
	 * @return XML格式签名结果
	 */
	public String attachXMLSign(String applayID, byte[] plainData) {
		// Empty input sets only the message and returns null, leaving longErrCode unchanged. The
		// XML flag is set for this one doSign call and cleared in finally. The signature is
		// returned as UTF-8 text, not base64. The app ID falls back to the configured one when
		// blank.
		if ((plainData == null) || (plainData.length == 0)) {
			strErrMsg = "原文为空。";
			return null;
		}

		longErrCode = 0;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
			// 获取用户标识
			String appId = applayID;
			if (appId == null || appId.trim().length() == 0) {
				// 从配置文件中重新获取用户标识
				appId = getConfigObject().getAppID();
			}
			// 获取摘要算法类型
			digestAlgID = getConfigObject().getDigestAlg();
			if (digestAlgID != null && digestAlgID.trim().length() == 0) {
			}

			// 给签名服务设置服务版本信息，设置为签名XML版本
			dsclient.setXML(true);
			// 调用sign方法，进行签名
			signedData = dsclient.doSign(plainData, true, true, false, digestAlgID, appId);
			rs = dsclient.getRs();
			if (signedData != null && signedData.length > 0) {
				// 返回结果，返回XML形式的签名
				strRtnValue = new String(signedData, "UTF-8");
			}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		} finally {
			dsclient.setXML(false);
		}

		return strRtnValue;
	}

	/**
	 * XML附加签名验证
	 * 
	 * @param signedData
	 *            XML格式的附加签名结果
	 * @return long 0 验证签名成功
	 * 
	 */
	public long verifyAttachedXMLSign(byte[] signedData) {
		// Empty input returns 1 and sets only the message. The signature bytes go to dsclient as
		// given, without base64 decoding, with the XML flag set until finally. Text results are
		// decoded as UTF-8.
		if ((signedData == null) || (signedData.length == 0)) {
			strErrMsg = "原文为空。";
			return 1;
		}

		longErrCode = 0;
		strErrMsg = null;
		rs.clear();
		long lRtnValue = 0;
		byte[] plainData = null;
		try {
			// 给验证签名服务设置服务版本信息，设置为签名XML版本

			dsclient.setXML(true);
			rs = dsclient

			.verifySign(plainData, signedData, getConfigObject().getBaseInfo(), getConfigObject().getCertBaseInfo(),
					getConfigObject().getCertExtendInfo(), getConfigObject().getTsaCertBaseInfo());

			if (!rs.isSucceed()) {
				lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
				longErrCode = lRtnValue;
				strErrMsg = rs.getErrDisc();
			} else {
				rndigestAlgID = rs.getDigestAlgID();

				byte[] plaindata = rs.getPlainData();
				this.fileName = rs.getFileName();
				if (this.fileName.equals("")) {
					// 设置原文数据
					setPlainData(new String(plaindata, "UTF-8"));
					setPlainByteData(plaindata);
				} else {
					setFilePlainData(plaindata);
				}

				if (null != rs.getErrcode() && !"".equals(rs.getErrcode())) {
					lRtnValue = UtilTool.convertStr2Long(rs.getErrcode(), 10700000L);
					strErrMsg = rs.getErrDisc();
				}

			}

		} catch (CSSException e) {
			lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			longErrCode = lRtnValue;
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000L);
			lRtnValue = longErrCode;
			strErrMsg = "验证签名业务失败";
		} finally {
			dsclient.setXML(false);
		}
		return lRtnValue;
	}
	
	/**
	 * 获取http格式[base64编码]的签名结果
	 * 
	 * @param strDN
	 *            签名证书的主题DN或id
	 * @param strFileNameIn
	 *            原文文件的全路径或内容
	 * @param strFileNameOut
	 *            签名结果文件的全路径(当此参数为null或为空时方法返回带结果数据串)
	 * @return String 签名结果
	 */
	public String attachSign(String strDN, String strFileNameIn, String strFileNameOut){
		// 根据实际情况判断是大文件还是正常文件
		String attachSignResult = "";
		// A positive package size sends the file through the block path, which returns "" on
		// success and null on failure, never the signature. Package size 0 uses normalAttachSign
		// and its three outcomes.
		if(getConfigObject() != null && getConfigObject().getPackageSize() > 0) {
			attachSignResult = bigAttachSign(strDN, strFileNameIn, strFileNameOut) == 0 ? "" :null;
		} else {
			attachSignResult = normalAttachSign(strDN, strFileNameIn, strFileNameOut);
		}
		return attachSignResult;
	}
	
	/**
	 * 验证签名
	 * 
	 * @param strFileNameAttached
	 *            带签名的原文
	 * @param strFileDir
	 *            原文的存放目录
	 * @return long 0 验证签名成功
	 */
	public long verifyAttachedSign(String strFileNameAttached, String strFileDir){
		// 根据实际情况判断是大文件还是正常文件
        long verifyAttachSignResult = 0;
        // On the single-file path getFile runs whatever the verification result; it writes only
        // when the instance holds a non-empty file name.
        if(getConfigObject() != null && getConfigObject().getPackageSize() > 0) {
        	verifyAttachSignResult = bigVerifyAttachedSign(strFileNameAttached, strFileDir);
        } else {
        	verifyAttachSignResult = verifyAttachedSign(strFileNameAttached);
        	getFile(strFileDir);
        }
        return verifyAttachSignResult;
	}
	
	/**
	 * 获取http格式[base64编码]的签名结果
	 * 
	 * @param strDN
	 *            签名证书的主题ID或DN
	 * @param strFileNameIn
	 *            原文文件的全路径或签名字节内容
	 * @param strFileNameOut
	 *            签名结果文件的全路径(当此参数为null或为空时方法返回带结果数据串)
	 * @return String 签名结果
	 */
	public String detachSign(String strDN, String strFileNameIn, String strFileNameOut){
		
        // 根据实际情况判断是大文件还是正常文件
        String dttachSignResult = "";
        // Same switch as the attachSign file variant: block path with ""/null results for a
        // positive package size, normalDetachSign otherwise.
        if(getConfigObject() != null && getConfigObject().getPackageSize() > 0) {
        	dttachSignResult = bigDetachSign(strDN, strFileNameIn, strFileNameOut) == 0 ? "" :null;
        } else {
        	dttachSignResult = normalDetachSign(strDN, strFileNameIn, strFileNameOut);
        }
        return dttachSignResult;
		
	}
	
	/**
	 * 验证签名有效性并解离签名包
	 * 
	 * @param bDetachedData
	 *            byte类型签名结果
	 * @param strFileNameIn
	 *            原文文件的全路径或签名内容
	 * @param strFileNameDetached
	 *            存放detached签名结果的文件的全路径
	 * @return long 0 验证签名成功
	 */
	public long verifyDetachedSign(String strFileNameIn, byte[] bDetachedData, String strFileNameDetached){
		// 根据实际情况判断是大文件还是正常文件
        long verifyDttachSignResult = 0;
        // The block path needs the signature file; the restore directory is its parent, and
        // strFileNameIn serves as the plain file. Byte signatures always take the normal path.
        if(getConfigObject() != null && getConfigObject().getPackageSize() > 0 && CommUtil.isNotNull(strFileNameDetached)) {
        	File file = new File(strFileNameDetached);
        	verifyDttachSignResult = bigVerifyDetachedSign(strFileNameDetached, strFileNameIn, file.getParent());
        } else {
        	verifyDttachSignResult = normalVerifyDetachedSign(strFileNameIn, bDetachedData, strFileNameDetached);
		}
        return verifyDttachSignResult;
	}
	
	
	
	/**
	 * 获取http格式[base64编码]的信封数据
	 * 
	 * @param strDN
	 *            接收方签名证书的ID或DN
	 * @param strFileNameIn
	 *            原文文件的全路径或是标准结构原文文件的全路径
	 * @param strFileNameOut
	 *            加密信封结果文件的全路径(当此参数为null或为空时方法返回带结果数据串)
	 * @return String 加密信封结果
	 */
	public String encryptEnvelop(String[] strDN, String strFileNameIn, String strFileNameOut){
		 // 根据实际情况判断是大文件还是正常文件
        String encryptEnvelopResult = "";
        // A positive package size uses the block path and returns "" or null; otherwise
        // normalEncryptEnvelop.
        if(getConfigObject() != null && getConfigObject().getPackageSize() > 0) {
        	encryptEnvelopResult = bigEncryptEnvelop(strDN, strFileNameIn, strFileNameOut) == 0 ? "" : null;
        } else {
        	encryptEnvelopResult = normalEncryptEnvelop(strDN, strFileNameIn, strFileNameOut);
        }
        return encryptEnvelopResult;
	}
	
	/**
	 * 验证加密信封
	 * 
	 * @param strFileNameIn
	 *            加密信封全路径
	 * @param strFileDir
	 *            原文的存放目录
	 * @return long 0 验证加密信封成功
	 */
	public long decryptEnvelop(String strFileNameIn, String strFileDir){
		 // 根据实际情况判断是大文件还是正常文件
		long decryptEnvelopResult = 0;
        // The single-file path decrypts and then calls getFile, which writes only when a file name
        // was recovered.
        if(getConfigObject() != null && getConfigObject().getPackageSize() > 0) {
        	decryptEnvelopResult = bigDecryptEnvelop(strFileNameIn, strFileDir);
        } else {
        	decryptEnvelopResult = decryptEnvelop(strFileNameIn);
        	getFile(strFileDir);
        }
        return decryptEnvelopResult;
	}

	/**
	 * 获取签名所使用的证书配置信息
	 * 
	 * @return 签名所使用的配置信息
	 */
	public Config getConfigObject() {
		// Every operation reads its settings here, so initConfig on this instance changes what all
		// later calls use.
		return this.dsclient.getConfig();
	}

	/**
	 * 解析p7签名数据包
	 * 
	 * @param signedData
	 *            签名数据包
	 * @return 0 表示解析p7数据包成功
	 */
	public long parseP7(byte[] signedData) {
		// Replaces rs with the first certificate's details from a PKCS#7 package, which
		// getCertInfo("VS", ...) then returns. Failures return the CSSException code or -10700000
		// and set the message; longErrCode is not changed.
		long result = 0;
		rs.clear();
		try {
			rs = getP7ResultSet(signedData);
		} catch (CSSException e) {
			LOGGER.error(e.getMessage(), e);
			result = Long.parseLong(e.getCode());
			strErrMsg = e.getMessage();
		} catch (Exception e) {
			result = Long.parseLong("-10700000");
			strErrMsg = e.getMessage();
		}
		return result;
	}

	/**
	 * 
	 * 解析p7结果
	 * 
	 * @param signedData
	 *            p7包数据
	 * @return ResultSet 包含签名证书信息的结果集
	 */
	private ResultSet getP7ResultSet(byte[] signedData) throws CSSException {
		// The local rs shadows the field; parseP7 assigns the returned set to the field. Only the
		// first certificate is used, with dates formatted as "yyyy-MM-dd HH:mm:ss". A package
		// without certificates fails on certs[0], and parseP7 reports -10700000.
		if (CommUtil.isNull(signedData)) {
			throw new CSSException("-10700101", "", "参数为空或不合法");
		}
		ResultSet rs = new ResultSet();
		rs.setConfig(dsclient.getConfig());
		byte decode[] = Base64.decode(UtilTool.convertBase64(signedData));
		P7Param p7Param = PkiToolUtils.getP7Param(decode);
		X509Cert[] certs = p7Param.GetCerts();
		X509Cert x509Cert = certs[0];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("subjectdn", x509Cert.getSubject());
		map.put("issuerdn", x509Cert.getIssuer());
		map.put("serialnumber", x509Cert.getStringSerialNumber());
		map.put("version", x509Cert.getVersion() + "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		map.put("notbefore", sdf.format(x509Cert.getNotBefore()));
		map.put("notafter", sdf.format(x509Cert.getNotAfter()));
		rs.setCertInfo(map);
		return rs;
	}
	
	/**
	 * 获取访问服务器工具类
	 * @return 访问服务器工具类
	 */
	DSignClient getDsclient() {
		// Package-private so classes in this package can use the same configured client.
		return dsclient;
	}

	/**
	 * P1签名验证
	 * @param base64Cert 验证签名的证书
	 * @param signedData 签名数据
	 * @param plainData 原文
	 * @return 0表示验证成功，其他表示失败 
	 */
	public long p1Verify(String base64Cert, byte[] signedData, byte[] plainData){
		// Derives the digest from the certificate's key type: configured RSA default or GM digest
		// when the parse-certificate flag is "1", otherwise fixed "SHA1" for RSA and "SM3" for
		// other keys. A certificate that fails to parse returns the code converted from
		// "10440005". The four-argument p1Verify then repeats the selection when the flag is "1".
		String digetsAlg = "";
		String p1VerfiyParserCert = null;
		X509Cert x509Cert = null;
		try {
			p1VerfiyParserCert = getConfigObject().p1VerfiyParserCert();
			if (p1VerfiyParserCert != null && "1".equals(p1VerfiyParserCert)) {
				x509Cert = new X509Cert(base64Cert.getBytes());
				if(x509Cert.getPublicKey().getKeyType().contains("RSA")){
					digetsAlg = getConfigObject().getP1VerifyRsaDefDigest();
				}else{
					digetsAlg = getConfigObject().getGMDigest();
				}
			}else {
				x509Cert = new X509Cert(base64Cert.getBytes());
				if(x509Cert.getPublicKey().getKeyType().contains("RSA")){
					digetsAlg = "SHA1";
				}else{
					digetsAlg = "SM3";
				}
			}
		} catch (PKIException e) {
			longErrCode = UtilTool.convertStr2Long("10440005", -10700000L);
			strErrMsg = "证书编码异常";
			return longErrCode;
		}
		return p1Verify(base64Cert, digetsAlg, signedData, plainData);
	}
	
	/**
	 * P1签名验证
	 * @param base64Cert 验证签名的证书
	 * @param signedData 签名数据
	 * @param plainData 原文
	 * @return 0表示验证成功，其他表示失败 
	 */
	public long p1Verify(String base64Cert, String signedData, byte[] plainData){
		// Same digest selection as the byte-array overload; the signature text is converted with
		// the platform charset before delegating.
		String digetsAlg = "";
		String p1VerfiyParserCert = null;
		X509Cert x509Cert = null;
		try {
			p1VerfiyParserCert = getConfigObject().p1VerfiyParserCert();
			if (p1VerfiyParserCert != null && "1".equals(p1VerfiyParserCert)) {
				x509Cert = new X509Cert(base64Cert.getBytes());
				if(x509Cert.getPublicKey().getKeyType().contains("RSA")){
					digetsAlg = getConfigObject().getP1VerifyRsaDefDigest();
				}else{
					digetsAlg = getConfigObject().getGMDigest();
				}
			}else {
				x509Cert = new X509Cert(base64Cert.getBytes());
				if(x509Cert.getPublicKey().getKeyType().contains("RSA")){
					digetsAlg = "SHA1";
				}else{
					digetsAlg = "SM3";
				}
			}
		} catch (PKIException e) {
			longErrCode = UtilTool.convertStr2Long("10440005", -10700000L);
			strErrMsg = "证书编码异常";
			return longErrCode;
		}
		return p1Verify(base64Cert, digetsAlg, signedData.getBytes(), plainData);
	}
}
