/*
 * Carries the decrypted source data of an envelope response as a Reader or an InputStream, plus
 * the file name, digest algorithm and signer certificate (Base64 text and a key/value map). The
 * stream getter turns a Reader into a UTF-8 byte stream once and caches it. The certificate
 * getters at the end read single fields out of the map.
 */
package cn.com.talvevo.assp.client.response;

import cn.com.talvevo.assp.client.parser.ReaderInputStream;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DecryptEnvelopResponseSet extends AbstractRespSet {
   private static final Log LOGGER = LogFactory.getLog(DecryptEnvelopResponseSet.class);
   private static final long serialVersionUID = -8963181765785571559L;
   private InputStream sourceDataStream;
   private Reader sourceDataReader;
   private String fileName;
   /**
    * Untyped map read by getSerialnumber, getIssuerDN, getSubjectDN and getCertVersion under the
    * keys "serialnumber", "issuerdn", "subjectdn" and "version". Each value is cast to String, so
    * a non-String value there throws ClassCastException.
    */
   private Map dsCertInfo;
   private String dsCertBase64;
   private String digestAlg;

   public DecryptEnvelopResponseSet(String respVersion) {
      super(4, respVersion);
   }

   public InputStream getSourceDataStream() throws CSSException {
      // Conversion runs only when a Reader is present and no stream has been set or built. Once a
      // stream exists, later calls return it unchanged, even if setSourceDataReader is called
      // again. With both fields null, the result is null.
      if(this.sourceDataReader != null && this.sourceDataStream == null) {
         try {
            this.sourceDataStream = new ReaderInputStream(this.sourceDataReader, "UTF-8");
         } catch (IOException e) {
            LOGGER.error("errorcode: -10703206, errorMessage: \u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
            throw new CSSException("-10703206", "\u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
         }
      }

      return this.sourceDataStream;
   }

   public void setSourceDataStream(InputStream sourceDataStream) {
      this.sourceDataStream = sourceDataStream;
   }

   /**
    * Protected, so only this package and subclasses see the raw Reader. Other callers get the
    * bytes through getSourceDataStream.
    */
   protected Reader getSourceDataReader() {
      return this.sourceDataReader;
   }

   public void setSourceDataReader(Reader sourceDataReader) {
      this.sourceDataReader = sourceDataReader;
   }

   public String getFileName() {
      return this.fileName;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   /**
    * Stores the map with no check, so a null or empty map is accepted. A null map makes the four
    * field getters below return null instead of throwing.
    */
   public void setDsCertInfo(Map dsCertInfo) {
      this.dsCertInfo = dsCertInfo;
   }

   public Map getDsCertInfo() {
      return this.dsCertInfo;
   }

   public String getDsCertBase64() {
      return this.dsCertBase64;
   }

   public void setDsCertBase64(String dsCertBase64) {
      this.dsCertBase64 = dsCertBase64;
   }

   public String getDigestAlg() {
      return this.digestAlg;
   }

   public void setDigestAlg(String digestAlg) {
      this.digestAlg = digestAlg;
   }

   /**
    * For example, a map holding "serialnumber" → "0A1B" gives "0A1B". A map without that key, or
    * no map at all, gives null.
    */
   public String getSerialnumber() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("serialnumber"):null;
   }

   public String getIssuerDN() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("issuerdn"):null;
   }

   public String getSubjectDN() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("subjectdn"):null;
   }

   public String getCertVersion() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("version"):null;
   }
}
