/*
 * Builds a doSymEncrypt request from a plain data stream and a key number and writes it to a
 * caller's stream, while getResponseParser supplies the matching parser. Both values come from
 * setters and must be set before writeIn2OutAsXml. The layout matches SymmDecryptRequestSet apart
 * from the svcid and element name, and the data is handed to writeInputStream with the encoding
 * flag true.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.SymmEncryptXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对称加密请求.
 * @see AbstractRequestSet
 */
public class SymmEncryptRequestSet extends AbstractRequestSet {
    /**
     * 日志.
     */
    private static final Log LOGGER = LogFactory
            .getLog(SymmEncryptRequestSet.class);

    private String symmKeyNo;
    /**
     * Read by writeInputStream during writeIn2OutAsXml, between the PlainData tags.
     */
    private InputStream plainData;

    /**
     * 获取对称加密响应报文解析器.
     * @return XMLResponseParser
     */
    public XMLResponseParser getResponseParser() {
        return new SymmEncryptXMLResponseParser();
    }

    /**
     * 构造对称加密请求报文.
     * @param out
     *            待输出的流
     * @throws CSSException
     *             输出信息到流out发生的异常
     */
    public void writeIn2OutAsXml(OutputStream out) throws CSSException {
        Writer writer = null;
        try {
        	writer = getWriterFromOutputStream(out);
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
            writer.write("<DSignContext Version =\"1.0\">");
            writer.write("<Request svcid=\"doSymEncrypt\">");
            writer.write("<PlainData>");
            // Flushes the tags held in the Writer so they reach out before the data is written
            // directly to it.
            writer.flush();
            writeInputStream(plainData, out, true);// 编码
            
            
            writer.write("</PlainData>");

            writer.write("<KeyID>");
            // The key number goes in as given, without XML escaping.
            writer.write(symmKeyNo);
            writer.write("</KeyID>");

            writer.write("</Request>");
            writer.write("</DSignContext>");
            writer.flush();
        } catch (IOException e) {
            // The IOException message becomes the CSSException argument with the original as
            // cause, and a failing close is handled the same way.
            LOGGER.error(e.getMessage(), e);
            throw new CSSException(e.getMessage(), e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                    throw new CSSException(e.getMessage(), e);
                }
            }
        }
    }

    public String getSymmKeyNo() {
        return symmKeyNo;
    }

    public void setSymmKeyNo(String symmKeyNo) {
        this.symmKeyNo = symmKeyNo;
    }

    public InputStream getPlainData() {
        return plainData;
    }

    public void setPlainData(InputStream plainData) {
        this.plainData = plainData;
    }

}
