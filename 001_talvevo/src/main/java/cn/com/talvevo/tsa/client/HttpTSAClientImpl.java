/*
 * Sends time-stamp requests to a signing server over HTTP and turns the replies into results or
 * TSAException. The constructor binds a Config to the server URL. Every request method except
 * getServerVersion builds a small XML document, sends it through RequestClient with that Config,
 * parses the reply with ResponseParser, and maps a failed reply code to a description through
 * ErrorProcess. All timestamp requests go through one private method, which for the "rfc3161" type
 * first digests raw data, locally or on the server, before Base64-encoding it. getServerVersion
 * instead opens its own HttpURLConnection and reads one response header.
 */
package cn.com.talvevo.tsa.client;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.DSignClient;
import cn.com.talvevo.assp.css.client.communication.RequestClient;
import cn.com.talvevo.assp.css.client.log.ErrorProcess;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.EnvelopResponseSet;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.EnvelopSimpResponseParser;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 以http方式保护cs通讯的tsa接口类的实现
 * <p>过程：
 * <p>传入tsa的xml；
 * <p>中心返回的xml的封装成{@link TSASignedResult}供调用者调用检验签名
 * <p>
 * @see cn.com.talvevo.tsa.client.TSAClient
 */

public class HttpTSAClientImpl extends TSAClient {

    private static Log LOGGER = LogFactory.getLog(HttpTSAClientImpl.class);

    /**
     * Fixed doDigest request that getServerVersion posts only to get a response back; the version
     * comes from a header, and the reply body is read and thrown away.
     */
    private static final String VERSION_REQ_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<DSignContext Version =\"2.0\">"
            + "<Request svcid=\"doDigest\">"
            + "<ParaInfo>"
            + "<PlainText>cGxhaW5UZXh0VGVzdA==</PlainText>"
            + "<DigestALG>MD5</DigestALG>" + "</ParaInfo>" + "</Request>"
            + "</DSignContext>";

    /** 中心的地址 */
    private String serverURL = null;

    /**
     * 时间戳类型，为rfc3161时先对原文做摘要
     */
    private String tsaType;

    /**
     * Reassigned from ErrorProcess.getInstance() at the start of every request method, before any
     * failure code is translated into a description.
     */
    private ErrorProcess errprocess = null;

    /**
     * Shared by DSignClient, RequestClient and ResponseParser, so digest, signing, verify and
     * lookup calls all use the same server settings.
     */
    private Config config = null;

    /**
     * 构造函数
     * @param serverURL 中心地址
     */
    public HttpTSAClientImpl(String serverURL) {

        // The URL both selects the Config instance and is stored into it; the plain serverURL
        // field is kept for getServerVersion, which builds its own connection from it.
        config = Config.getInstance(serverURL);
        config.setServerURLStr(serverURL);

        this.serverURL = serverURL;

    }


    /**
     * No-op: each request is a separate HTTP exchange, so there is no session to close.
     */
    public void closeSession() throws TSAException {

    }

    /**
     * No-op, for the same reason as closeSession.
     */
    public void openSession() throws TSAException {}

    public String getTsaType() {
        return tsaType;
    }

    public void setTsaType(String tsaType) {
        this.tsaType = tsaType;
    }


