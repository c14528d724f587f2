/*
 * Wraps the ResponseSet of a verifyTsa call and reads results out of it on demand. Times and the
 * digest algorithm come from the base-info map, signer fields from the certificate-info map, and
 * the original data from the plain-data text. Nothing is extracted at construction, so each getter
 * reads the response every time it is called.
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

    private static Log LOGGER = LogFactory.getLog(TSAVerifyResult.class);

    private ResponseSet response = null;

    protected TSAVerifyResult(ResponseSet response) {
        this.response = response;
    }

    /**
     * @return 签名时间
     */
    public Date getSignedTime() {
        // Keys are looked up in lowercase form ("signedtime"). A missing map or a missing entry
        // gives null rather than an exception.
        Map infoMap = response.getDsBaseInfoMap();
        try {
            if (infoMap == null
                    || infoMap.get("signedTime".toLowerCase()) == null)
                return null;
            String t = (String) infoMap.get("signedTime".toLowerCase());
            // Expects a 14-digit year-to-second stamp followed by a time-zone designator, which
            // the z pattern reads into the resulting instant.
            DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssz",
                    new DateFormatSymbols(Locale.ENGLISH));
            Date signedTime = dateParser.parse(t);
            return signedTime;

        } catch (ParseException e) {

            LOGGER.error("Failure to parser signTime from: ["
                    + infoMap.get("signedTime".toLowerCase())
                    + "]", e);

            // A malformed value is logged and rethrown as an unchecked RuntimeException, so
            // callers get no TSAException for it.
            throw new RuntimeException(
                    "Failure to parser signTime from: ["
                            + infoMap.get("signedTime"
                                    .toLowerCase()) + "]");
        }

    }

    /**
     * @return 签名时间(以毫秒为单位)
     */
    public Date getSignedTimeByMS() {
        Map infoMap = response.getDsBaseInfoMap();
        try {
            if (infoMap == null
                    || infoMap.get("signedTimeByMS".toLowerCase()) == null)
                return null;
            String t = (String) infoMap.get("signedTimeByMS"
                    .toLowerCase());
            // This pattern has no zone field, so the stamp is read in the JVM's default time zone.
            // The trailing SSSS digits count as milliseconds, so a fraction "0500" adds 500 ms.
            DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssSSSS",
                    new DateFormatSymbols(Locale.ENGLISH));
            Date signedTime = dateParser.parse(t);
            return signedTime;

        } catch (ParseException e) {

            LOGGER.error("Failure to parser signedTimeByMS from: ["
                    + infoMap.get("signedTimeByMS"
                            .toLowerCase()) + "]", e);

            throw new RuntimeException(
                    "Failure to parser signedTimeByMS from: ["
                            + infoMap.get("signedTimeByMS"
                                    .toLowerCase()) + "]");
        }

    }

    /**
     * @return 证书主题
     */
    public String getSignerSubject() {
        // Reads subjectdn, one of the certificate items that verifyTimeStamp requests.
        Map map = response.getDsCertInfo();
        return (String) map.get("subjectdn");
    }

    /**
     * @return 签发者
     */
    public String getIssuer() {
        Map map = response.getDsCertInfo();
        return (String) map.get("issuerdn");
    }

    /**
     * @return 摘要算法
     */
    public String getDigestAlg() {
        Map infoMap = response.getDsBaseInfoMap();
        // Reads the digestalg item that verifyTimeStamp requests in DSBaseInfo.
        return (String) infoMap.get("digestalg");
    }

    /**
     * @return 签名证书序列号
     */
    public String getSignerCertSerialNumber() {
        Map infoMap = response.getDsCertInfo();
        return (String) infoMap.get("serialnumber");
    }

    /**
     * @return 原文
     */
    public byte[] getData() {
        // Decodes the response's Base64 plain data back into the original bytes on every call.
        return Base64.decode(response.getPlainData());
    }

}
