/*
 * Builds a doSymDecrypt request from an encrypted data stream and a key number and writes it to a
 * caller's stream, while getResponseParser supplies the matching parser. The class declares no
 * constructor, so both values come from the setters and must be set before writeIn2OutAsXml. The
 * encrypted bytes go between tags written through a Writer over the same stream, and the key
 * number follows.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.client.parser.SymmDecryptXMLResponseParser;
import cn.com.talvevo.assp.client.parser.XMLResponseParser;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对称解密操作请求
 * @see AbstractRequestSet
 */
public class SymmDecryptRequestSet extends AbstractRequestSet {
    /**
     * 日志.
     */
    private static final Log LOGGER = LogFactory
            .getLog(SymmDecryptRequestSet.class);

    /**
     * Written as the KeyID text, as given and without XML escaping.
     */
    private String symmKeyNo;
    /**
     * Read by writeInputStream with the encoding flag false, unlike the plain data in
     * SymmEncryptRequestSet, which passes true.
     */
    private InputStream encryptData;

    /**
     * 获取对称解密响应报文解析器.
     * @return XMLResponseParser
     * @see AbstractRequestSet#getResponseParser()
     */
    public XMLResponseParser getResponseParser() {
        return new SymmDecryptXMLResponseParser();
    }

    /**
     * 构造对称解密报文请求报文.
     * @param out
     *            报文输出流
     * @throws CSSException
     *             输出报文到out流时发生异常
     * @see AbstractRequestSet#writeIn2OutAsXml(OutputStream)
     */
    public void writeIn2OutAsXml(OutputStream out) throws CSSException {
        Writer writer = null;
        try {
        	writer = getWriterFromOutputStream(out);
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
            writer.write("<DSignContext Version =\"1.0\">");
            writer.write("<Request svcid=\"doSymDecrypt\">");
            writer.write("<EncryptedData>");
            // Flushes the opening tags before writeInputStream writes straight to out, so they
            // come before the encrypted data.
            writer.flush();
            writeInputStream(encryptData, out, false);
            writer.write("</EncryptedData>");

            writer.write("<KeyID>");
            // The key goes after the data, so it is written only once the stream has been fully
            // copied.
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

    public InputStream getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(InputStream encryptData) {
        this.encryptData = encryptData;
    }

}
