/*
 * Carries the outcome of a signature verification: the source data (Reader or InputStream), digest
 * bytes and algorithm, signature algorithm, signer certificate in Base64, a map of certificate
 * fields, and a file name. Several setters keep the old value when given null or empty input. The
 * stream getter turns a Reader into a cached UTF-8 byte stream. The trailing getters each pull one
 * certificate field out of the map.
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

public class VSignResponseSet extends AbstractRespSet {
   private static final Log LOGGER = LogFactory.getLog(VSignResponseSet.class);
   private static final long serialVersionUID = -4325007590525511631L;
   private InputStream sourceDataStream;
   private Reader sourceDataReader;
   private byte[] digestData;
   private String digestAlg;
   private String dsAlg;
   private String dsCertBase64;
   /**
    * Filled only through setDsCertInfo, which skips null and empty maps. The getters from
    * getSerialnumber to getKeyusage cast the values they read to String.
    */
   private Map dsCertInfo = null;
   private String fileName;

   public VSignResponseSet(String respVersion) {
      super(2, respVersion);
   }

   /**
    * Null or empty input is ignored rather than stored. For example, setDsAlg("") after an earlier
    * non-empty value leaves that earlier value in place, so this setter cannot clear the field.
    * The same holds for setDigestAlg.
    */
   public void setDsAlg(String _dsalg) {
      if(_dsalg != null && _dsalg.length() > 0) {
         this.dsAlg = _dsalg;
      }

   }

   public String getDsAlg() {
      return this.dsAlg;
   }

   public String getDsCertBase64() {
      return this.dsCertBase64;
   }

   public void setDsCertBase64(String dsCertBase64) {
      this.dsCertBase64 = dsCertBase64;
   }

   /**
    * An empty or null array is skipped, so getDigestData returns either null or an array of length
    * one or more. The array reference is stored as given.
    */
   public void setDigestData(byte[] _digestData) {
      if(_digestData != null && _digestData.length > 0) {
         this.digestData = _digestData;
      }

   }

   public byte[] getDigestData() {
      return this.digestData;
   }

   public void setDigestAlg(String _digestAlg) {
      if(_digestAlg != null && _digestAlg.length() > 0) {
         this.digestAlg = _digestAlg;
      }

   }

   public String getDigestAlg() {
      return this.digestAlg;
   }

   public String getFileName() {
      return this.fileName;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public Map getDsCertInfo() {
      return this.dsCertInfo;
   }

   /**
    * Unlike the other setters here, an empty map is also skipped: a map with size 0 leaves any
    * earlier map, or null, in place.
    */
   public void setDsCertInfo(Map dsCertInfo) {
      if(dsCertInfo != null && dsCertInfo.size() > 0) {
         this.dsCertInfo = dsCertInfo;
      }

   }

   protected Reader getSourceDataReader() {
      return this.sourceDataReader;
   }

   public void setSourceDataReader(Reader sourceDataReader) {
      this.sourceDataReader = sourceDataReader;
   }

   public InputStream getSourceDataStream() throws CSSException {
      // The Reader is wrapped only if no stream has been set or built. Both fields null gives
      // null. After the first conversion, a new Reader is ignored. On IOException, the error is
      // logged and rethrown as CSSException -10703206, leaving the field null.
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
    * Each getter from here down returns null when no map was stored or the key is missing. For
    * example, a map with "subjectdn" set and no "notafter" gives a value from getSubjectDN and
    * null from getNotafter.
    */
   public String getSerialnumber() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("serialnumber"):null;
   }

   public String getSubjectDN() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("subjectdn"):null;
   }

   public String getCertVersion() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("version"):null;
   }

   public String getIssuerDN() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("issuerdn"):null;
   }

   public String getNotbefore() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("notbefore"):null;
   }

   public String getNotafter() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("notafter"):null;
   }

   public String getSignature() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("signature"):null;
   }

   public String getSignAlgName() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("sigalgname"):null;
   }

   public String getSignAlgParams() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("sigalgparams"):null;
   }

   public String getKeyusage() {
      return this.dsCertInfo != null?(String)this.dsCertInfo.get("keyusage"):null;
   }
}
