/*
 * Talks to a timestamp service over HTTP by posting XML DSignContext envelopes and parsing the XML
 * replies. Requesting a stamp, verifying one and fetching one by id each build an envelope with
 * their own svcid and send it to serverURL through RequestClient.sendMessage. Each parses the
 * reply with ResponseParser, turns a failed reply into a CSSException carrying a description from
 * ErrorProcess, and rethrows it as a TSAException with the same code. getServerVersion instead
 * opens an HttpURLConnection itself, posts a fixed request and reads the version from a response
 * header. tsaType should be set before requesting a stamp, because it decides whether the data is
 * digested locally and it fills the envelope's type attribute.
 */
package cn.com.talvevo.tsa.client;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.communication.RequestClient;
import cn.com.talvevo.assp.css.client.log.ErrorProcess;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: 基于HTTP协议的TSA客户端实现类. </p>
 * @see TSAClient
 */
public class HttpTSAClientImpl extends TSAClient {
	private static final Log LOGGER = LogFactory.getLog(HttpTSAClientImpl.class);
    /**
     * Parsed into a URL anew on every call rather than in the constructor, so a malformed address
     * only fails when a request is made, as -10702201.
     */
    private String serverURL = null;
    /**
     * "rfc3161" makes requestTimeStamp digest raw data locally. The value is also written into the
     * type attribute of stamp and verify requests, and a null value appears there as the text
     * "null".
     */
    private String tsaType;
    /**
     * Reassigned from ErrorProcess.getInstance() at the start of each request method, before it is
     * used to describe a server error code.
     */
    private ErrorProcess errprocess = null;
    
    /**
     * Fixed probe body used only by getServerVersion: the service's reply body is read and
     * discarded, and only its response header is used.
     */
    private static final String VERSION_REQ_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
    		   									  "<DSignContext Version =\"2.0\">" +
    		   									  "<Request svcid=\"doDigest\">" +
    		   									  "<ParaInfo>" +
    		   									  "<PlainText>cGxhaW5UZXh0VGVzdA==</PlainText>" +
    		   									  "<DigestALG>MD5</DigestALG>" +
    		   									  "</ParaInfo></Request></DSignContext>" ;

    /**
     * <p>
     * 初始化基于HTTP协议的TSA客户端实例
     * </p>
     * @param serverURL TSA服务器地址
     * 
     */
    public HttpTSAClientImpl(String serverURL) {
        this.serverURL = serverURL;
    }

    public void closeSession() throws TSAException {
        //  HTTP协议默认无连接状态, 所以没有断开连接操作.

    }

    public void openSession() throws TSAException {
        // HTTP协议默认无连接状态, 所以没有建立连接操作.
    }

    public String getTsaType() {
        return tsaType;
    }

    public void setTsaType(String tsaType) {
        this.tsaType = tsaType;
    }

