package cn.com.talvevo.angel.request;

/**
 * Reads one item of an XML signature.
 */
public class WSParseXMLSignedDataRequestSet extends WSRequestSet {

	/**
	 * @param base64XMLSignedData
	 *            Base64 of the signed XML's UTF-8 bytes
	 */
	public void setBase64XMLSignedData(String base64XMLSignedData) {
		put("Base64XMLSignedData", base64XMLSignedData);
	}

	/**
	 * @param type
	 *            item number, 1 to 6
	 */
	public void setType(short type) {
		put("Type", String.valueOf(type));
	}
}
