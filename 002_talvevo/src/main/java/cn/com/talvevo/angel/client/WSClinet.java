/*
 * Sends a request's XML to a server URL taken from the WSConfig given to the constructor and
 * parses the reply into a ResponseSet. A CSSException from sending or parsing is not thrown but
 * stored as error code and description on a fresh ResponseSet.
 */
package cn.com.talvevo.angel.client;

import cn.com.talvevo.angel.request.WSRequestSet;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.communication.EnvelopRequestClient;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

public class WSClinet {
	private WSConfig config;

	public WSClinet(WSConfig config){
		this.config=config;
	}
	public ResponseSet requestWS(WSRequestSet request) throws CSSException {
		String reqXML = request.write2XMLString();
		ResponseSet response = new ResponseSet();
		try {
			// If send or parse fails, response is still the empty ResponseSet from above, so
			// callers detect failure through its error code; errors from write2XMLString happen
			// before the try and propagate.
			String resStr =EnvelopRequestClient.send(config.getServerURL(), reqXML);
			ResponseParser parser = new ResponseParser();
			response = parser.parserXML(resStr);		
		} catch (CSSException e) {
			response.setErrCode(e.getCode());
			response.setErrDesc(e.getDescription());
			System.out.println("Send request to server or parse response occure error"+e.getDescription());
		}
		return response;
	}

	/**
	 * Same as requestWS, but sent to ServerURL2, the address of the time-stamp services.
	 */
	public ResponseSet timeStampWS(WSRequestSet request) throws CSSException {
		String reqXML = request.write2XMLString();
		ResponseSet response = new ResponseSet();
		try {
			String resStr = EnvelopRequestClient.send(config.getServerURL2(), reqXML);
			response = new ResponseParser().parserXML(resStr);
		} catch (CSSException e) {
			response.setErrCode(e.getCode());
			response.setErrDesc(e.getDescription());
		}
		return response;
	}
}
