/*
 * Carries the plaintext from a symmetric decrypt response as a Reader or an InputStream. It
 * returns a byte stream on request, wrapping the Reader in a UTF-8 ReaderInputStream the first
 * time and reusing that stream afterwards.
 */
package cn.com.talvevo.assp.client.response;

import cn.com.talvevo.assp.client.parser.ReaderInputStream;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SymmDecryptResponseSet extends AbstractRespSet {
   private static final Log LOGGER = LogFactory.getLog(SymmDecryptResponseSet.class);
   private static final long serialVersionUID = 1059534268275680465L;
   private InputStream sourceDataStream;
   private Reader sourceDataReader;

   public SymmDecryptResponseSet(String respVersion) {
      super(5, respVersion);
   }

   public InputStream getSourceDataStream() throws CSSException {
      // The wrapper is only built when a Reader is present and no stream is set. A directly set
      // stream takes priority, and both fields null yields null.
      if(this.sourceDataReader != null && this.sourceDataStream == null) {
         try {
            this.sourceDataStream = new ReaderInputStream(this.sourceDataReader, "UTF-8");
         } catch (IOException e) {
            // An IOException here is logged and then surfaced as CSSException with code -10703206.
            // The stream field stays null, so the next call will try to wrap again.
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
    * Protected, so only classes in this package or subclasses can reach the Reader. Public callers
    * read the data through getSourceDataStream.
    */
   protected Reader getSourceDataReader() {
      return this.sourceDataReader;
   }

   public void setSourceDataReader(Reader sourceDataReader) {
      this.sourceDataReader = sourceDataReader;
   }
}
