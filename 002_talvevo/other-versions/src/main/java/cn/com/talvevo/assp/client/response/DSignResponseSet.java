/*
 * Carries the signed data from one response, supplied either as a character Reader or as a byte
 * InputStream, and gives callers a stream on demand. When only the Reader was set, it is wrapped
 * once as a UTF-8 byte stream and that stream is kept for later calls.
 */
package cn.com.talvevo.assp.client.response;

import cn.com.talvevo.assp.client.parser.ReaderInputStream;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DSignResponseSet extends AbstractRespSet {
   private static final Log LOGGER = LogFactory.getLog(DSignResponseSet.class);
   private static final long serialVersionUID = -4325007590525511631L;
   private InputStream signedDataStream;
   private Reader signedDataReader;

   public DSignResponseSet(String respVersion) {
      super(1, respVersion);
   }

   public Reader getSignedDataReader() {
      return this.signedDataReader;
   }

   public void setSignedDataReader(Reader signedDataReader) {
      this.signedDataReader = signedDataReader;
   }

   public InputStream getSignedDataStream() throws CSSException {
      // The wrapper is built only when a Reader exists and no stream does yet. A stream set
      // directly wins, and a Reader set after the first conversion is not read. With neither field
      // set, the result is null.
      if(this.signedDataReader != null && this.signedDataStream == null) {
         try {
            this.signedDataStream = new ReaderInputStream(this.signedDataReader, "UTF-8");
         } catch (IOException e) {
            // An IOException while building the wrapper is logged, then rethrown as CSSException
            // with code -10703206. The field stays null, so the next call tries again.
            LOGGER.error("errorcode: -10703206, errorMessage: \u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
            throw new CSSException("-10703206", "\u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
         }
      }

      return this.signedDataStream;
   }

   public void setSignedDataStream(InputStream signedDataStream) {
      this.signedDataStream = signedDataStream;
   }
}
