/*
 * Sends one symmetric-decryption request as XML to the configured ServerURL through
 * EnvelopRequestClient, and parses the XML reply into a ResponseSet.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.assp.css.client.communication.EnvelopRequestClient;
import cn.com.talvevo.assp.css.util.RequestSet;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

/**
 * 对称解密操作类：把 requestSet 请求发送到 server 端（同 SymmEncryptClient）
 */
public class SymmDecryptClient {
	public Config config;

	public SymmDecryptClient(Config myconfig) {
		this.config = myconfig;
	}

	public ResponseSet requestSymmDecrypt(RequestSet request) {
		String reqXML = request.toXMLString();
		ResponseSet response = new ResponseSet();
		try {
			String resStr = EnvelopRequestClient.send(config.getServerUrl(), reqXML);
			ResponseParser parser = new ResponseParser();
			response = parser.parserXML(resStr);
		} catch (CSSException e) {
			response.setErrCode(e.getCode());
			response.setErrDesc(e.getDescription());
		}
		return response;
	}
}
