/*
 * Builds the XML request for verifying a signature and writes it to a caller's output stream. It
 * extends VSignRequestSet, which holds the plain data and signature streams, the verify mode and
 * the response items. The signature stream is required, while the plain data is optional; when
 * present it is sent with the encoding flag set, and the signature bytes go out without it. The
 * certificate identifier, its parameter type and the two algorithms are written as given. A
 * RequestRtnContent section lists the names of the result items the caller asked for, in up to
 * three blocks.
 */
package cn.com.talvevo.assp.client.request;

import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * P1 验证签名
 * @see VSignRequestSet
 */
public class P1VSignRequestSet extends VSignRequestSet {

    /**
     * 日志.
     */
    private static final Log LOGGER = LogFactory.getLog(P1VSignRequestSet.class);

    /**
     * Written as the text of VerifySignCertIssuerAndSN, whose paramType attribute comes from
     * p1VerifyCertId.
     */
    private String issuerAndSN; // 证书唯一标识

    private String digestAlg; // 摘要算法

    private String encryptAlg;

    /**
     * Joined into the paramType attribute by string concatenation, without escaping.
     */
    private String p1VerifyCertId;
    
    public P1VSignRequestSet(InputStream srcIn, InputStream signDataIn) {
        super(srcIn, signDataIn);
    }

    public void writeIn2OutAsXml(OutputStream out) throws CSSException {
        // The check runs before anything is written, so a missing signature stream fails with
        // -10701106 and leaves out untouched.
        if (getSignDataIn() == null) {
            throw new CSSException("-10701106","验证签名，签名数据不能为空！");
        }
        Writer writer = null;
        try {
            writer = getWriterFromOutputStream(out);
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
            writer.write("<DSignContext Version =\"1.0\">");
            writer.write("<Request svcid=\"verifyDSign\">");
            // When no plain stream is set, the whole PlainData element is left out.
            if (getSrcIn() != null) {
                writer.write("<PlainData>");
                // Flushes the pending tags before writeInputStream writes directly to out, keeping
                // the document in order; the flush before DSignData does the same.
                writer.flush();
                writeInputStream(getSrcIn(), out, true);
                writer.write("</PlainData>");
            }
            writer.write("<DSignData verifyMode=\"");
            writer.write(String.valueOf(getVerifyMode()));
            writer.write("\">");
            writer.flush();
            // The flag is false here but true for the plain data, so signature bytes skip the
            // encoding step.
            writeInputStream(getSignDataIn(), out, false);
            writer.write("</DSignData>");
            writer.write("<VerifySignCertIssuerAndSN paramType=\"" + p1VerifyCertId + "\">");
            writer.write(issuerAndSN);
            writer.write("</VerifySignCertIssuerAndSN>");
            writer.write("<DSDigestALG>");
            writer.write(digestAlg);
            writer.write("</DSDigestALG>");
            writer.write("<EncAlg>");
            writer.write(encryptAlg);
            writer.write("</EncAlg>");
            writer.write("<RequestRtnContent>");
            // Without response items RequestRtnContent is still written, but empty.
            if (getResponseItems() != null) {
                String tmpStr = null;
                String[] returnItems = null;

                returnItems = getResponseItems().getDsBaseRtnItems();
                // A block's wrapper appears whenever its array is non-empty, even if every entry
                // is then skipped. In this block null and empty names are skipped and the rest are
                // lowercased, so "SignTime" becomes name="signtime".
                if (returnItems != null && returnItems.length > 0) {
                    writer.write("<DSBaseInfo>");
                    for (int i = 0; i < returnItems.length; i++) {
                        tmpStr = returnItems[i];
                        if (tmpStr != null && !tmpStr.equals("")) {
                            writer.write("<Item name=\"");
                            writer.write(tmpStr.toLowerCase());
                            writer.write("\"/>");
                        }
                    }
                    writer.write("</DSBaseInfo>");
                }

                returnItems = getResponseItems().getCertBaseItems();
                if (returnItems != null && returnItems.length > 0) {
                    writer.write("<DSCertBaseInfo>");
                    for (int i = 0; i < returnItems.length; i++) {
                        tmpStr = returnItems[i];
                        if (tmpStr != null && !tmpStr.equals("")) {
                            writer.write("<Item name=\"");
                            // Only this block trims before lowercasing: " SubjectDN " becomes
                            // name="subjectdn".
                            writer.write(tmpStr.trim().toLowerCase());
                            writer.write("\"/>");
                        }
                    }
                    writer.write("</DSCertBaseInfo>");
                }

                returnItems = getResponseItems().getCertExtItems();
                if (returnItems != null && returnItems.length > 0) {
                    writer.write("<DSCertExtInfo>");
                    for (int i = 0; i < returnItems.length; i++) {
                        tmpStr = returnItems[i];
                        // Only null entries are skipped here, so an empty string still produces
                        // <Item name=""/>.
                        if (tmpStr != null) {
                            writer.write("<Item name=\"");
                            writer.write(tmpStr.toLowerCase());
                            writer.write("\"/>");
                        }
                    }
                    writer.write("</DSCertExtInfo>");
                }
            }
            writer.write("</RequestRtnContent>");
            writer.write("</Request>");

            writer.write("</DSignContext>");
            writer.flush();
        } catch (IOException e) {
            // An IOException while writing or closing becomes a CSSException with code -10701107,
            // which keeps the original as its cause.
            LOGGER.error("errorCode: -10701107, errorMessage: \u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
            throw new CSSException("-10701107","\u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOGGER.error("errorCode: -10701107, errorMessage: \u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
                    throw new CSSException("-10701107","\u9a8c\u8bc1\u7b7e\u540d\u65f6\u5411\u670d\u52a1\u5668\u53d1\u9001\u8bf7\u6c42\u62a5\u6587\u65f6\u4ea7\u751f\u5f02\u5e38\uff01", e);
                }
            }
        }
    }


    public String getIssuerAndSN() {
        return issuerAndSN;
    }

    public void setIssuerAndSN(String issuerAndSN) {
        this.issuerAndSN = issuerAndSN;
    }


    /**
     * @return Returns the digestAlg.
     */
    public String getDigestAlg() {
        return digestAlg;
    }

    /**
     * @param digestAlg
     *            The digestAlg to set.
     */
    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    /**
     * @return Returns the encryptAlg.
     */
    public String getEncryptAlg() {
        return encryptAlg;
    }

    /**
     * @param encryptAlg
     *            The encryptAlg to set.
     */
    public void setEncryptAlg(String encryptAlg) {
        this.encryptAlg = encryptAlg;
    }

    /**
     * @return Returns the p1VerifyCertId.
     */
    public String getP1VerifyCertId() {
        return p1VerifyCertId;
    }

    /**
     * @param p1VerifyCertId
     *            The p1VerifyCertId to set.
     */
    public void setP1VerifyCertId(String p1VerifyCertId) {
        this.p1VerifyCertId = p1VerifyCertId;
    }

}
