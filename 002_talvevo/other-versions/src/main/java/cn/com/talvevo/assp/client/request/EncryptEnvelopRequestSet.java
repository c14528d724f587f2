/*
 * Builds the XML request for an envelope operation and writes it to a caller's output stream,
 * while getResponseParser supplies the matching parser for the reply. Callers give the source data
 * through the constructor or setSrcFile. They then set the certificate aliases, the two algorithms
 * and the mode, plus the application id for mode 2, before calling writeIn2OutAsXml. That method
 * writes the tags through a Writer over the same stream and hands the source bytes to
 * writeInputStream. It flushes the Writer before each hand-off so tags and data stay in order, and
 * text values pass through escapeXml.
 */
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
 * 信封操作的请求
 * @see AbstractRequestSet
 */
public class EncryptEnvelopRequestSet extends AbstractRequestSet {
    /**
     * 日志.
     */
    private static final Log LOGGER = LogFactory
            .getLog(EncryptEnvelopRequestSet.class);

    private String appId;
    /**
     * Each entry becomes one alias element inside CertAlias, in array order.
     */
    private String[] certAlias;
    private String encryptAlg;
    private String digestAlg;
    /**
     * Read by writeInputStream during writeIn2OutAsXml; setSrcFile replaces whatever the
     * constructor stored here.
     */
    private InputStream srcIn;
    /**
     * Kept only for getSrcFile; the request body is always read from srcIn.
     */
    private File srcFile;
    
    /**
     * 2 builds a doSignEnvelop request that carries ApplyID. Any other value builds a doEnvelop
     * request and asks writeInputStream to encode the plain data.
     */
    private int envelopMode ;
    

    public EncryptEnvelopRequestSet(InputStream srcIn) {
        this.srcIn = srcIn;
    }

    /**
     * Example: aliases {"a&b", "c"} produce <alias>a&amp;b</alias><alias>c</alias>, while null or
     * an empty array leaves CertAlias empty.
     */
    private void addAlias2XML(Writer writer) throws IOException {
        if (certAlias != null && certAlias.length > 0) {
            for (int i = 0; i < certAlias.length; i++) {
                writer.write("<alias>");
                writer.write(escapeXml(certAlias[i]));
                writer.write("</alias>");
            }

        } else {
            writer.write("");
        }
    }

    public void writeIn2OutAsXml(OutputStream out) throws CSSException {
        Writer writer = null;
        try {
            writer = getWriterFromOutputStream(out);
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
            writer.write("<DSignContext Version =\"1.0\">");
            // True only in the doEnvelop branch; it is the flag handed to writeInputStream for the
            // plain data.
            boolean doBase64 = false ;
            // 2: 带签名的信封, 其他: 普通信封
            if(envelopMode == 2){
                writer.write("<Request svcid=\"doSignEnvelop\">");
                writer.write("<ApplyID>");
                writer.write(escapeXml(appId));
                writer.write("</ApplyID>");
            }else{
                writer.write("<Request svcid=\"doEnvelop\">");
                doBase64 = true ;
            }
            writer.write("<PlainData type=\"0\">"); // 明文数据类型
            // Pushes the opening tags held in the Writer out first, because writeInputStream
            // writes the plain data straight to out and would otherwise come before them.
            writer.flush();
            writeInputStream(srcIn, out, doBase64);
            writer.write("</PlainData>");
            writer.write("<CertAlias>");
            // The alias, algorithm and closing tags all follow the data, so they are written only
            // after writeInputStream returns.
            addAlias2XML(writer);
            writer.write("</CertAlias>");
            writer.write("<EncAlg>");
            writer.write(escapeXml(encryptAlg));
            writer.write("</EncAlg>");
            writer.write("<DSDigestALG>");
            writer.write(escapeXml(digestAlg));
            writer.write("</DSDigestALG>");
            writer.write("</Request>");
            writer.write("</DSignContext>");
            // The final flush sends the closing tags before the finally block closes the Writer.
            writer.flush();

        } catch (IOException e) {
            // An IOException while writing becomes a CSSException with code -10703204, and a
            // failing close is reported with the same code.
            LOGGER.error("errorCode: -10703204, errorMessage: \u4fe1\u5c01\u64cd\u4f5c\uff1a\u6784\u9020\u5e76\u53d1\u9001XML\u8f93\u51fa\u6d41\u51fa\u73b0\u5f02\u5e38\uff01", e);
            throw new CSSException("-10703204","\u4fe1\u5c01\u64cd\u4f5c\uff1a\u6784\u9020\u5e76\u53d1\u9001XML\u8f93\u51fa\u6d41\u51fa\u73b0\u5f02\u5e38\uff01");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                	LOGGER.error("errorCode: -10703204, errorMessage: \u4fe1\u5c01\u64cd\u4f5c\uff1a\u6784\u9020\u5e76\u53d1\u9001XML\u8f93\u51fa\u6d41\u51fa\u73b0\u5f02\u5e38\uff01", e);
                    throw new CSSException("-10703204","\u4fe1\u5c01\u64cd\u4f5c\uff1a\u6784\u9020\u5e76\u53d1\u9001XML\u8f93\u51fa\u6d41\u51fa\u73b0\u5f02\u5e38\uff01");
                }
            }
        }
    }

    /**
     * 转义XML特殊字符，防止参数值破坏报文结构
     */
    private static String escapeXml(String value) {
        // Null stays null. "&" is replaced first so the entities added later are not escaped again.
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * 信封对应的响应报文解析方法
     * @return XMLResponseParser 返回一个EncryptEnvelopXMLResponseParser对象
     */
    public XMLResponseParser getResponseParser() {
        // A new parser is created on each call.
        return new EncryptEnvelopXMLResponseParser();
    }

    public String[] getCertAlias() {
        return certAlias;
    }

    public void setCertAlias(String[] certAlias) {
        this.certAlias = certAlias;
    }

    public String getEncryptAlg() {
        return encryptAlg;
    }

    public void setEncryptAlg(String encryptAlg) {
        this.encryptAlg = encryptAlg;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public String getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public void setSrcFile(File srcFile) throws IOException {
        // The file-backed stream replaces any stream passed to the constructor, so the file
        // content is what gets sent.
        this.srcIn = new XMLEncapFileInputStream(srcFile);
        this.srcFile = srcFile;
    }
    public int getEnvelopMode(){
        return envelopMode ;
    }
    public void setEnvelopMode(int envelopMode){
        this.envelopMode = envelopMode ;
    }


    
}
