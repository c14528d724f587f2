/*
 * Turns the body of a signature-verification response into a VSignResponseSet marked with service
 * type 2. parse walks the children of the response element: a verifyDSignResult element sets the
 * success flag and, on failure, the error code and message, while a ReturnContent element is
 * handed to parserRtnInfo4Verify. That method reads DSInfo and DSCertInfo children through
 * getItemMap4Verify, which gathers Item elements into a name-to-text map and may set the
 * source-data reader itself when plain data is sent as a stream.
 */
package cn.com.talvevo.assp.client.parser;

import cn.com.talvevo.assp.client.response.ResponseSet;
import cn.com.talvevo.assp.client.response.VSignResponseSet;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

//解析验签接口的响应报文
public class VSignXMLResponseParser extends XMLResponseParser {

	protected ResponseSet parse(SimpleElement _selement) throws IOException {
		
		VSignResponseSet _response = new VSignResponseSet("1.0");
		_response.setSvcType(2);
				
		Object[] vObjse = _selement.getChildElements();
		SimpleElement vSimElement = null;
		
		for(int j = 0; j < vObjse.length; j++){
			
			vSimElement = (SimpleElement) vObjse[j];			
			String tStr = null;
			
			if(vSimElement == null) continue;
			//解析验证结果
			if(vSimElement.getTagName().equals("verifyDSignResult")) {
				
				tStr = vSimElement.getAttribute("status");
				// Boolean's String constructor yields true only for "true" in any letter case, so
				// a missing or different status counts as failure.
				boolean tBoolResult = new Boolean(tStr).booleanValue();
				_response.setSucceed(tBoolResult);
				if(!tBoolResult) {
					tStr = vSimElement.getAttribute("errcode");
					_response.setErrorCode(tStr);
					
					tStr = vSimElement.getAttribute("errdesc");
					_response.setErrorMessage(tStr);
					
					// Returning here skips later children, so a ReturnContent after a failed
					// result is never read, while one placed before it has already been applied.
					return _response;
				}
			}
			//解析返回报文内容
			else if(vSimElement.getTagName().equals("ReturnContent")) {
				parserRtnInfo4Verify(vSimElement,_response);
			}
		}
		return _response;
	}

	/**
	 * 解析返回签名项
	 * @param _selement
	 * @throws IOException
	 */
	public void parserRtnInfo4Verify(SimpleElement _selement,VSignResponseSet _response) throws IOException {
		
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;
		
		for(int j = 0; j < tobjse.length; j++){
			
			ttse = (SimpleElement) tobjse[j];
			 if(ttse == null) continue;
		   	 if(ttse.getTagName().equals("DSInfo")) {
			   	 HashMap dsInfos = getItemMap4Verify(ttse,_response);
			   	 // An empty DSInfo gives no map and leaves the response fields unset.
			   	 if(dsInfos == null) continue;
			   	 // A plaindata entry is in the map only when its item was not marked as a stream,
			   	 // so this replaces the reader only in the plain-text case.
			   	 if(dsInfos.containsKey("plaindata") && dsInfos.get("plaindata")!=null) {
			   		_response.setSourceDataReader(new StringReader((String)dsInfos.get("plaindata"))); 
			   	 }
			   	 _response.setDigestAlg((String)dsInfos.get("digestalg"));
			   	 if(dsInfos.get("digestdata")!=null) {
			   		 _response.setDigestData(((String)dsInfos.get("digestdata")).getBytes());
			   	 }
			   	 _response.setDsAlg((String)dsInfos.get("dsalg"));
			   	 // Keys are stored lower-cased except fileName, which getItemMap4Verify adds under
			   	 // this mixed-case key after Base64-decoding the attribute.
			   	 _response.setFileName((String) dsInfos.get("fileName"));
				   	_response.setDsCertBase64((String)dsInfos.get("dscert"));
				   	

		   	 } else if (ttse.getTagName().equals("DSCertInfo")) {
		   		 // The map passed here is null when DSCertInfo has no children.
		   		 _response.setDsCertInfo(getItemMap4Verify(ttse,_response));
		   	 }
		}
		ttse = null;
		tobjse = null;
	}
	private HashMap getItemMap4Verify(SimpleElement _selement,VSignResponseSet _response)
						throws IOException {
		HashMap tmap = null;
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;
		String tname = null;
		String tvalue = null;
		// No children gives a null map rather than an empty one.
		if(tobjse != null && tobjse.length > 0){
			tmap = new HashMap(tobjse.length);
			for(int j = 0; j < tobjse.length; j++){
				ttse = (SimpleElement) tobjse[j];
				if(ttse != null && ttse.getTagName().equals("Item")){
					tname = ttse.getAttribute("name");
					if(tname != null && tname.length() > 0){
						// stream="true" on the plaindata item hands its text over as a reader and
						// keeps it out of the map.
						if (tname.equals("plaindata") && ttse.getAttribute("stream") != null && ttse.getAttribute("stream").equalsIgnoreCase("true")) {							
							_response.setSourceDataReader(ttse.getReader4Text());
						} else {
							tvalue = ttse.getText();
							tmap.put(tname.toLowerCase(), tvalue);
						}
					}
					//得到fileName属性的值
					tname = ttse.getAttribute("fileName");
					// Every Item carrying a fileName attribute writes the same key, so the last
					// one wins.
					if(tname != null && tname.length() > 0){
						tmap.put("fileName", new String(Base64.decodeBase64(tname
								.getBytes())));
					}
					
				}
			}
		}
		return tmap;
	}
}
