/*
 * Holds client settings in one lazily created shared instance, filled from a properties file by
 * loadConfig or else by the setters. loadConfig looks for the file at the given path, then at
 * ./cssconfig.properties, then as a classpath resource named by the given path. It copies each
 * known key into a field, applying defaults for numbers and timeouts, and parses ServerURL and
 * ServerURL2 into URL objects that WSClinet reads through getServerURL and getServerURL2.
 * putConfigValues2Properties goes the other way, copying fields into the Properties only while it
 * is empty.
 */
package cn.com.talvevo.angel.client;

import cn.com.talvevo.angel.exception.SOR_IOException;
import cn.com.talvevo.angel.exception.SOR_JDOMException;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.log.ErrorProcess;
import cn.com.talvevo.assp.css.client.util.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WSConfig {
	private static final Log LOGGER = LogFactory.getLog(WSConfig.class);
	  /**
	   * Shared by loadConfig, putConfigValues2Properties and the get/set pair; Properties.load
	   * adds to existing entries, so a second loadConfig keeps keys that only the earlier file
	   * had.
	   */
	  private Properties configFileProp = null;
	  
	  private String serverURLStr = "";
	  
	  private String digestAlg = "";
	  
	  private String appID = "";
	  
	  private boolean isRtnCertBaseInfo = false;
	  
	  private String certBaseInfo = "";
	  
	  private String certExtendInfo = "";
	  
	  private String baseInfo = "";
	  
	  private long localeDigestSize = 0L;
	  
	  private long msgCompTranseSize = 0L;
	  
	  /**
	   * The initial 3 holds only until loadConfig runs, which reads OverSizeForCompose with 0 as
	   * the default passed to convertStr2Long.
	   */
	  private long overSizeForCompose = 3L;
	  
	  private long plainLimiteSize = 0L;
	  
	  private String commCertPath = null;
	  
	  /**
	   * Parsed form of serverURLStr; when parsing fails the error is logged and the previous value
	   * stays, which is null before any success.
	   */
	  private URL serverUrl = null;
	  
	  /**
	   * Parsed ServerURL2, null when the key is blank or absent. The time-stamp services go there
	   * when it is set, as the TSA client does.
	   */
	  private URL serverUrl2 = null;
	  
	  private int sendMsgFormat = 0;
	  
	  private int hashActionPosition = 0;
	  
	  private String configFile = "";
	  
	  /**
	   * Timeout values are kept as strings; loadConfig sets "10000" when the key is absent.
	   */
	  private String timeout = null;
	  
	  /**
	   * Relative path, resolved against the JVM's working directory.
	   */
	  private String defaultConfigFile = "./cssconfig.properties";
	  
	  private boolean isLoadedConfig = false;
	  
	  private boolean isSuccessLoadConfig = false;
	  
	  private boolean printLog = false;
	  
	  private String logTarget = "";
	  
	  private String logFilePath = "";
	  
	  /**
	   * Left null when FileSystemCharSet is absent from the loaded file.
	   */
	  private String fileSystemCharSet;
	  
	  private String systemCharSet;
	  
	  private String certAlias = "";
	  
	  private boolean compatible = false;
	  
	  private String encAlg = "";
	  
	  private String tsaType = "";
	  
	  private String p1VerifyCertId = "";
	  
	  private String envelopType;
	  
	  /**
	   * loadConfig passes 1024 as the default when packageSize is absent.
	   */
	  private int packageSize;
	  
	  private String connectTimeOut = null;
	  
	  private String dssClientImpl = "";
	  
	  public String getConnectTimeOut() {
	    return this.connectTimeOut;
	  }
	  
	  public void setConnectTimeOut(String connectTimeOut) {
	    this.connectTimeOut = connectTimeOut;
	  }
	  
	  public void setP1VerifyCertId(String verifyCertId) {
	    this.p1VerifyCertId = verifyCertId;
	  }
	  
	  /**
	   * The single instance handed out by getInstance.
	   */
	  private static WSConfig config = null;
	  
	  /**
	   * Source of the error descriptions used in loadConfig's exceptions.
	   */
	  private ErrorProcess errprocess = ErrorProcess.getInstance();
	  
	  private WSConfig() {
	    this.configFileProp = new Properties();
	  }
	  
	  /**
	   * Creation happens under the class lock, so concurrent first callers get the same object;
	   * that object holds only field defaults until loadConfig or the setters run.
	   */
	  public static WSConfig getInstance() {
	    synchronized (WSConfig.class) {
	      if (config == null)
	        config = new WSConfig(); 
	      return config;
	    } 
	  }
	  
	  public void loadConfig(String filePath, boolean isReload) throws CSSException, SOR_JDOMException, SOR_IOException {
	    String METHOD_NAME = "loadConfig(String filePath,boolean isReload)";
	    File configfile = new File(filePath);
	        // configFile records the path as given, even when a fallback file or resource is what
	        // gets read.
	        this.configFile = filePath;

	    InputStream is = null;
	    try {
	      // Resolution example: if "conf/app.properties" does not exist on disk,
	      // ./cssconfig.properties is tried next. If that is also absent, getResourceAsStream
	      // looks up "conf/app.properties" relative to this class's package, since the name has no
	      // leading slash.
	      if (configfile.exists() && !configfile.isDirectory()) {
	        is = new FileInputStream(configfile);
	      } else {
	        configfile = new File(this.defaultConfigFile);
	        if (configfile.exists() && !configfile.isDirectory()) {
	        	  is = new FileInputStream(configfile);
	        }else{
	        	  is = getClass().getResourceAsStream(filePath);
	        }
	        // The null check covers only the fallback branch; when the first path exists, the
	        // stream is already open.
	        if (is == null)
	          throw new SOR_JDOMException(this.errprocess.getErrDesc("-90900003", ErrorProcess.vDefServerInfo)); 
	      } 
	      this.configFileProp.load(is);
	      this.serverURLStr = this.configFileProp.getProperty("ServerURL");
	      this.digestAlg = this.configFileProp.getProperty("DigestAlg");
	      this.appID = this.configFileProp.getProperty("AppID");
	      this.certBaseInfo = this.configFileProp.getProperty("CertBaseInfo");
	      this.certExtendInfo = this.configFileProp.getProperty("CertExtendInfo");
	      this.certAlias = this.configFileProp.getProperty("CertAlias");
	      this.baseInfo = this.configFileProp.getProperty("BaseInfo");
	      // Integer and long keys go through UtilTool with an explicit default: 0 for most, 1024
	      // for packageSize.
	      this.sendMsgFormat = UtilTool.convertStr2Int(this.configFileProp.getProperty("SendMsgFormat"), 0);
	      this.hashActionPosition = UtilTool.convertStr2Int(this.configFileProp.getProperty("HashActionPosition"), 0);
	      // Boolean.valueOf is true only for "true" in any letter case; an absent or other value
	      // gives false.
	      this.printLog = Boolean.valueOf(this.configFileProp.getProperty("PrintLog")).booleanValue();
	      this.logTarget = this.configFileProp.getProperty("logTarget");
	      this.logFilePath = this.configFileProp.getProperty("logFilePath");
	      
	      this.localeDigestSize = UtilTool.convertStr2Long(this.configFileProp.getProperty("LocaleDigestSize"), 0L);
	      this.msgCompTranseSize = UtilTool.convertStr2Long(this.configFileProp.getProperty("MessageCompTranseSize"), 0L);
	      this.overSizeForCompose = UtilTool.convertStr2Long(this.configFileProp.getProperty("OverSizeForCompose"), 0L);
	      this.plainLimiteSize = UtilTool.convertStr2Long(this.configFileProp.getProperty("PlainLimiteSize"), 0L);
	      this.commCertPath = this.configFileProp.getProperty("CommCertPath");
	      this.isRtnCertBaseInfo = Boolean.valueOf(this.configFileProp.getProperty("IsRtnCertBaseInfo")).booleanValue();
	      this.compatible = Boolean.valueOf(this.configFileProp.getProperty("Compatible")).booleanValue();
	      this.encAlg = this.configFileProp.getProperty("EncAlg");
	      this.tsaType = this.configFileProp.getProperty("TSAType");
	      this.p1VerifyCertId = this.configFileProp.getProperty("p1VerifyCertId");
	      this.dssClientImpl = this.configFileProp.getProperty("dss.client.class");
	      this.envelopType = this.configFileProp.getProperty("envelopType");
	      Properties props = System.getProperties();
	      // systemCharSet comes from the JVM's file.encoding property, not from the file, and is
	      // refreshed on each load.
	      this.systemCharSet = props.getProperty("file.encoding");
	      this.fileSystemCharSet = this.configFileProp.getProperty("FileSystemCharSet");
	      
	      this.packageSize = UtilTool.convertStr2Int(this.configFileProp.getProperty("packageSize"), 1024);
	      
	      // Defaults apply only when a key is absent; a key present with an empty value keeps the
	      // empty string.
	      this.timeout = (this.configFileProp.getProperty("timeout") == null) ? "10000" : this.configFileProp.getProperty("timeout");
	      
	      this.connectTimeOut = (this.configFileProp.getProperty("connectTimeOut") == null) ? "10000" : this.configFileProp.getProperty("connectTimeOut");
	      // A missing or malformed ServerURL is logged and does not stop the load, so the
	      // remaining keys still take effect.
	      try {
	        this.serverUrl = new URL(this.serverURLStr);
	      } catch (Exception e) {
	        LOGGER.error("serverUrl is not connect ", e);
	      } 
	      String url2 = this.configFileProp.getProperty("ServerURL2");
	      // ServerURL2 is trimmed, and a blank value clears serverUrl2 to null. A malformed value
	      // throws MalformedURLException, an IOException, which ends the load through the
	      // SOR_IOException branch after the earlier fields were already set.
	      this.serverUrl2 = (url2 == null || url2.trim().length() == 0) ? null : new URL(url2.trim());
	    } catch (FileNotFoundException e) {
	      // A file that exists but cannot be opened maps to the same -90900003 as a file that is
	      // not found.
	      throw new SOR_JDOMException(this.errprocess.getErrDesc("-90900003", ErrorProcess.vDefServerInfo));
	    } catch (IOException e) {
	      throw new SOR_IOException(this.errprocess.getErrDesc("90900002", ErrorProcess.vDefServerInfo));
	    } finally {
	      // Errors while closing are ignored, so an exception already thrown from the try block is
	      // the one that propagates.
	      try {
	        if (is != null)
	          is.close(); 
	      } catch (IOException e) {}
	    } 
	  }
	  
	  /**
	   * Acts only when the Properties is empty, for example after settings were supplied by
	   * setters instead of loadConfig, so loaded values are never overwritten. It writes 16 keys,
	   * leaving out SendMsgFormat, the size limits, timeouts and ServerURL2. Properties is a
	   * Hashtable and rejects null values, so every string getter used here must return non-null.
	   */
	  public void putConfigValues2Properties() {
	    if (this.configFileProp != null && !this.configFileProp.isEmpty()) {
	      return;
	    }
	    this.configFileProp.put("ServerURL", getServerURLStr());
	    this.configFileProp.put("DigestAlg", getDigestAlg());
	    this.configFileProp.put("AppID", getAppID());
	    this.configFileProp.put("CertBaseInfo", getCertBaseInfo());
	    this.configFileProp.put("CertExtendInfo", getCertExtendInfo());
	    this.configFileProp.put("CertAlias", getCertAlias());
	    this.configFileProp.put("BaseInfo", getBaseInfo());
	    this.configFileProp.put("HashActionPosition", Integer.toString(getHashActionPosition()));
	    this.configFileProp.put("PrintLog", Boolean.toString(isPrintLog()));
	    this.configFileProp.put("logTarget", getLogTarget());
	    this.configFileProp.put("logFilePath", getLogFilePath());
	    
	    this.configFileProp.put("Compatible", Boolean.toString(isCompatible()));
	    this.configFileProp.put("EncAlg", getEncAlg());
	    this.configFileProp.put("TSAType", getTsaType());
	    this.configFileProp.put("p1VerifyCertId", getP1VerifyCertId());
	    this.configFileProp.put("dss.client.class", getDssClientImpl());
	  }
	  
	  /**
	   * The string is stored even when parsing fails, so getServerURLStr and getServerURL can then
	   * disagree until a valid URL is set.
	   */
	  public void setServerURL(String urlstr) {
	    this.serverURLStr = urlstr;
	    try {
	      this.serverUrl = new URL(this.serverURLStr);
	    } catch (MalformedURLException ex) {
	      LOGGER.error("serverUrl is not connect ", ex);
	    } 
	  }
	  
	  public String getServerURLStr() {
	    return this.serverURLStr;
	  }
	  
	  public URL getServerURL() {
	    return this.serverUrl;
	  }
	  
	  public URL getServerURL2() {
	    return this.serverUrl2;
	  }
	  
	  public void setCommCertPath(String certPathStr) {
	    // A non-blank path also sets the JVM-wide javax.net.ssl.trustStore property, which reaches
	    // other SSL connections using the default trust store; a blank path updates only the
	    // field.
	    if (certPathStr != null && certPathStr.trim().length() > 0)
	      System.setProperty("javax.net.ssl.trustStore", certPathStr); 
	    this.commCertPath = certPathStr;
	  }
	  
	  public String getCertPath() {
	    return this.commCertPath;
	  }
	  
	  public String getAppID() {
	    return this.appID;
	  }
	  
	  public void setAppID(String appID) {
	    this.appID = appID;
	  }
	  
	  public String getCertAlias() {
	    return this.certAlias;
	  }
	  
	  public void setCertAlias(String certAlias) {
	    this.certAlias = certAlias;
	  }
	  
	  public String getBaseInfo() {
	    return this.baseInfo;
	  }
	  
	  public void setBaseInfo(String baseInfo) {
	    this.baseInfo = baseInfo;
	  }
	  
	  public String getCertBaseInfo() {
	    return this.certBaseInfo;
	  }
	  
	  public void setCertBaseInfo(String certBaseInfo) {
	    this.certBaseInfo = certBaseInfo;
	  }
	  
	  public String getCertExtendInfo() {
	    return this.certExtendInfo;
	  }
	  
	  public void setCertExtendInfo(String certExtendInfo) {
	    this.certExtendInfo = certExtendInfo;
	  }
	  
	  public String getDigestAlg() {
	    return this.digestAlg;
	  }
	  
	  public void setDigestAlg(String digestAlg) {
	    this.digestAlg = digestAlg;
	  }
	  
	  /**
	   * Returns localeDigestSize, read from LocaleDigestSize with 0 as default.
	   */
	  public long getLocaleDigest() {
	    return this.localeDigestSize;
	  }
	  
	  public long getOverSizeForCompose() {
	    return this.overSizeForCompose;
	  }
	  
	  public int getSendMsgFormat() {
	    return this.sendMsgFormat;
	  }
	  
	  public void setSendMsgFormat(int sendMsgFormat) {
	    this.sendMsgFormat = sendMsgFormat;
	  }
	  
	  public int getHashActionPosition() {
	    return this.hashActionPosition;
	  }
	  
	  public void setHashActionPosition(int hashActionPosition) {
	    this.hashActionPosition = hashActionPosition;
	  }
	  
	  public long getMsgCompTranseSize() {
	    return this.msgCompTranseSize;
	  }
	  
	  public void setMsgCompTranseSize(long msgCompTranseSize) {
	    this.msgCompTranseSize = msgCompTranseSize;
	  }
	  
	  public void setOverSizeForCompose(long overSizeForCompose) {
	    this.overSizeForCompose = overSizeForCompose;
	  }
	  
	  public boolean isPrintLog() {
	    return this.printLog;
	  }
	  
	  public void setPrintLog(boolean printLog) {
	    this.printLog = printLog;
	  }
	  
	  public String getLogTarget() {
	    return this.logTarget;
	  }
	  
	  public void setLogTarget(String logTarget) {
	    this.logTarget = logTarget;
	  }
	  
	  public String getLogFilePath() {
	    return this.logFilePath;
	  }
	  
	  public void setLogFilePath(String logFilePath) {
	    this.logFilePath = logFilePath;
	  }
	  
	  public boolean isCompatible() {
	    return this.compatible;
	  }
	  
	  public void setCompatible(boolean compatible) {
	    this.compatible = compatible;
	  }
	  
	  /**
	   * Returns the live object, so changes made by the caller show up in this shared instance.
	   */
	  public Properties getConfigFileProp() {
	    return this.configFileProp;
	  }
	  
	  /**
	   * Replacing the object changes what putConfigValues2Properties tests for emptiness and what
	   * the next loadConfig merges into.
	   */
	  public void setConfigFileProp(Properties configFileProp) {
	    this.configFileProp = configFileProp;
	  }
	  
	  public void setEncAlg(String encAlg) {
	    this.encAlg = encAlg;
	  }
	  
	  public String getEncAlg() {
	    return this.encAlg;
	  }
	  
	  public String getTsaType() {
	    return this.tsaType;
	  }
	  
	  public void setTsaType(String tsaType) {
	    this.tsaType = tsaType;
	  }
	  
	  public String getP1VerifyCertId() {
	    return this.p1VerifyCertId;
	  }
	  
	  public String getDssClientImpl() {
	    return this.dssClientImpl;
	  }
	  
	  public void setDssClientImpl(String dssClientImpl) {
	    this.dssClientImpl = dssClientImpl;
	  }
	  
	  public String getEnvelopType() {
	    return this.envelopType;
	  }
	  
	  public void setEnvelopType(String envelopType) {
	    this.envelopType = envelopType;
	  }
	  
	  public int getPackageSize() {
	    return this.packageSize;
	  }
	  
	  public void setPackageSize(int packagesize) {
	    this.packageSize = packagesize;
	  }
	  
	  public String getFileSystemCharSet() {
	    return this.fileSystemCharSet;
	  }
	  
	  public void setFileSystemCharSet(String fileSystemCharSet) {
	    this.fileSystemCharSet = fileSystemCharSet;
	  }
	  
	  public String getTimeout() {
	    return this.timeout;
	  }
	  
	  public void setTimeout(String timeout) {
	    this.timeout = timeout;
	  }
	  
	  public String getSystemCharSet() {
	    return this.systemCharSet;
	  }
	  
	  public void setSystemCharSet(String systemCharSet) {
	    this.systemCharSet = systemCharSet;
	  }
}
