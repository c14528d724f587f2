package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSParseXMLSignedData service.
 */
public class WSParseXMLSignedDataResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return the requested item of the XML signature */
	public String getParsedInfo() {
		return getItem("parsedinfo");
	}
}
