/*
 * Sends request messages to a configured server over HTTP or HTTPS with Apache Commons HttpClient
 * 3 and returns the server's reply, retrying sends that fail or are rejected. Each public entry
 * point stores the passed Config in a field and checks its inputs. XML strings then go through
 * httpSend, and Java-serialized objects go through the loop in sendByObj. Both paths read their
 * timeouts from the config through initTimeOut. Every HttpClient built here is bound to one static
 * pooled connection manager, so its limits and the timeouts written to it apply across all
 * instances. Failures are logged and raised as CSSException with numeric error codes.
 */
package cn.com.talvevo.assp.css.client.communication;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.log.ErrorProcess;
import cn.com.talvevo.assp.css.util.ResponseSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestClient{

	private static final Log LOGGER=LogFactory.getLog(RequestClient.class);
	/**
	 * Socket read timeout in ms that httpSend uses for the first attempt only. It stays 0 unless
	 * the config gives a non-zero first-read timeout, and a Java socket timeout of 0 means waiting
	 * without limit.
	 */
	private  int firstReadTimeOut=0;
	/**
	 * Read timeout in ms for retries. initTimeOut replaces it with the config's timeout when one
	 * is set.
	 */
	private  int readTimeOut=10000;
	private  int connectTimeOut=10000;
	/**
	 * Set by each public send method before any other work. initTimeOut, printKeyValue and
	 * loggerErrorByXml dereference it, so calling them before it is set throws
	 * NullPointerException.
	 */
	private Config config=null;
	private ErrorProcess errprocess=null;
	/**
	 * Combined with the checks of the form ++sendNum > retryNum, a send is tried up to four times:
	 * the first try plus three retries.
	 */
	private final int retryNum=3;
		
	/**
	 * Static, so one pool serves every RequestClient. Timeouts that httpSend writes to it also
	 * affect other instances that use it.
	 */
	private static HttpConnectionManager manager;
	private static HttpClient httpclient;
	static{
		/**
		 * 每个主机的最大连接数
		 */
		String maxConnectionsPerHost="100";
		/**
		 * 最大总连接数
		 */
		String maxTotalConnections="600";
		// The strings parse to 100 connections per host and 600 in total. The fallbacks of 2 and
		// 20 in the catch blocks apply only when a string fails to parse.
		manager = new MultiThreadedHttpConnectionManager(); 
		if(maxConnectionsPerHost!=null){
			try{
				manager.getParams().setDefaultMaxConnectionsPerHost(Integer.parseInt(maxConnectionsPerHost));
			}catch(NumberFormatException e){
				manager.getParams().setDefaultMaxConnectionsPerHost(2);
			}
		}
		if(maxTotalConnections!=null){
			try{
				manager.getParams().setMaxTotalConnections(Integer.parseInt(maxTotalConnections));
			}catch(NumberFormatException e){
				manager.getParams().setMaxTotalConnections(20);
			}
		}	
	}
	
	/**
	 * Only the error-description lookup is prepared here. The config stays null until a send
	 * method is called.
	 */
	public RequestClient(){
		errprocess=ErrorProcess.getInstance();
	}
	
	/**
	 * 该方法用来解析配置中定义的整型参数值，未配置或值为0时使用默认值
	 * @param paramName 参数名称（用于日志）
	 * @param value 配置值
	 * @param defaultNum 默认值
	 * @return 参数值
	 */
		private static int getConfigIntParam(String paramName,String value,int defaultNum){
			// Starts at 0, so a blank value and an explicit "0" both end up at defaultNum. A
			// non-numeric value throws NumberFormatException out of this method.
			int currentNum=0;
			if(StringUtils.isNotBlank(value)){
				currentNum = Integer.parseInt(value);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(("From the configuration for reading in " + paramName + ", set value is " + currentNum + " ms"));
				}
			}else{
				if(LOGGER.isInfoEnabled()){
					LOGGER.info(paramName + " value is null , set the default value is " + defaultNum);
				}
			}
			// Example: "5000" yields 5000, while "" or "0" yields defaultNum, such as 10000.
			currentNum =(currentNum == 0 ? defaultNum:currentNum);
			return currentNum;
		}

	/**
	 * 该方法属于CSS问题报文发送接口，调用sendMessage方法前request类需按照服务端格式要求将其转换成String类型
	 * 此接口可发送HTTP和HTTPS请求,如果是HTTPS请求可传入证书路径
	 */
	public String sendMessage(Config config,String xmlStr, String certpath) throws CSSException {
		String METHOD_NAME="sendMessage(URL url, String xmlStr, String certpath)";
		this.config=config;
		// Checks the URL first, then its port, then the message, and only then chooses a transport
		// by scheme.
		URL url=this.config.getServerUrl();
    	//对 参数的合法性进行校验
		if (url == null) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Message is null!");
			}
		    throw new CSSException("-10702201", "."+METHOD_NAME, "参数不合法，url输入为空，请输入url");
		}
		// Only ports 8000 and 8003 pass. A URL without an explicit port reports -1 from getPort
		// and is rejected as well.
		if (url.getPort() != 8000 && url.getPort() != 8003) {
			throw new CSSException("-10702013", "."+METHOD_NAME, "端口不合法！");
		}
		//请求xml字符串为空
		if (xmlStr == null || xmlStr.trim().length() == 0) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Url is null!");
			}
			throw new CSSException("-10702202", "."+METHOD_NAME, "参数不合法，发送报文输入为空！");
		} else{
			// 如果是HTTP/S发送方式
			String protocol=url.getProtocol();
			// send and secureSend read the URL again from the config and repeat their own null
			// checks before sending.
			if(protocol.equalsIgnoreCase("http")){//发送方式为http
					return send(config,xmlStr);
			}else if(protocol.equalsIgnoreCase("https")) {//发送方式为https
					return secureSend(config,xmlStr,certpath);
			}else{
				throw new CSSException("-10702203", "."+METHOD_NAME, "发送报文出现未知错误！");
			}
		}
	}
	
	
	/**
	 * 该方法属于CSS问题报文发送接口，调用send(URL url, String xmlStr)方法前request类需按照服务端格式要求将其转换成String类型
	 * 此接口用于发送普通HTTP请求，返回服务端的响应报文
	 * 
	 * 该函数系统逻辑    
	 * 	验证请求报文不能为空    验证URL连接地址不能为空
	 * 	然后以 POST 方式发送请求报文，失败时重试，返回响应报文
	 */
	public String send(Config config,String xmlStr) throws CSSException {
		this.config=config;
		URL url=this.config.getServerUrl();
		String METHOD_NAME="send(URL url, String xmlStr)";
		// 参数合法性验证，请求报文不能为空
			if (!validateStrNull("Message", xmlStr)) {
				throw new CSSException("-10702001", "."+METHOD_NAME, "参数不合法，xml报文输入为空！");
			}else if (!validateObjNull("Url", url)) {
				throw new CSSException("-10702002", "."+METHOD_NAME, "参数不合法，url输入为空！");
			}else{
				// Uses plain HTTP. Retries, logging and checking of the response status all happen
				// inside httpSend.
				String m_RtnString=httpSend(url, xmlStr, false);
				return m_RtnString;
			}
	}
	
	/**
	 * 该方法属于CSS问题报文发送接口，调用SecureSend(URL url, String xmlStr, String certPathStr)方法前request类需按照服务端格式要求将其转换成String类型
	 * 此接口用于发送HTTPS请求，返回服务端的响应报文
	 * 
	 * 该函数系统逻辑
	 * 	验证请求报文不能为空    验证URL连接地址不能为空
	 *  如果给出证书路径，则将其设为信任库
	 *  然后以 POST 方式发送请求报文，失败时重试，返回响应报文
	 */
	public String secureSend(Config config,String xmlStr, String certPathStr) throws CSSException {
		this.config=config;
		URL url=this.config.getServerUrl();
		String METHOD_NAME="secureSend(URL url, String xmlStr, String certPathStr)";
		// 参数输入合法性验证
	
			 if (!validateStrNull("Message", xmlStr)) {
				throw new CSSException("-10702009", "."+METHOD_NAME, "参数输入不合法，xml报文输入为空！");
			} else if (!validateObjNull("Url", url)) {
				throw new CSSException("-10702010", "."+METHOD_NAME, "参数不合法，url输入为空！");
			} else{
				if (certPathStr != null && certPathStr.trim().length() > 0) {
					// This system property is JVM-wide and stays set after the call, so later SSL
					// code in the process that reads it sees this path. A blank certPathStr leaves
					// any earlier value in place.
					System.setProperty("javax.net.ssl.trustStore", certPathStr);
				}
				String m_RtnString=httpSend(url, xmlStr, true); 
				return m_RtnString;
			}
	}

	/**
	 * Returns false for null, empty or whitespace-only text and logs the alias.
	 */
	private static boolean validateStrNull(String paramAliase, String value) {
		boolean result = true;
		if (value == null || value.trim().length() == 0) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info((paramAliase + " is null!"));
			}
			result = false;
		}
		return result;
	}
	
	private static boolean validateObjNull(String paramAliase, Object value) {
		boolean result = true;
		if (value == null) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info(paramAliase + " is null!");
			}
			result = false;
		}
		return result;
	}

	
	/**
	 * 该方法属于CSS问题报文发送接口，以序列化对象的方式发送HTTP请求
	 * 
	 * 该函数系统逻辑
	 * 		验证请求对象不能为空    验证URL连接地址不能为空
	 * 		1、设置请求属性： 使用 POST 方式，并设置 POST 方式的请求标头属性 
	 * 		2、将对象序列化后写入请求
	 * 		3、发送请求，读取返回的响应对象，失败时重试
	 */
	public Object sendByObj(Config config, Object object) throws CSSException {
		this.config=config;
		URL url=this.config.getServerUrl();
		String METHOD_NAME="sendByObj(URL url, Object object)";
		// The object is checked before the URL, so a call with both null reports the object error
		// code.
		if(!validateObjNull("Object", object)){
			throw new CSSException("-10702005", "."+METHOD_NAME, "参数不合法，object报文输入为空！");
		}else if(!validateObjNull("Url", url)) {
			throw new CSSException("-10702006", "."+METHOD_NAME, "参数不合法，url输入为空！");
		}else{
			HttpClient client=initHttpClient(url, false);
			PostMethod post=getPostMethod(url);
			initTimeOut();  
			ByteArrayInputStream bInput=null;
			ObjectInputStream oInput=null;
			Object returnObj=null;
			int tempReadTimeOut=firstReadTimeOut;
			int sendNum=0;		
			// The loop ends only by returning a successful ResponseSet or by throwing once sendNum
			// passes retryNum.
			while(true){
				try {
					if(sendNum>0){
						tempReadTimeOut=readTimeOut;
					}
					// The object is serialized again on every attempt. The request body holds raw
					// Java serialization bytes, hence the octet-stream content type.
					ByteArrayOutputStream bOut=Object2InputStream(object);
					bInput=new ByteArrayInputStream(bOut.toByteArray());
					RequestEntity re = new InputStreamRequestEntity(bInput);  
					post.setRequestEntity(re);
					post.setRequestHeader("Content-Type", "application/octet-stream");  
					executeSend(post, client);
					returnObj=executeRecevieByObj(post);
	    			// The reply must be a ResponseSet. Any other type raises ClassCastException,
	    			// which the generic catch counts as a failed attempt and finally reports as
	    			// -10702007.
	    			ResponseSet responseSet = (ResponseSet)returnObj;
	    			
	    			if(responseSet.isSucceed()){
	    				return returnObj;
	    			}
	    			if(++sendNum> retryNum){
	    				throw new Exception("retry 3,all failed");
					}			
				}catch(CSSException e1){		
					if(++sendNum> retryNum){		
						throw e1;
					}
				}catch (Exception e) {
					LOGGER.error("Send request is failed.", e);
					LOGGER.error("errorCode: -10702007, errorMessage: 发送请求失败！", e);
					if(++sendNum> retryNum){		
						throw new CSSException("-10702007", "."+METHOD_NAME, "发送请求失败！");
					}
				}finally{
					// Runs after every attempt, including a successful return, and hands the
					// connection back to the shared manager.
					closeInputStream(bInput);
					closeHttpPost(post, client);
				}
			}
		}
	}

	/**
	 * Reads exactly one serialized object from the response body stream. IO errors become
	 * -10702025, and classes that cannot be resolved become -10702026.
	 */
	private static Object executeRecevieByObj(PostMethod post) throws CSSException {
		Object returnObj;
		ObjectInputStream oInput;
		try{			
			long beginRecevie=System.currentTimeMillis();
			InputStream in=post.getResponseBodyAsStream();
			oInput=new ResponseObjectInputStream(in);
			returnObj=oInput.readObject();
			long afterRecevie=System.currentTimeMillis();
			LOGGER.info(("recevie object cost time:"+(afterRecevie-beginRecevie)+"ms"));
		} catch (IOException e1) {
			LOGGER.error("Receive response object occur IOExcepiton.");
			LOGGER.error("errorCode: -10702025, errorMessage: 获取返回报文出现IO错误！");
			throw new CSSException("-10702025", "获取返回报文出现IO错误！",e1);
		}catch (ClassNotFoundException e) {
			LOGGER.error("Receive response object occur ClassNotFoundException.");
			LOGGER.error("errorCode: -10702026, errorMessage: 获取返回报文出现转换对象IO错误！");
			throw new CSSException("-10702026", "获取返回报文出现转换对象IO错误！", e);
		}
		closeInputStream(oInput);
		return returnObj;
	}

	/**
	 * Returns the filled byte buffer, not an input stream. Closing a ByteArrayOutputStream keeps
	 * its contents, so toByteArray still works afterwards.
	 */
	private static ByteArrayOutputStream Object2InputStream(Object object) throws CSSException {
		ByteArrayOutputStream bOut=null;
		ObjectOutputStream out=null;
		try{
			bOut=new ByteArrayOutputStream(1024); 
			out=new ObjectOutputStream(bOut);
			out.writeObject(object);
			// The flush pushes ObjectOutputStream's buffered block data into bOut before the bytes
			// are taken.
			out.flush();
		}catch(IOException e){
			LOGGER.error("send object occur convert object is failed.");
			LOGGER.error("errorCode: -10702024, errorMessage: 发送请求时，转换对象出现IO错误" );
			throw new CSSException("-10702024", "发送请求时，转换对象出现IO错误", e);
		}finally{
			closeOutputStream(out);
			closeOutputStream(bOut);
		}
		return bOut;
	}

	private static void closeInputStream(InputStream inputstream) {
		try {
			if (inputstream != null) {
				inputstream.close();
			}
		} catch (IOException e) {
			LOGGER.error("Close inputstream is exception.",e);
		}
	}

	private static void closeOutputStream(OutputStream outputstream) {
		try {
			if (outputstream != null) {
				outputstream.close();
			}
		} catch (IOException e) {
			LOGGER.error("Close outputstream is exception.",e);
		}
	}

	
	
	
	/**
	 * 发送HTTP/HTTPS报文
	 * @param url 服务器地址
	 * @param xmlStr 发送的xml
	 * @param isHttps true为HTTPS方式发送，false为HTTP方式发送
	 * @return 响应报文
	 * @throws CSSException 
	 */
	private String httpSend(URL url,String xmlStr,boolean isHttps) throws CSSException{
		// Runs first so that the timeouts below reflect the config passed in on this call.
		initTimeOut();  
    	final String METHOD_NAME = "cn.com.talvevo.assp.css.client.communication.RequestClient.httpSend";
		PostMethod httppost = null;
		String m_RtnString = "";
		int tempReadTimeOut=firstReadTimeOut;
    	HttpClient httpclient = null;
    	int sendNum=0;
		while(true){
			try{
				if(sendNum>0){
		    		tempReadTimeOut=readTimeOut;
				}
				 // Timeouts are written to the shared manager on every attempt. The first attempt
				 // uses firstReadTimeOut, and later attempts switch to readTimeOut.
				 manager.getParams().setConnectionTimeout(connectTimeOut);
				 manager.getParams().setSoTimeout(tempReadTimeOut);
				 /**
				  * 初始化HttpClient
				  */
				 httpclient=initHttpClient(url, isHttps);	 				
				 httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(connectTimeOut);
				 httpclient.getHttpConnectionManager().getParams().setSoTimeout(tempReadTimeOut);
				 httppost=getPostMethod(url);
				/**
				 * 定义请求消息体
				 */
				StringRequestEntity requestEntity = new StringRequestEntity(xmlStr,"text/xml;charset=UTF-8",null);
				long contentLength=requestEntity.getContentLength();
				httppost.setRequestHeader("Connection", "Keep-Alive");
				httppost.setRequestHeader("Content-Length",Long.toString(contentLength));
				httppost.setRequestEntity(requestEntity);
				
				
				// Messages longer than the config's maximum log length are printed only as a
				// length, to keep large payloads out of the output.
				if(xmlStr.length()<=config.getMaxLogLength()){
					printKeyValue("retry_num="+sendNum+",send xml:"+"\n"+xmlStr);
				}else{
					printKeyValue("retry_num="+sendNum+",send xml:  sendxmlLen is "+xmlStr.length()+" ,over limit "+config.getMaxLogLength()+".");
				}
				
				/**
				 * 发送请求信息
				 */
				executeSend(httppost,httpclient);
				
				/**
				 * 获取响应信息
				 */
				m_RtnString=executeRecevie(httppost);
				
				if(m_RtnString.length()<=config.getMaxLogLength()){
					printKeyValue("retry_num="+sendNum+",recevie xml:"+"\n"+m_RtnString);
				}else{
					printKeyValue("retry_num="+sendNum+",recevie xml: receviexmlLen is"+m_RtnString.length()+" ,over limit "+config.getMaxLogLength()+".");
				}
				if(m_RtnString==null||m_RtnString.length()==0){
					sendNum++;
					loggerErrorByXml(sendNum, xmlStr, m_RtnString, "-10702004", "获取返回报文失败！",null);
				}
				/**
				 * 以下为判断响应报文是否中心服务认可如果得到响应报文认可那么方法正常返回
				 */
				if(m_RtnString.indexOf("status=\"true\"")>=0){
					return m_RtnString; 
				}else{//如果得到响应报文表示不认可则需重新发送
					sendNum++;
					// The code extracted from the reply is used only to look up a description for
					// the error log.
					String errCode=parseErrCode(m_RtnString);
					String errDesc=errprocess.getErrDesc(errCode, ErrorProcess.vDefServerInfo);
					loggerErrorByXml(sendNum, xmlStr, m_RtnString, errCode, errDesc,null);
					// When the retries run out, the rejected reply is returned instead of thrown,
					// so callers must check its status themselves.
					if(sendNum>retryNum){
						return m_RtnString;
					}
					continue;
				}

			}
			catch(CSSException e){
				loggerErrorByXml(sendNum, xmlStr, m_RtnString, "-10702003", "发送请求超时！",e);
				if(++sendNum>retryNum){
					throw e;
				}
			}catch(Exception e){
				loggerErrorByXml(sendNum, xmlStr, m_RtnString, "-10701105", "签名时向服务器发送请求报文时产生异常！",e);
				if(++sendNum>retryNum){
					throw new CSSException("-10701105", "."+METHOD_NAME, "签名时向服务器发送请求报文时产生异常！",e.toString());
				}
			}finally {
				// A finally block also runs before the return of an accepted reply, so the
				// connection is always released.
				closeHttpPost(httppost, httpclient);
			}
		}
	}
	
	/**
	 * Both XML arguments must be non-null because their lengths are read. httpSend passes
	 * m_RtnString, which starts as "".
	 */
	private void loggerErrorByXml(int sendNum,String sendXml,String recevieXml,String errorCode,String errMsg,Exception e){
		LOGGER.error("http request is failed,total current send time = "+sendNum);
		if(errorCode!=null)
			LOGGER.error("errorCode: "+errorCode);
		if(errMsg!=null)		
			LOGGER.error("errorMessage: "+errMsg);
		if(sendXml.length()<=config.getMaxLogLength()){
			LOGGER.error("send xml:"+sendXml);
		}else{
			LOGGER.error("send xml: sendXmlLen is "+sendXml.length()+", over limit "+config.getMaxLogLength()+".");
		}
		if(recevieXml.length()<=config.getMaxLogLength()){
			LOGGER.error("recevie xml:"+recevieXml);
		}else{
			LOGGER.error("receive xml: receiveXmlLen is "+recevieXml.length()+", over limit "+config.getMaxLogLength()+".");
		}
		if(e!=null)
			LOGGER.error("exception message:",e);
	}
	
	
	/**
	 * The HTTP status code is returned but not checked here. Only transport failures throw, mapped
	 * by type to -10702023, -10702022 or -10702003.
	 */
	private static int executeSend(PostMethod httppost,HttpClient httpclient) throws CSSException{
		final String METHOD_NAME = "cn.com.talvevo.assp.css.client.communication.RequestClient.executeSend";
		int statusCode =-1;
		try{
			long beginSend=System.currentTimeMillis();
			statusCode=httpclient.executeMethod(httppost);
			long afterSend=System.currentTimeMillis();
			LOGGER.info(("send cost time:"+(afterSend-beginSend)+" ms"));
		}catch(HttpException e1){
			throw new CSSException("-10702023", "."+METHOD_NAME, "-10702023", e1.toString());		
		}catch (IOException e2) {
			throw new CSSException("-10702022", "."+METHOD_NAME, "发送请求报文出现IO错误！",e2.toString());
		}catch (Exception e) {
			LOGGER.error("Send request is failed.");
			LOGGER.error("errorCode: -10702003, errorMessage: 发送请求超时！");
			throw new CSSException("-10702003", "."+METHOD_NAME, "发送请求超时！",e.toString());
		}
		return statusCode;
	}
	
	/**
	 * Reads the whole response body into memory and decodes it as UTF-8, whatever charset the
	 * response declares.
	 */
	private static String executeRecevie(PostMethod httppost) throws CSSException{
		final String METHOD_NAME = "cn.com.talvevo.assp.css.client.communication.RequestClient.executeRecevie";
		String result = "";
		try{
			long beginRecevie=System.currentTimeMillis();
			byte[] responseBody = httppost.getResponseBody();
			long afterRecevie=System.currentTimeMillis();
			LOGGER.info(("recevie cost time:"+(afterRecevie-beginRecevie)+" ms"));
			result = new String(responseBody, "UTF-8");
		} catch (IOException e1) {
			LOGGER.error("Receive response occur IOExcepiton.");
			LOGGER.error("errorCode: -10702021, errorMessage: 获取返回报文出现IO错误！");
			throw new CSSException("-10702021", "."+METHOD_NAME, "-10702021");
		}catch (Exception e) {
			LOGGER.error("Receive response is failed.");
			LOGGER.error("errorCode: -10702020, errorMessage: 获取返回报文超时！");
			throw new CSSException("-10702020", "."+METHOD_NAME, "获取返回报文超时！");
		}
		return result;
	}
	
	/**
	 * Output goes to standard output, not to LOGGER, and only when the config enables printing.
	 */
	private void printKeyValue(String line){
		if(config.isPrintLog()){
			System.out.println(line);
		}
	}



	/**
	 * Builds a new HttpClient on each call, but all of them share the static manager and its
	 * pooled connections. For HTTPS, a Protocol with the custom socket factory is registered for
	 * the URL's host and port.
	 */
	private static HttpClient initHttpClient(URL url,boolean isHttps) {
		HttpClient httpclient = new HttpClient();
			if(isHttps){
				ProtocolSocketFactory sslsocketfactory = new CustomSSLProtocolSocketFactory();
				Protocol myhttps = new Protocol("https", sslsocketfactory, url.getPort());
				httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort(), myhttps);
			}else{
				httpclient.getHostConfiguration().setHost(url.getHost(), url.getPort());
			}
			httpclient.setHttpConnectionManager(manager);
		return httpclient;
	}
	
	private static PostMethod getPostMethod(URL url){
		String uristr=url.getPath();
		if(url.getQuery()!=null&&url.getQuery().length()>0){
			uristr=uristr+"?"+url.getQuery();
		}
		PostMethod httppost=new PostMethod(uristr);
		return httppost;
	}


	private static void closeHttpPost(PostMethod httppost,HttpClient client) {
		try {
			if (httppost != null) {
				httppost.releaseConnection();
				httppost = null;
			}
		}  catch (Exception e) {
			LOGGER.error("Disconnect http url connection is exception.",e);
		}	
	}

	/**
	 * Example: for a reply ending in errcode="E1" /></Response>, the substring starts at errcode,
	 * splitting on quotes gives ["errcode=", "E1", ...], and "E1" is returned. If the markers are
	 * missing or nothing is quoted, the fallback text is returned instead.
	 */
	private static String  parseErrCode(String recevieXml){
		try{
			int i=recevieXml.indexOf("errcode");
			int j=recevieXml.indexOf("</Response>");
			String[] split = recevieXml.substring(i, j).split("\"");
			return split[1];
		}catch(Exception e){
			return "parse ErrorCode failed,please see recevie xml!";
		}
	}
	

	/**
	 * A blank or zero value leaves the current field unchanged, so values from an earlier config
	 * persist across calls on the same instance.
	 */
	private void initTimeOut(){
		if(config.getFirstReadTimeout()!=0||"".equals(config.getFirstReadTimeout())){
			firstReadTimeOut=config.getFirstReadTimeout();
		}
		if(config.getTimeout()!=null||"".equals(config.getTimeout())){
			String readTimeOutStr=config.getTimeout();
			readTimeOut=getConfigIntParam("readTimeOut", readTimeOutStr, readTimeOut);
		}
		if(config.getConnectTimeOut()!=null||"".equals(config.getConnectTimeOut())){
			String connectTimeOutStr=config.getConnectTimeOut();
			connectTimeOut=getConfigIntParam("connectTimeOut", connectTimeOutStr, connectTimeOut);
		}
	}

}
