/*
 * Holds the client's signing-service settings, read from a properties file or stream. Callers get
 * an instance first and then call a loadConfig method; until a load succeeds, every field keeps
 * its declared default and isLoad() is false. All static access to the shared default instance
 * (config) and to the per-key map is done under the Config.class lock. The default instance is
 * whichever instance first reaches getInstance(), getInstance(InputStream) or a successful
 * loadConfig(String, boolean). getInstance(key) instances are separate and never become the
 * default.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.assp.css.client.util.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 客户端配置：从属性文件读取签名服务地址、算法和返回项等设置（与 WSConfig 同一文件、同样的键名）。
 * getInstance() 返回缺省配置：最先由 getInstance() 创建的实例，此前则为最先按文件路径加载的实例（DSign.init）；
 * getInstance(key) 每个键一个实例，创建时不加载。
 */
public class Config {
	/**
	 * Logs invalid ServerURL values in setServerURLStr.
	 */
	private static final Log LOGGER = LogFactory.getLog(Config.class);

	/**
	 * Shared default instance; read and assigned only while holding the Config.class lock.
	 */
	private static Config config = null;

	/**
	 * One instance per key. Entries are never removed, so repeated keys return the same object.
	 */
	private static final Map<String, Config> INSTANCES = new HashMap<String, Config>();

	/**
	 * A relative path, so it is resolved against the JVM's working directory.
	 */
	private String defaultConfigFile = "./cssconfig.properties";

	private boolean isLoad = false;

	private URL serverUrl = null;
	private String digestAlg;
	private String appID;
	private String certAlias;
	private String encAlg;
	private String encryptMode;
	private String encryptEnvelopCertId = "";
	private String envelopType = "";
	private String baseInfo = "";
	private String certBaseInfo = "";
	private String certExtendInfo = "";
	private String tsaCertBaseInfo = "";
	private String fileSystemCharSet = "default";
	/**
	 * Taken from the JVM, not from the file. loadConfig re-reads it from the JVM on each call.
	 */
	private String systemCharSet = System.getProperty("file.encoding");
	private String vstkVersion = "20";
	private String p1VerfiyParserCert;
	private String p1VerifyRsaDefDigest;
	private String gMDigest;
	private String p1VerifyCertId;
	private int sendMsgFormat = 0;
	private int hashActionPosition = 0;
	private boolean printLog = false;
	/**
	 * Character limit as read from MaxLogLength, 10240 unless configured.
	 */
	private int maxLogLength = 10240;
	private int firstReadTimeout = 0;
	/**
	 * Kept as a string of milliseconds; HttpStreamClient parses it and falls back to 10000 when it
	 * is not a number.
	 */
	private String timeout = "10000";
	private String connectTimeOut = "10000";
	private int packageSize = 1024;
	/**
	 * Integer.MAX_VALUE unless BigdataLimit is set, so any int length is at or below the default.
	 */
	private int bigdataLimit = Integer.MAX_VALUE;
	private String state = "";
	private String localInitClass = "";
	private String localFilePath = "";
	private String localClassFilePath = "";

	/**
	 * Private, so instances come only from the getInstance methods.
	 */
	private Config() {
	}

	/**
	 * 缺省配置（DSign 使用的实例）
	 */
	public static synchronized Config getInstance() {
		// The lazy check and the assignment run under the class lock, so two threads cannot create
		// two defaults.
		if (config == null) {
			config = new Config();
		}
		return config;
	}

	/**
	 * 按键（通常为配置文件路径或服务地址）取得各自的配置实例，不加载
	 */
	public static synchronized Config getInstance(String key) {
		// For the same key the same object comes back on every call, whether or not it has been
		// loaded.
		Config c = INSTANCES.get(key);
		if (c == null) {
			c = new Config();
			INSTANCES.put(key, c);
		}
		return c;
	}

	/**
	 * 为流创建新的配置实例，不读取流（随后由 loadConfig(InputStream, boolean) 读取）
	 */
	public static synchronized Config getInstance(InputStream is) {
		// Always a new instance; it becomes the default only when no default exists yet.
		Config c = new Config();
		if (config == null) {
			config = c;
		}
		return c;
	}

