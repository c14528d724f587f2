/*
 * Appends log entries to one file. The constructor picks a temp file for null, a temp file inside
 * a given directory, or else the given path. Message methods open the file in append mode, write a
 * header and the text, and close it on each call. Stream methods wrap a caller's stream so that
 * the bytes passing through are also copied to the file after a header.
 */
package cn.com.talvevo.assp.client.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.input.TeeInputStream;
import org.apache.commons.io.output.TeeOutputStream;

public class FileDSSLog extends AbstractDSSLog {
	private File logFile;

	protected FileDSSLog() {
		this(null);
	}
	
	public FileDSSLog(File logFile) {
		this.logFile = logFile;
		// If creating the temp file fails, the error is dropped and logFile keeps the value passed
		// in.
		try {
			if(this.logFile == null) {
				this.logFile = File.createTempFile("jit.dss.vstk.", ".log");
			}else if(this.logFile.isDirectory()){
				this.logFile = File.createTempFile("jit.dss.vstk.", ".log", this.logFile);
			}
		} catch (IOException e) {
			;
		}
	}
	
	private void formatLogFile(OutputStream out, String logLevel) throws IOException{
		// The separator leads instead of trailing. An empty file gets only the header, and each
		// later entry starts with "\r\n" before its header.
		if(this.logFile.length() == 0) {
			this.writeTime2Log(out, logLevel);
		}else {
			out.write("\r\n".getBytes());
			out.flush();
			this.writeTime2Log(out, logLevel);
		}
	}
	
	private void writeMessage2LogFile(Object message, Throwable e, String logLevel) {
		OutputStream fout = null;
		try {
			// An IOException here is swallowed and does not reach the caller.
			fout = new FileOutputStream(this.logFile, true);
			formatLogFile(fout, logLevel);
			
			if(message != null) {
				// Message and exception text are written with no separator, so message "x" with
				// exception message "y" gives "xy".
				fout.write(message.toString().getBytes("UTF-8"));
			}
			if(e != null) {
				// Only the exception's message is written (its name when it has none), with no stack trace.
				fout.write((e.getMessage() != null ? e.getMessage() : e.toString()).getBytes("UTF-8"));
			}
			fout.flush();
		} catch (IOException ex) {
		}finally {
			if(fout != null) {
				try {
					fout.close();
				} catch (IOException e1) {
				}
			}
		}
	}
	
	/**
	 * Bytes read through the returned stream are also copied to the log file after a header, and
	 * closing it closes the log file too. If the file cannot be opened, the original stream is
	 * returned unchanged.
	 */
	private InputStream writeInputStream2LogFile(InputStream in, String logLevel) {
		TeeInputStream stream = null;
		try {
			OutputStream out = new FileOutputStream(logFile, true);
			formatLogFile(out, logLevel);
			stream = new TeeInputStream(in, out, true);
		} catch (IOException e) {
		}
		return stream == null ? in : stream;
	}
	
	private OutputStream writeOutputStream2LogFile(OutputStream out, String logLevel) {
		TeeOutputStream stream = null;
		try {
			OutputStream fout = new FileOutputStream(logFile, true);
			formatLogFile(fout, logLevel);
			
			// Each byte goes to both the caller's stream and the log file, and closing the
			// returned stream closes both. If opening the file fails, the caller's stream comes
			// back unwrapped.
			stream = new TeeOutputStream(out, fout);
		} catch (IOException e) {
		}
		return stream == null ? out : stream;
	}
	
	/**
	 * The level methods differ only in the label written to the header. No level or printLog check
	 * is made before writing.
	 */
	public void debug(Object message) {
		this.writeMessage2LogFile(message, null, "DEBUG");
	}

	public void debug(Object message, Throwable e) {
		this.writeMessage2LogFile(message, e, "DEBUG");
	}

	public void info(Object message) {
		this.writeMessage2LogFile(message, null, "INFO");
	}

	public void info(Object message, Throwable e) {
		this.writeMessage2LogFile(message, e, "INFO");
	}

	public void error(Object message) {
		this.writeMessage2LogFile(message, null, "ERROR");
	}

	public void error(Object message, Throwable e) {
		this.writeMessage2LogFile(message, e, "ERROR");
	}

	public InputStream debug(InputStream in) {
		return this.writeInputStream2LogFile(in, "DEBUG");
	}

	public OutputStream debug(OutputStream out) {
		return this.writeOutputStream2LogFile(out, "DEBUG");
	}
	
	public InputStream info(InputStream in) {
		return this.writeInputStream2LogFile(in, "INFO");
	}

	public OutputStream info(OutputStream out) {
		return this.writeOutputStream2LogFile(out, "INFO");
	}
	

}