    /**
     * Posts the probe, drains the reply and returns the SS-Server-Version header, or null when the
     * header is absent. Every failure while writing, reading or closing is reported as -10702003.
     */
    public String getServerVersion() throws TSAException {
    	HttpURLConnection connection = null;
        OutputStream out = null;
        String serverVersion;
        try {
            URL url = new URL(serverURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "text/xml;charset=UTF-8");
            // The length is counted in UTF-8 bytes, not characters, so it matches the bytes
            // written two steps later.
            int requestLength = VERSION_REQ_XML.getBytes("UTF-8").length;
            connection.setRequestProperty("Content-Length",
                    Integer.toString(requestLength));
            
            out = connection.getOutputStream();
            out.write(VERSION_REQ_XML.getBytes("UTF-8"));
            out.flush();
        } catch (Exception ex) {
        	// Cleanup on a failed send swallows close errors so that the original exception is the
        	// one logged and wrapped.
        	try {
                if (out != null) {
                	out.close();
                }
            } catch (Exception ex1) {
            }
        	try {
                if (connection != null) {
                	connection.disconnect();
                }
            } catch (Exception ex2) {
            }
            LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！", ex);
            throw new TSAException("-10702003", "发送请求超时！", ex);
        }

        try {
        	// For an HTTP error status, HttpURLConnection throws an IOException here, so a server
        	// error also ends up as -10702003.
        	InputStream in = connection.getInputStream();
            
        	ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] content = new byte[1024];
            int bufferlength = -1;
            // Reads until read returns -1, so the whole body is consumed before the header is
            // read.
            while ((bufferlength = in.read(content)) > 0) {
                // 读完响应体, 版本号只从响应头中获取
            }
            serverVersion = connection.getHeaderField("SS-Server-Version");
        } catch (Exception ex) {
            LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！", ex);
            throw new TSAException("-10702003", "发送请求超时！", ex);
        } finally {
            // Runs on both success and failure, closing the request stream and releasing the
            // connection.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！", e);
                    throw new TSAException("-10702003", "发送请求超时！", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return serverVersion;
	}

	/**
	 * Returns only the signed bytes of a raw-data stamp request, dropping the id that
	 * signTimeStamp also returns.
	 */
	public byte[] requestTimeStamp(String digestAlgorithm, byte[] source) throws TSAException {
        TSASignedResult result = signTimeStamp(digestAlgorithm, source);
        return result.getSignedData();
    }
    
    public TSASignedResult signTimeStamp(String digestAlgorithm, byte[] source) throws TSAException {
        return requestTimeStamp(digestAlgorithm, source, false);
    }
    
    public TSASignedResult signTimeStampByDigest(String digestAlgorithm, byte[] source) throws TSAException {
        return requestTimeStamp(digestAlgorithm, source, true);
    }

    /**
     * Shared path for both stamp requests; isDigest tells whether source is already a digest. Any
     * CSSException from a server failure or a decode failure leaves as a TSAException with the
     * same code.
     */
    private TSASignedResult requestTimeStamp(String digestAlgorithm, byte[] source, boolean isDigest) throws TSAException {

        errprocess = ErrorProcess.getInstance();
        byte[] sourceDigest;
        // Only the "rfc3161" type with isDigest false digests locally, as
        // SecurityUtil.doDigest(source, digestAlgorithm). With isDigest true, or with any other
        // tsaType whatever the flag, source is sent unchanged.
        if ("rfc3161".equals(tsaType)) {
            if (!isDigest) {
                try {
                    sourceDigest = SecurityUtil.doDigest(source,
                            digestAlgorithm);
                } catch (Exception e) {
                    LOGGER.error("TSA signature occuer error: do local digest TSAType ["
                            + tsaType + "]", e);
                    throw new TSAException(
                            "TSA signature occuer error: do local digest TSAType ["
                                    + tsaType + "]");
                }
            } else {
                sourceDigest = source;
            }
        } else {
            sourceDigest = source;
        }

        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        buf.append("<DSignContext Version =\"1.0\">");

        buf.append("<Request svcid=\"doTsa\">");
        // The Base64 alphabet holds no XML special characters, so only tsaType and the algorithm
        // name pass through escapeXml.
        buf.append("<PlainData type=\"" + escapeXml(tsaType) + "\">"
                + Base64.encodeBytes(sourceDigest) + "</PlainData>");
        buf.append("<DSDigestALG>" + escapeXml(digestAlgorithm) + "</DSDigestALG>");
        buf.append("</Request>");
        buf.append("</DSignContext>");
        URL url = null;
        String responseXML = null;

        try {
            String xml = buf.toString();

            url = new URL(serverURL);
            responseXML = RequestClient.sendMessage(url, xml, "");
            ResponseParser respParser = new ResponseParser();
            ResponseSet response = respParser.parserXML(responseXML);
            String errcode = response.getErrCode();
            boolean result = response.isSucceed();
            // A failed reply is turned into a CSSException using the description ErrorProcess
            // finds for the code. The catch below rewraps it as a TSAException with the same code.
            if (!result) {
                String errdic = errprocess.getErrDesc(errcode,
                        ErrorProcess.vDefServerInfo);
                throw new CSSException(errcode, getClass().getName() + "."
                        + "requestTimeStamp", errdic);
            }
            String dsdata = response.getSignedData();

            try {
                // A reply without signed data becomes an empty string, so getBytes does not throw
                // a NullPointerException.
                if (dsdata == null) {
                    dsdata = "";
                }
                // getBytes uses the platform default charset, which is enough for Base64 text. The
                // id and the decoded bytes are returned together.
                byte[] signedData = Base64.decode(UtilTool.convertBase64(dsdata
                        .getBytes()));
                return new TSASignedResult(response.getTsaSid(), signedData);
            } catch (Exception ex1) {
                LOGGER.error("errorCode: -10701007, errorMessage: Base64解码时出现错误", ex1);
                throw new CSSException("-10701007", getClass().getName() + "."
                        + "requestTimeStamp", "Base64解码时出现错误", ex1.toString());
            }
        } catch (CSSException ex2) {
            throw new TSAException(ex2.getCode(), ex2.getDescription(), ex2);
        } catch (MalformedURLException e) {
            // Only new URL can throw this here, so it always means serverURL could not be parsed.
            throw new TSAException("-10702201", "参数不合法，url输入为空，请输入url", e);
        }
    }

    /**
     * Sends the stored stamp with svcid verifyTsa and wraps the whole parsed reply. Failures are
     * mapped exactly as in requestTimeStamp.
     */
    public TSAVerifyResult verifyTimeStamp(byte[] tsaData) throws TSAException {
        errprocess = ErrorProcess.getInstance();

        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        buf.append("<DSignContext Version =\"1.0\">");

        buf.append("<Request svcid=\"verifyTsa\">");
        buf.append("<TsaData type=\"" + escapeXml(tsaType) + "\">"
                + Base64.encodeBytes(tsaData) + "</TsaData>");
        // Lists the fields the server should return. TSAVerifyResult looks up these same lowercase
        // names in the reply maps.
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

        URL url = null;
        String responseXML = null;

        try {
            String xml = buf.toString();

            url = new URL(serverURL);
            responseXML = RequestClient.sendMessage(url, xml, "");

            ResponseParser respParser = new ResponseParser();
            ResponseSet response = respParser.parserXML(responseXML);
            String errcode = response.getErrCode();
            boolean result = response.isSucceed();
            if (!result) {
                String errdic = errprocess.getErrDesc(errcode,
                        ErrorProcess.vDefServerInfo);
                throw new CSSException(errcode, getClass().getName() + "."
                        + "requestTimeStamp", errdic);
            }
            return new TSAVerifyResult(response);
        } catch (CSSException ex2) {
            throw new TSAException(ex2.getCode(), ex2.getDescription(), ex2);
        } catch (MalformedURLException e) {
            throw new TSAException("-10702201", "参数不合法，url输入为空，请输入url", e);
        }
    }

    /**
     * Fetches a stored stamp by its service id, sent as a sid-typed Data element, and returns the
     * Base64-decoded signed data. Errors are mapped as in requestTimeStamp.
     */
    public byte[] findTimeStampByID(String tsaID) throws TSAException {
        errprocess = ErrorProcess.getInstance();

        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        buf.append("<DSignContext Version =\"1.0\">");

        buf.append("<Request svcid=\"getTsa\">");
        buf.append("<Data type=\"sid\">" + escapeXml(tsaID) + "</Data>");
        buf.append("</Request>");
        buf.append("</DSignContext>");

        URL url = null;
        String responseXML = null;

        try {
            String xml = buf.toString();

            url = new URL(serverURL);
            responseXML = RequestClient.sendMessage(url, xml, "");

            ResponseParser respParser = new ResponseParser();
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
                return Base64.decode(UtilTool.convertBase64(dsdata.getBytes()));
            } catch (Exception ex1) {
                LOGGER.error("errorCode: -10701007, errorMessage: Base64解码时出现错误", ex1);
                throw new CSSException("-10701007", getClass().getName() + "."
                        + "findTimeStampByID", "Base64解码时出现错误", ex1.toString());
            }
        } catch (CSSException ex2) {
            throw new TSAException(ex2.getCode(), ex2.getDescription(), ex2);
        } catch (MalformedURLException e) {
            throw new TSAException("-10702201", "参数不合法，url输入为空，请输入url", e);
        }
    }

    // 转义XML特殊字符; null原样返回, 拼接时仍为"null"
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that entities made by the later replacements are not
        // escaped again. Done last, "<" would become "&lt;" and then "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
