/*
 * Gives typed access to the reply of a verify request, read from the wrapped ResponseSet. Base
 * fields come from getDsBaseInfoMap and certificate fields from getDsCertInfo, looked up by
 * lowercase keys. Time strings are parsed on each call, and a malformed time becomes an unchecked
 * RuntimeException.
 */
package cn.com.talvevo.tsa.client;

import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.util.ResponseSet;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSAVerifyResult {
	  private static final Log LOGGER = LogFactory.getLog(TSAVerifyResult.class);
	  private ResponseSet response = null;

	  /**
	   * Protected so that only code in this package or a subclass, such as
	   * HttpTSAClientImpl.verifyTimeStamp, builds one around a parsed reply.
	   */
	  protected TSAVerifyResult(ResponseSet response) {
	    this.response = response;
	  }

	  public Date getSignedTime() {
	    Map infoMap = response.getDsBaseInfoMap();
	    try {
	      // The reply maps are keyed in lowercase, so the lookup is "signedtime". A missing map or
	      // key gives null rather than an exception.
	      if(infoMap == null || infoMap.get("signedTime".toLowerCase()) == null)
	        return null;
	      String t = (String) infoMap.get("signedTime".toLowerCase());
	      // Expects 14 digits followed by a time zone. English symbols let zone names parse
	      // whatever the default locale is.
	      DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssz", new DateFormatSymbols(Locale.ENGLISH));
	      Date signedTime = dateParser.parse(t);
	      
	      return signedTime;
	    }
	    catch (ParseException e) {
	    	LOGGER.error("Failure to parser signTime from: ["
	          + (String) infoMap.get("signedTime".toLowerCase()) + "]", e);
	      throw new RuntimeException("Failure to parser signTime from: ["
	          + (String) infoMap.get("signedTime".toLowerCase()) + "]");
	    }
	  }

	  /**
	   * 获取时间戳中的签名时间，格式为yyyyMMddHHmmssSSSS
	   * @return 时间戳中的签名时间
	   */
	  public Date getSignedTimeByMS() {
	    Map infoMap = response.getDsBaseInfoMap();
	    try {
	      if(infoMap == null || infoMap.get("signedTimeByMS".toLowerCase()) == null)
	        return null;
	      String t = (String) infoMap.get("signedTimeByMS".toLowerCase());
	      // Carries no zone field, so the digits are read in the JVM's default time zone.
	      DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssSSSS", new DateFormatSymbols(Locale.ENGLISH));
	      Date signedTime = dateParser.parse(t);
	      
	      return signedTime;
	    }
	    catch (ParseException e) {
	    	LOGGER.error("Failure to parser signedTimeByMS from: ["
	          + (String) infoMap.get("signedTimeByMS".toLowerCase()) + "]", e);
	      throw new RuntimeException("Failure to parser signedTimeByMS from: ["
	          + (String) infoMap.get("signedTimeByMS".toLowerCase()) + "]");
	    }
	  }

	  /**
	   * Unlike the time getters, the certificate getters do not check the map for null. Their keys
	   * are the names requested in verifyTimeStamp.
	   */
	  public String getSignerSubject() {
	    Map map = response.getDsCertInfo();
	    return (String) map.get("subjectdn");
	  }

	  public String getIssuer() {
	    Map map = response.getDsCertInfo();
	    return (String) map.get("issuerdn");
	  }

	  public String getDigestAlg() {
	    Map infoMap = response.getDsBaseInfoMap();
	    return (String) infoMap.get("digestalg");
	  }

	  public String getSignerCertSerialNumber() {
	    Map infoMap = response.getDsCertInfo();
	    return (String) infoMap.get("serialnumber");
	  }

	  /**
	   * The plain data comes back Base64 encoded in the reply and is decoded here on each call.
	   */
	  public byte[] getData() {
	    return Base64.decode(response.getPlainData());
	  }

}
