/*
 * Sends requests as an HTTP POST over HttpURLConnection. connect prepares the connection, the
 * adapter from getConnection hands out its streams, and close shuts the response stream and
 * disconnects. The adapter's own open and close do nothing, so the exchange is bounded by this
 * client's connect and close.
 */
package cn.com.talvevo.assp.client;

import cn.com.talvevo.assp.client.processor.Connection;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DSSClientHttpUrlConnectionImpl extends BaseDSSClient implements DSSClient{
	private static final Log LOGGER = LogFactory.getLog(DSSClientHttpUrlConnectionImpl.class);
	
	private HttpURLConnection httpUrlConnection;
	
	public DSSClientHttpUrlConnectionImpl() {
		
	}
	
	public DSSClientHttpUrlConnectionImpl(Properties props) {
		super(props);
	}
	
	public void connect() throws CSSException {
		// ProtocolException and MalformedURLException are IOException subclasses, so their catches
		// must come before the IOException one. All three log and rethrow as CSSException with
		// code "-10700000".
		try {
		    // Nothing is sent yet; HttpURLConnection connects when its output or input stream is
		    // first requested.
		    URL url = new URL(getServerURL());
		    httpUrlConnection = (HttpURLConnection) url.openConnection();
		    httpUrlConnection.setDoOutput(true);
		    httpUrlConnection.setUseCaches(false); 
		    httpUrlConnection.setRequestMethod("POST");
		    httpUrlConnection.setRequestProperty("Content-Type",
				"text/xml;charset=UTF-8");
		} catch (ProtocolException e) {
			LOGGER.error("errorCode: -10700000, errorMessage: "+e.getMessage(), e);
			throw new CSSException("-10700000", e.getMessage(), e);
		} catch (MalformedURLException e) {
			LOGGER.error("errorCode: -10700000, errorMessage: "+e.getMessage(), e);
			throw new CSSException("-10700000", e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error("errorCode: -10700000, errorMessage: "+e.getMessage(), e);
			throw new CSSException("-10700000", e.getMessage(), e);
		}
	}

	public void close() throws CSSException {
		if(httpUrlConnection != null) {
			try {
				// Getting the input stream sends the request if it has not gone yet, and throws on
				// an error status. In that case the CSSException skips disconnect, and the field
				// stays set.
				InputStream in = getConnection().getInputStream();
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				LOGGER.error("Close input stream occure error", e);
				throw new CSSException("Close input stream occure error", e);
			}
			httpUrlConnection.disconnect();
			httpUrlConnection = null;
		}
	}

	/**
	 * A new adapter is built on each call. Its stream methods need connect to have run first,
	 * because httpUrlConnection is null before connect and after close.
	 */
	protected Connection getConnection() {
		Connection connection = new Connection(){
			private InputStream in;
			public InputStream getInputStream() throws IOException {
				return in==null ? httpUrlConnection.getInputStream() : in;
			}

			public OutputStream getOutputStream() throws IOException {
				return httpUrlConnection.getOutputStream();
			}

			public void open() throws IOException {
				
			}

			public void close() throws IOException {
				
			}
			
		};
		return connection;
	}

	public HttpURLConnection getHttpUrlConnection() {
		return httpUrlConnection;
	}
	
}