    /**
     * Sending and receiving sit in separate try blocks so that a failure while writing closes the
     * stream and disconnects at once. Both phases report code -10702003. The return value is null
     * when the server sends no SS-Server-Version header.
     */
    public String getServerVersion() throws TSAException {
        // connection 生成URL连接
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(serverURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Content-Type",
                    "text/xml;charset=UTF-8");

            // Content-Length is taken from the UTF-8 byte count, not the string length, so it
            // matches the bytes written below.
            int len = VERSION_REQ_XML.getBytes("UTF-8").length;
            connection.setRequestProperty("Content-Length", Integer.toString(len));

            outputStream = connection.getOutputStream();
            outputStream.write(VERSION_REQ_XML.getBytes("UTF-8"));
            outputStream.flush();
            
        } catch (Exception sendException) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {

            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {

            }
            LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！", sendException);
            throw new TSAException("-10702003", "发送请求超时！", sendException);
        }
        
        
        try {
            // This call is where the client waits for the server's reply; an HTTP error status or
            // a timeout surfaces here as an exception.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            // Drains the body until read returns 0 or -1 and discards the bytes, so the full reply
            // is consumed before the header is read.
            while ((len = inputStream.read(buf)) > 0) {              
            }
            String serverVersion = connection.getHeaderField("SS-Server-Version");
            return serverVersion;
        } catch (Exception e) {
            LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！", e);
            throw new TSAException("-10702003", "发送请求超时！", e);
        }finally{
            // Runs on both return and throw, closing the stream and releasing the connection.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！", e);
                    throw new TSAException("-10702003", "发送请求超时！", e);
                }
            }
       
            if (connection != null) {
                connection.disconnect();
            }
        }
        
    }


    /**
     * 请求时间戳，只返回签名数据
     * @param digestAlg 对用户数据做摘要的算法
     * @param dataBytes 本地数据
     * @return 签名数据byte数组
     */
    public byte[] requestTimeStamp(String digestAlg, byte[] dataBytes)
            throws TSAException {
        // Same request as signTimeStamp, but the server's tsa id is dropped and only the decoded
        // signed bytes are returned.
        TSASignedResult result = signTimeStamp(digestAlg, dataBytes);

        return result.getSignedData();
    }

    /**
     * 请求时间戳
     * @param digestAlgorithm 摘要类型
     * @param dataBytes 本地数据
     * @return TSASignedResult 包括id与签名数据
     */
    public TSASignedResult signTimeStamp(String digestAlgorithm,
            byte[] dataBytes) throws TSAException {
        // isDigest=false: when tsaType is "rfc3161", the data is digested with digestAlgorithm
        // before it is sent.
        return requestTimeStamp(digestAlgorithm, dataBytes, false);
    }

    /**
     * 请求时间戳
     * @param digestAlgorithm 摘要类型
     * @param digestBytes 本地数据摘要
     * @return TSASignedResult 包括id与签名数据
     */
    public TSASignedResult signTimeStampByDigest(String digestAlgorithm,
            byte[] digestBytes) throws TSAException {
        // isDigest=true: the caller's bytes are taken as the digest already, so no digest step
        // runs even for "rfc3161".
        return requestTimeStamp(digestAlgorithm, digestBytes, true);
    }

    /**
     * Picks the payload first, then builds a doTsa request and decodes the signed data from the
     * reply. For example, with tsaType "rfc3161", isDigest false and a locally computed algorithm,
     * the bytes of the hex digest string become the payload. With any other tsaType, including
     * null, the caller's bytes are sent unchanged whatever isDigest is.
     */
    private TSASignedResult requestTimeStamp(String digestAlgorithm,
            byte[] tsaDataBytes, boolean isDigest) throws TSAException {

        errprocess = ErrorProcess.getInstance();

        byte[] dataBytes = null;

        // 做非权威时间戳的数据摘要

        if ("rfc3161".equals(tsaType)) {
            if (!isDigest) {
                try {
                    // SecurityUtil.isRemoteCall decides per algorithm whether the server computes
                    // the digest through DSignClient or SecurityUtil computes it here.
                    if (SecurityUtil.isRemoteCall(digestAlgorithm)) {
                        DSignClient dsign = new DSignClient();
                        dsign.setConfig(config);
                        // ISO-8859-1 maps each byte to one char and back, so any bytes reach the server as they are.
                        String result = dsign.digest(new String(tsaDataBytes, "ISO-8859-1"),
                                digestAlgorithm, "ISO-8859-1");
                        EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
                        EnvelopResponseSet eResSet = esrp.parserXML(result);
                        if (!eResSet.isSucceed()) {
                            throw new TSAException(
                                    "TSA signature occuer error: do sm3 remote digest errdisc ["
                                            + eResSet.getErrDisc() + "]");
                        }
                        // The digest returned in the envelope's plain data is used as the payload
                        // text, turned into bytes with the platform default charset.
                        dataBytes = eResSet.getPlainData().getBytes();
                    } else {
                        // 调用digest、将结果转换成hex
                        String hexDigest = SecurityUtil.doDigestToHex(
                                tsaDataBytes, digestAlgorithm);

                        // A null or empty hex result becomes an empty payload rather than a
                        // NullPointerException.
                        dataBytes = StringUtils.defaultIfEmpty(hexDigest, "")
                                .getBytes();
                    }
                } catch (Exception e) {
                    // Any failure in either digest path, including the TSAException thrown above,
                    // ends up here. It is logged and replaced by a generic TSAException, so the
                    // server's error description survives only in the log.
                    LOGGER.error("TSA signature occuer error: do local digest TSAType ["
                            + tsaType + "]", e);
                    throw new TSAException(
                            "TSA signature occuer error: do local digest TSAType ["
                                    + tsaType + "]");
                }
            } else {
                dataBytes = tsaDataBytes;
            }
        } else {
            dataBytes = tsaDataBytes;
        }

        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        buf.append("<DSignContext Version =\"1.0\">");
        buf.append("<Request svcid=\"doTsa\">");

        // The payload is Base64-encoded so that arbitrary bytes stay valid inside the XML text.
        buf.append("<PlainData type=\"" + tsaType + "\">"
                + Base64.encodeBytes(dataBytes) + "</PlainData>");
        buf.append("<DSDigestALG>" + digestAlgorithm + "</DSDigestALG>");

        buf.append("</Request>");
        buf.append("</DSignContext>");

        try {

            RequestClient rc = new RequestClient();
            String responseXML = rc.sendMessage(config, buf.toString(), "");

            ResponseParser respParser = new ResponseParser();

            respParser.setConfig(config);
            // The same Config is given to the parser as to the sender.
            ResponseSet response = respParser.parserXML(responseXML);

            String errcode = response.getErrCode();
            boolean result = response.isSucceed();
            // A failed reply becomes a CSSException carrying the server's error code and the
            // ErrorProcess description. The outer catch then rethrows it as TSAException with the
            // same code.
            if (!result) {

                String errdic = errprocess.getErrDesc(errcode,
                        ErrorProcess.vDefServerInfo);
                throw new CSSException(errcode, getClass().getName() + "."
                        + "requestTimeStamp", errdic);
            }

            String dsdata = response.getSignedData();

            try {
                // A reply without signed data is treated as empty text, so decoding runs on empty
                // input instead of throwing NullPointerException.
                if (dsdata == null) {
                    dsdata = "";
                }

                // The signed-data text goes through UtilTool.convertBase64 and then Base64.decode.
                // Any failure there is reported as -10701007.
                byte[] signedData = Base64.decode(UtilTool
                        .convertBase64(dsdata.getBytes()));

                // Pairs the server-assigned tsa id with the decoded signed token.
                return new TSASignedResult(response.getTsaSid(), signedData);
            } catch (Exception ex1) {
                LOGGER.error("errorCode: -10701007, errorMessage: Base64解码时出现错误", ex1);
                throw new CSSException("-10701007",
                        getClass().getName() + "." + "requestTimeStamp",
                        "Base64解码时出现错误", ex1.toString());
            }
        } catch (CSSException e) {
            throw new TSAException(e.getCode(), e.getDescription(), e);
        }
    }

    /**
     * 验证TSA时间戳服务签名值
     * 
     * @param tsaData 验签时传入的由原文和时间戳证书以及签名值组成的byte数组
     * @return 验签结果
     */
    public TSAVerifyResult verifyTimeStamp(byte[] tsaData) throws TSAException {

        // Sends the caller's combined token, Base64-encoded, as a verifyTsa request. Errors are
        // handled the same way as in requestTimeStamp.
        errprocess = ErrorProcess.getInstance();

        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        buf.append("<DSignContext Version =\"1.0\">");
        buf.append("<Request svcid=\"verifyTsa\">");

        buf.append("<TsaData type=\"" + tsaType + "\">"
                + Base64.encodeBytes(tsaData) + "</TsaData>");

        // Lists the base and certificate fields the server is asked to return. TSAVerifyResult
        // reads digestalg, issuerdn, subjectdn and serialnumber under these same lowercase names.
        buf.append("<RequestRtnContent>");
        buf.append("<DSBaseInfo>");
        buf.append("<Item name=\"digestalg\"/>");
        buf.append("<Item name=\"plaindata\"/>");
        buf.append("</DSBaseInfo>");
        buf.append("<DSCertBaseInfo>");
        buf.append("<Item name=\"version\"/>");
        buf.append("<Item name=\"issuerdn\"/>");
        buf.append("<Item name=\"subjectdn\"/>");
        buf.append("<Item name=\"serialnumber\"/>");
        buf.append("</DSCertBaseInfo>");
        buf.append("</RequestRtnContent>");

        buf.append("</Request>");
        buf.append("</DSignContext>");

        try {

            RequestClient rc = new RequestClient();
            String responseXML = rc.sendMessage(config, buf.toString(), "");

            ResponseParser respParser = new ResponseParser();

            respParser.setConfig(config);
            ResponseSet response = respParser.parserXML(responseXML);

            String errcode = response.getErrCode();
            boolean result = response.isSucceed();
            if (!result) {

                String errdic = errprocess.getErrDesc(errcode,
                        ErrorProcess.vDefServerInfo);
                throw new CSSException(errcode, getClass().getName() + "."
                        + "requestTimeStamp", errdic);
            }
            // The whole parsed response is wrapped, and TSAVerifyResult reads its fields when its
            // getters are called.
            return new TSAVerifyResult(response);
        } catch (CSSException e) {
            throw new TSAException(e.getCode(), e.getDescription(), e);
        }
    }

    /**
     * 根据指定id查询中心获取以前签名的数据，进行返回
     * @param tsaID 查询publicTSA id
     * @return 查询执行成功则返回签名后的publicTSA byte
     */
    public byte[] findTimeStampByID(String tsaID) throws TSAException {
        // Looks up a previously issued token by its sid with a getTsa request and returns only the
        // decoded signed bytes.
        errprocess = ErrorProcess.getInstance();

        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        buf.append("<DSignContext Version =\"1.0\">");
        buf.append("<Request svcid=\"getTsa\">");

        // The id is XML-escaped, so characters such as < or & cannot break the request document.
        buf.append("<Data type=\"sid\">" + StringEscapeUtils.escapeXml(tsaID) + "</Data>");

        buf.append("</Request>");
        buf.append("</DSignContext>");

        try {

            RequestClient rc = new RequestClient();
            String responseXML = rc.sendMessage(config, buf.toString(), "");

            ResponseParser respParser = new ResponseParser();

            respParser.setConfig(config);
            ResponseSet response = respParser.parserXML(responseXML);

            String errcode = response.getErrCode();
            boolean result = response.isSucceed();
            if (!result) {

                String errdic = errprocess.getErrDesc(errcode,
                        ErrorProcess.vDefServerInfo);
                throw new CSSException(errcode, getClass().getName() + "."
                        + "requestTimeStamp", errdic);
            }

            String dsdata = response.getSignedData();

            try {
                if (dsdata == null) {
                    dsdata = "";
                }
                // Uses the same null-to-empty and convertBase64-then-decode handling as the
                // signing path.
                return Base64.decode(UtilTool
                        .convertBase64(dsdata.getBytes()));
            } catch (Exception ex1) {
                LOGGER.error("errorCode: -10701007, errorMessage: Base64解码时出现错误", ex1);
                throw new CSSException("-10701007",
                        getClass().getName() + "." + "findTimeStampByID",
                        "Base64解码时出现错误", ex1.toString());
            }
        } catch (CSSException e) {
            throw new TSAException(e.getCode(), e.getDescription(), e);
        }
    }

}
