/*
 * Carries the envelope data produced by an encrypt response, accepted as a Reader or an
 * InputStream. It exposes that data as a stream, encoding the Reader's characters as UTF-8 when
 * the Reader is the only form given.
 */
package cn.com.talvevo.assp.client.response;

import cn.com.talvevo.assp.client.parser.ReaderInputStream;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptEnvelopResponseSet extends AbstractRespSet {
   private static final Log LOGGER = LogFactory.getLog(EncryptEnvelopResponseSet.class);
   private static final long serialVersionUID = 3077346296331327564L;
   private InputStream envelopDataStream;
   private Reader envelopDataReader;

   public EncryptEnvelopResponseSet(String respVersion) {
      super(3, respVersion);
   }

   public Reader getEnvelopDataReader() {
      return this.envelopDataReader;
   }

   public void setEnvelopDataReader(Reader envelopDataReader) {
      this.envelopDataReader = envelopDataReader;
   }

   public InputStream getEnvelopDataStream() throws CSSException {
      // The Reader is wrapped at most once. A stream set directly is returned untouched, and with
      // no Reader and no stream the result is null. Replacing the Reader after the first call has
      // no effect on what is returned.
      if(this.envelopDataReader != null && this.envelopDataStream == null) {
         try {
            this.envelopDataStream = new ReaderInputStream(this.envelopDataReader, "UTF-8");
         } catch (IOException e) {
            // A failure while building the wrapper is logged and rethrown as CSSException code
            // -10703206. The field stays unassigned, so a later call retries the conversion.
            LOGGER.error("errorcode: -10703206, errorMessage: \u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
            throw new CSSException("-10703206", "\u7c7b\u578b\u8f6c\u6362\uff1a\u7531Reader\u8f6c\u6362\u4e3aInputStream\u51fa\u73b0\u5f02\u5e38\uff01", e);
         }
      }

      return this.envelopDataStream;
   }

   public void setEnvelopDataStream(InputStream envelopDataStream) {
      this.envelopDataStream = envelopDataStream;
   }
}
