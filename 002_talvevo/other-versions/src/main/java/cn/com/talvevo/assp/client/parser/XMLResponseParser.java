/*
 * Base class that turns a response XML document into a ResponseSet, with subclasses supplying
 * parse for their own service. The String entry point returns null on null or blank input,
 * otherwise encodes the text as UTF-8 and passes it to the stream entry point. That one builds a
 * SimpleElement tree and looks only at the first child of the root, which must be a Response
 * element with a non-empty svcid. "errBussiness" routes it to parserErrorRespMsg and any other id
 * to the subclass parse.
 */
package cn.com.talvevo.assp.client.parser;

import cn.com.talvevo.assp.client.response.ExceptionRespSet;
import cn.com.talvevo.assp.client.response.ResponseSet;
import cn.com.talvevo.assp.css.client.CSSException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 响应xml报文解析
 */
public abstract class XMLResponseParser {
	
	
	/**
	 * 获取当前的类名
	 */
	public final static String CLASS_NAME = XMLResponseParser.class.getName();
	
	/**
	 * 解析响应报文 ，返回响应对象
	 * @param _xmlStr 响应报文
	 * @return
	 * @throws CSSException   产生CSS异常时抛出
	 */
	public ResponseSet parserXML ( String _xmlStr ) throws CSSException{
		
		ByteArrayInputStream vByteArrayInputStream  = null;
		ResponseSet vResponseSet = null;
		// Blank means empty after trim, so "  " returns null without any parsing.
		if(_xmlStr == null || _xmlStr.trim().length() == 0){
			return null;
		}
		try {
			vByteArrayInputStream = new ByteArrayInputStream(_xmlStr.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new CSSException("-10700000",e.getMessage(),e);
		}
		vResponseSet = parserXML(vByteArrayInputStream);
		
		return vResponseSet;		
	}
	
	/**
	 * 解析响应报文 ，返回响应对象
	 * @param _in 响应报文
	 * @return
	 * @throws CSSException  产生CSS异常时抛出
	 */
	public ResponseSet parserXML ( InputStream _in ) throws CSSException {
		
		BufferedReader vBufferedReader = null;
		ResponseSet vRespSet = null;
		try{
			SimpleDOMParser vDOMParser = null;
			// Decoding as UTF-8 matches how parserXML(String) encodes the text.
			vBufferedReader = new BufferedReader(new InputStreamReader(_in, "UTF-8"));
			vDOMParser = new SimpleDOMParser();	
			SimpleElement tRootse = vDOMParser.parse(vBufferedReader);
			SimpleElement tSe = null;
			
			//解析响应服务ID，只处理第一个子元素
			String tStr = null;
			Object[] tObjse = tRootse.getChildElements();
			// A root without children skips every check and returns null.
			if (tObjse.length > 0) {
				tSe = (SimpleElement) tObjse[0];				
				if ( (tSe == null) || (!tSe.getTagName().equals("Response"))) {
					throw new CSSException("-10700104",
											"报文中未取到服务请求ID！");
				}
				
				tStr = tSe.getAttribute("svcid");
				if ((tStr == null) || (tStr.length() == 0)) {
					throw new CSSException("-10700104",
											"报文中未取到服务请求ID！");
					
				} 
				 //解析响应报文
				if(tStr.equals("errBussiness")) {
					vRespSet = parserErrorRespMsg(tSe);
				}else{
					// Subclasses receive the Response element itself, not the document root.
					vRespSet = parse(tSe); 
				}
			}	
		} catch(IOException ex){
			throw new CSSException("");
		}
		return vRespSet;
	}
	
	/**
	 * 解析响应报文
	 * @param _selement 带解析的xml元素
	 * @return
	 * @throws IOException
	 */
	protected abstract ResponseSet parse(SimpleElement _selement) throws IOException;
	
	/**
	 * 解析错误信息,获取错误码
	 * @param _selement 错误信息元素
	 * @return
	 */
	public ResponseSet parserErrorRespMsg(SimpleElement _selement)	{
		
		// Only the errcode attribute of Exception children is read; with several, the last one's
		// code is kept.
		ResponseSet _response = new ExceptionRespSet(0,"1.0");		
		Object[] vObjse = _selement.getChildElements();
		SimpleElement vSimElement = null;
		for(int j = 0; j < vObjse.length; j++){		
			vSimElement = (SimpleElement) vObjse[j];
			String tStr = null;
			if((vSimElement != null) && vSimElement.getTagName().equals("Exception")) {
				
				tStr = vSimElement.getAttribute("errcode");
				_response.setErrorCode(tStr);
				
			}
		}
		return _response;
	}
}
