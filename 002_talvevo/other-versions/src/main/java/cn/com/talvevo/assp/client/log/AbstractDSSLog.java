/*
 * Base for DSSLog implementations. printLog starts from the shared Config instance and can be
 * changed through the setter, and writeTime2Log gives subclasses a common entry header.
 */
package cn.com.talvevo.assp.client.log;

import cn.com.talvevo.assp.css.client.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractDSSLog implements DSSLog {
	private boolean printLog;
	private boolean debug;
	private boolean info;
	private boolean error;
	
	public AbstractDSSLog() {
		Config config = Config.getInstance();
		this.printLog = config.isPrintLog();
	}
	
	public boolean isPrintLog() {
		return printLog;
	}

	public void setPrintLog(boolean printLog) {
		this.printLog = printLog;
	}


	protected void writeTime2Log(OutputStream out, String logLevel) throws IOException {
		// A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		String currentDate = df.format(new Date());
		// Writes "[" + time + " " + level + "] " in UTF-8 and flushes it, for example "[<time>
		// ERROR] " for level ERROR.
		out.write(new StringBuffer().append("[").append(currentDate).append(" ").append(logLevel).append("] ").toString().getBytes("UTF-8"));
		out.flush();		
	}
	
	public boolean isDebug() {
		return debug;
	}
	
	
	public boolean isInfo() {
		return info;
	}
	
	public boolean isError() {
		return error;
	}

}
