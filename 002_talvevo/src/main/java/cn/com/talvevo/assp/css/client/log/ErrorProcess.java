/*
 * Maps server error codes to readable descriptions, loaded once from a properties resource beside
 * this class into one shared map. getInstance builds the single instance on its first call, the
 * constructor fills the map through load, and getErrDesc answers lookups from that map, falling
 * back to a default the caller supplies.
 */
package cn.com.talvevo.assp.css.client.log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 错误号和错误信息的映射关系
 * 
 */
public class ErrorProcess {
	/**
	 * 日志对象
	 **/
	private static final Log LOGGER = LogFactory
			.getLog(ErrorProcess.class);
	/**
	 * 错误码哈希表
	 */
	private HashMap maprop = null;

	/**
	 * 私有实例标识
	 */
	private static ErrorProcess vErrorPro = null;
	
	/**
	 * 默认的错误描述
	 */
	public static String vDefServerInfo = "服务器未知错误！";
	
	/**
	 * 验证失败的错误对照号
	 */
	public static String vVerifyFailErrNo = "10702005";

	/**
	 * 构造函数
	 */
	private ErrorProcess() {
		maprop = new HashMap();
		// load returns a map on every path, so maprop is non-null after construction; it is empty
		// when the resource is missing or cannot be read.
		maprop = load();
	}

	/**
	 * 获取单实例方法
	 * 
	 * @return ErrorProcess
	 */
	public static ErrorProcess getInstance() {
		// Checks once outside the lock for the common path and again inside it, so a thread that
		// waited on the lock reuses the instance another thread has just built.
		if (vErrorPro == null) {
			synchronized (ErrorProcess.class) {
				if (vErrorPro == null) {
					vErrorPro = new ErrorProcess();
				}
			}
		}
		return vErrorPro;
	}

	/**
	 * 加载错误描述对照表（csserrorinfo.properties）
	 * 
	 * @return HashMap
	 */
	@SuppressWarnings("unchecked")
	private HashMap load() {
		InputStream input = null;
		Properties properties = new Properties();
		String tempKey = null;
		String tempValue = null;
		String errdisc = null;
		HashMap propMap = new HashMap();
		// A relative resource name resolves against this class's package, so the file must sit in
		// that package directory on the classpath.
		input = ErrorProcess.class	.getResourceAsStream("csserrorinfo.properties");
		if (input != null) {
			try {
				properties.load(input);
				Enumeration e = properties.keys();
				while (e.hasMoreElements()) {
					tempKey = e.nextElement().toString().trim();
					tempValue = properties.getProperty(tempKey);
					// Entries without a value are skipped rather than stored.
					if (tempValue == null) {
						tempValue = vDefServerInfo;
						continue;
					}
					// Keys are stored upper-cased and trimmed, so codes passed to getErrDesc must
					// already be in that form.
					propMap.put(tempKey.toUpperCase().trim(), tempValue);
					tempValue = null;
					tempKey = null;
				}
			} catch (Exception e) {
				// A read failure is logged, and whatever entries were already put are returned.
				LOGGER.error(e.getMessage(), e);
				errdisc = "读取配置文件得到错误描述失败!" + e.getMessage();
				return propMap;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ioe) {
					}
					input = null;
				}
			}
		} else {
			return propMap;
		}
		return propMap;
	}

	/**
	 * 由错误号得到错误描述
	 * 
	 * @param errcode
	 *            服务器错误号
	 * @param defvalue
	 *            缺省值
	 * @return String
	 */
	public String getErrDesc(String errcode, String defvalue) {
		String discription = "";
		// A blank code gives an empty string, not the default; a null default becomes empty, and
		// an empty map or a missing or blank description returns it.
		if (errcode == null || errcode.trim().length() == 0) {
			return discription;
		}
		if (defvalue == null) {
			defvalue = "";
		}
		if (maprop == null || maprop.size() == 0) {
			return defvalue;
		}
		// The code is looked up exactly as passed, with no trimming or case change.
		discription = (String) maprop.get(errcode);
		if (discription == null || discription.trim().length() == 0) {
			return defvalue;
		}
		return discription;
	}

	public static void main(String[] args) {
		ErrorProcess ep = ErrorProcess.getInstance();
		System.out.println(ep.getErrDesc("10706043", "Default"));
	}
}
