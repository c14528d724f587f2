/*
 * Carries the result of a time-stamp signing response: an identifier string and the time-stamp
 * data, held as a Reader or an InputStream. The stream getter converts a Reader to UTF-8 bytes
 * once and caches the result.
 */
package cn.com.talvevo.assp.client.response;

import cn.com.talvevo.assp.client.parser.ReaderInputStream;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSASignResponseSet extends AbstractRespSet {
   private static final Log LOGGER = LogFactory.getLog(TSASignResponseSet.class);
   private static final long serialVersionUID = -6779306785130882804L;
   private InputStream tsaDataStream;
   private Reader tsaDataReader;
   private String tsaSid;

   public TSASignResponseSet(String respVersion) {
      super(7, respVersion);
   }

   public void setTsaSid(String tsaSid) {
      this.tsaSid = tsaSid;
   }

   public String getTsaSid() {
      return this.tsaSid;
   }

   public InputStream getTsaDataStream() throws CSSException {
      // A stream that was set directly, or built on an earlier call, is returned as it is. Only a
      // Reader with no stream yet triggers wrapping. With neither set, the result is null.
      if(this.tsaDataReader != null && this.tsaDataStream == null) {
         try {
            this.tsaDataStream = new ReaderInputStream(this.tsaDataReader, "UTF-8");
         } catch (IOException e) {
            // The IOException is logged, then wrapped in CSSException with code -10703206. Because
            // the assignment never completed, tsaDataStream remains null and a later call retries.
            LOGGER.error("errorcode: -10703206, errorMessage: \u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
            throw new CSSException("-10703206", "\u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
         }
      }

      return this.tsaDataStream;
   }

   public void setTsaDataStream(InputStream tsaDataStream) {
      this.tsaDataStream = tsaDataStream;
   }

   public Reader getTsaDataReader() {
      return this.tsaDataReader;
   }

   public void setTsaDataReader(Reader tsaDataReader) {
      this.tsaDataReader = tsaDataReader;
   }
}
