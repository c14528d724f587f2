/*
 * Turns a RequestSet into XML, posts it to the Config's server URL through
 * EnvelopRequestClient.send, and parses the reply into a ResponseSet with ResponseParser.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.assp.css.client.communication.EnvelopRequestClient;
import cn.com.talvevo.assp.css.util.RequestSet;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

/**
 *  对称加密操作类<br>
 * 该类通过构造一个 requestSet 请求发送到 server 端<br>
 * 该类包含 config 参数<br>
 */
public class SymmEncryptClient {		
	public Config config;
	public SymmEncryptClient(Config myconfig) {	
		this.config = myconfig;
	}	
	public ResponseSet requestSymmEncrypt(RequestSet request ){
		String reqXML = request.toXMLString();
		// Starts as an empty ResponseSet so that, if a CSSException is caught, the caller still
		// gets an object carrying the error code and description instead of an exception.
		ResponseSet response = new ResponseSet(); 	
		try {
			String resStr = EnvelopRequestClient.send(config.getServerUrl(),reqXML);			
			ResponseParser parser = new ResponseParser();
			response = parser.parserXML(resStr);
		} catch (CSSException e) {
			response.setErrCode(e.getCode());
			response.setErrDesc(e.getDescription());			
			System.out.println("Send request to server or parse response occure error"+e.getDescription());
		}
		return response;
	}
}