	/**
	 * 加载配置文件：先按文件路径，再找 ./cssconfig.properties，最后按类路径资源查找
	 */
	public void loadConfig(String filePath, boolean isReload) throws CSSException {
		final String METHOD_NAME = "loadConfig(String filePath, boolean isReload)";
		InputStream is = null;
		try {
			// A null path becomes new File(""), which is not a file, so the lookup falls through
			// to the default file.
			File configfile = new File(filePath == null ? "" : filePath);
			if (!configfile.isFile()) {
				// Example: "conf/a.properties" missing on disk but ./cssconfig.properties present
				// means the default file is read instead of the named one.
				configfile = new File(defaultConfigFile);
			}
			if (configfile.isFile()) {
				is = new FileInputStream(configfile);
			} else if (filePath != null) {
				is = Config.class.getResourceAsStream(filePath);
			}
			// Only reached with no stream when neither file exists and the classpath lookup
			// (relative to this class's package unless the name starts with "/") found nothing, or
			// when the path was null.
			if (is == null) {
				throw new CSSException("-90900003", Config.class.getName() + "." + METHOD_NAME, "没有找到配置文件", filePath);
			}
			// The stream is read fully before this method's finally block closes it.
			loadConfig(is, isReload);
			// This instance becomes the default only after the load succeeds, because a
			// CSSException from the load leaves the method before this point.
			synchronized (Config.class) {
				if (config == null) {
					config = this;
				}
			}
		} catch (IOException e) {
			// Only IOExceptions from opening the file land here. Read errors are already wrapped
			// by the stream overload.
			throw new CSSException("-90900002", Config.class.getName() + "." + METHOD_NAME, "读取配置文件错误", e.toString());
		} finally {
			// Close failures are ignored so that they cannot hide the result or the exception of
			// the load.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 从流中加载配置，流不关闭
	 */
	public void loadConfig(InputStream is, boolean isReload) throws CSSException {
		// Same code -90900003 as a missing file, so callers cannot tell a null stream from a
		// missing file.
		if (is == null) {
			throw new CSSException("-90900003", Config.class.getName() + ".loadConfig(InputStream is, boolean isReload)", "没有找到配置文件");
		}
		Properties p = new Properties();
		try {
			p.load(is);
		} catch (IOException e) {
			throw new CSSException("-90900002", Config.class.getName() + ".loadConfig(InputStream is, boolean isReload)", "读取配置文件错误", e.toString());
		}
		// Every key is read again on each load. A key missing from a reload resets its field to
		// null or to the default shown, not to the previous value.
		setServerURLStr(p.getProperty("ServerURL"));
		digestAlg = p.getProperty("DigestAlg");
		appID = p.getProperty("AppID");
		certAlias = p.getProperty("CertAlias");
		encAlg = p.getProperty("EncAlg");
		encryptMode = p.getProperty("EncryptMode");
		encryptEnvelopCertId = p.getProperty("EncryptEnvelopCertId", "");
		envelopType = p.getProperty("envelopType", "");
		baseInfo = p.getProperty("BaseInfo", "");
		certBaseInfo = p.getProperty("CertBaseInfo", "");
		certExtendInfo = p.getProperty("CertExtendInfo", "");
		tsaCertBaseInfo = p.getProperty("TsaCertBaseInfo", "");
		fileSystemCharSet = p.getProperty("FileSystemCharSet", "default");
		systemCharSet = System.getProperty("file.encoding");
		vstkVersion = p.getProperty("VstkVersion", "20");
		p1VerfiyParserCert = p.getProperty("P1VerfiyParserCert");
		p1VerifyRsaDefDigest = p.getProperty("P1VerifyRsaDefDigest");
		gMDigest = p.getProperty("GMDigest");
		p1VerifyCertId = p.getProperty("p1VerifyCertId");
		// Each numeric key goes through UtilTool.convertStr2Int, with the same number given both
		// as the property default and as the second argument.
		sendMsgFormat = UtilTool.convertStr2Int(p.getProperty("SendMsgFormat", "0"), 0);
		hashActionPosition = UtilTool.convertStr2Int(p.getProperty("HashActionPosition", "0"), 0);
		// Boolean.valueOf is false for a missing key or any text other than "true" in any letter
		// case.
		printLog = Boolean.valueOf(p.getProperty("PrintLog")).booleanValue();
		maxLogLength = UtilTool.convertStr2Int(p.getProperty("MaxLogLength", "10240"), 10240);
		firstReadTimeout = UtilTool.convertStr2Int(p.getProperty("FirstReadTimeout", "0"), 0);
		timeout = p.getProperty("timeout", "10000");
		connectTimeOut = p.getProperty("connectTimeOut", "10000");
		packageSize = UtilTool.convertStr2Int(p.getProperty("packageSize", "1024"), 1024);
		bigdataLimit = UtilTool.convertStr2Int(p.getProperty("BigdataLimit", String.valueOf(Integer.MAX_VALUE)), Integer.MAX_VALUE);
		state = p.getProperty("State", "");
		localInitClass = p.getProperty("LocalInitClass", "");
		localFilePath = p.getProperty("LocalFilePath", "");
		localClassFilePath = p.getProperty("LocalClassFilePath", "");
		// Set only after every key is read, so a failed read of the stream leaves isLoad
		// unchanged.
		isLoad = true;
	}

	public boolean isLoad() {
		return isLoad;
	}

	/**
	 * 服务地址不合法时只记录日志，getServerUrl() 返回 null
	 */
	public void setServerURLStr(String urlstr) {
		// Cleared first, so a bad value never leaves an earlier URL in place.
		serverUrl = null;
		try {
			// A missing ServerURL key gives null here, which ends up in the catch block like any
			// malformed address.
			serverUrl = new URL(urlstr);
		} catch (Exception e) {
			LOGGER.error("serverUrl is not connect " + urlstr, e);
		}
	}

	public URL getServerUrl() {
		return serverUrl;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public String getAppID() {
		return appID;
	}

	public String getCertAlias() {
		return certAlias;
	}

	public String getEncAlg() {
		return encAlg;
	}

	public String getEncryptMode() {
		return encryptMode;
	}

	public String getEncryptEnvelopCertId() {
		return encryptEnvelopCertId;
	}

	public String getEnvelopType() {
		return envelopType;
	}

	public String getBaseInfo() {
		return baseInfo;
	}

	public String getCertBaseInfo() {
		return certBaseInfo;
	}

	public String getCertExtendInfo() {
		return certExtendInfo;
	}

	public String getTsaCertBaseInfo() {
		return tsaCertBaseInfo;
	}

	public String getFileSystemCharSet() {
		return fileSystemCharSet;
	}

	public String getSystemCharSet() {
		return systemCharSet;
	}

	public String getVstkVersion() {
		return vstkVersion;
	}

	public String p1VerfiyParserCert() {
		return p1VerfiyParserCert;
	}

	public String getP1VerifyRsaDefDigest() {
		return p1VerifyRsaDefDigest;
	}

	public String getGMDigest() {
		return gMDigest;
	}

	public String getP1VerifyCertId() {
		return p1VerifyCertId;
	}

	public int getSendMsgFormat() {
		return sendMsgFormat;
	}

	public int getHashActionPosition() {
		return hashActionPosition;
	}

	public boolean isPrintLog() {
		return printLog;
	}

	public int getMaxLogLength() {
		return maxLogLength;
	}

	public int getFirstReadTimeout() {
		return firstReadTimeout;
	}

	public String getTimeout() {
		return timeout;
	}

	/**
	 * Overrides the loaded value until the next loadConfig. HttpStreamClient reads it on every
	 * send.
	 */
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getConnectTimeOut() {
		return connectTimeOut;
	}

	public void setConnectTimeOut(String connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	public int getPackageSize() {
		return packageSize;
	}

	public int getBigdataLimit() {
		return bigdataLimit;
	}

	public String getState() {
		return state;
	}

	/**
	 * Unlike most fields, state can be changed after loading. A reload resets it from the State
	 * key.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getLocalInitClass() {
		return localInitClass;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public String getLocalClassFilePath() {
		return localClassFilePath;
	}
}
