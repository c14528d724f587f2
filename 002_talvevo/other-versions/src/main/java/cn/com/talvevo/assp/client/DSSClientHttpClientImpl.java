package cn.com.talvevo.assp.client;

import cn.com.talvevo.assp.client.processor.Connection;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * connect and close do nothing here. The HTTP exchange starts in the Connection's open and is
 * released by the Connection's close.
 */
public class DSSClientHttpClientImpl extends BaseDSSClient implements DSSClient {
	private static final Log LOGGER = LogFactory.getLog(DSSClientHttpClientImpl.class);
	private PostMethod method;
	
	public DSSClientHttpClientImpl() {
		
	}
	public DSSClientHttpClientImpl(Properties props) {
		super(props);
	}
	
	public void connect() throws CSSException {
		;
	}
	
	public void close() throws CSSException {
		;
	}
	/**
	 * Every Connection from this client shares the one method field and uses this client as the
	 * wait/notify monitor. Run only one exchange per client at a time.
	 */
	protected Connection getConnection() {
		Connection connection = new Connection() {
			private PipedOutputStream out;
			// Set by the request thread when the POST ends, with the failure if it did not get a 200.
			private boolean done;
			private IOException error;
			
			// Blocks until the request thread reports the response, and throws its failure
			public InputStream getInputStream() throws IOException {
				// The request thread must notify on this same client instance for the wait to
				// return. The done flag covers a notify that came before this wait.
				synchronized(DSSClientHttpClientImpl.this) {
					try {
						while(!done) {
							DSSClientHttpClientImpl.this.wait();
						}
					} catch (InterruptedException e) {
						LOGGER.error(e.getMessage(), e);
						throw new IOException(e.getMessage());
					}
					if(error != null) {
						throw error;
					}
					return method.getResponseBodyAsStream();
				}
			}

			public OutputStream getOutputStream() throws IOException {
				return out;
			}

			// The request body is streamed through a pipe while the POST runs on a separate thread
			public void open() throws IOException {
				method = new PostMethod(getServerURL());
				// The caller writes the request body into this pipe while executeMethod reads the
				// other end. Java pipes deadlock if both ends are used on one thread, which is why
				// the POST runs on its own thread.
				out = new PipedOutputStream();
				method.setRequestEntity(new InputStreamRequestEntity(
						new PipedInputStream(out)));
				// This asks the server to close the socket after a single response.
				method.setRequestHeader("Connection", "close");
				method.setRequestHeader("Content-type",
						"text/xml; charset=UTF-8");
				Thread thread = new Thread(new Runnable(){
					
					public void run() {
						HttpClient client = new HttpClient();
						int statusCode = 0;
						IOException failure = null;
						try {
							statusCode = client
									.executeMethod(method);
							// Any status other than 200 reaches the reader as an IOException.
							if(statusCode != HttpStatus.SC_OK) {
								failure = new IOException("Server returned HTTP response code: " + statusCode);
								return;
							}
						} catch (HttpException e) {
							LOGGER.error(e.getMessage(), e);
							// These exceptions end the worker thread; the reader gets them from
							// getInputStream.
							failure = e;
							throw new RuntimeException(e.getMessage(), e);
						} catch (IOException e) {
							LOGGER.error(e.getMessage(), e);
							failure = e;
							throw new RuntimeException(e.getMessage(), e);
						} finally {
							// Wakes the reader however the POST ended.
							synchronized(DSSClientHttpClientImpl.this) {
								error = failure;
								done = true;
								DSSClientHttpClientImpl.this.notifyAll();
							}
						}
					}
					
				});
				thread.start();

			}

			public void close() throws IOException {
				if(method != null) {
					method.releaseConnection();
					// Setting this to null makes a second close do nothing.
					method = null;
				}
			}

		};
		return connection;
	}
}
