/*
 * Builds the doSymDecrypt request: a DSignContext holding one Request with the cipher text and the
 * key number.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.util.RequestSet;

/**
 * Request body for the doSymDecrypt service. encryptData is expected to be Base64 already.
 */
public class SymmDecryptRequestSet extends RequestSet {

	private static final long serialVersionUID = 1L;

	private String symmKeyNo;

	private String encryptData;

	/**
	 * Both values are appended as they are, without XML escaping. A field that was never set is
	 * written as the text null, so set both before calling.
	 */
	@Override
	public String toXMLString() {
		StringBuffer bf = new StringBuffer(3000);
		// Only a CR follows the declaration, and the rest of the message is on one line.
		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
		bf.append("<DSignContext Version =\"1.0\">");
		bf.append("<Request svcid=\"doSymDecrypt\">");
		bf.append("<EncryptedData>").append(encryptData).append("</EncryptedData>");
		bf.append("<KeyID>").append(symmKeyNo).append("</KeyID>");
		bf.append("</Request>");
		bf.append("</DSignContext>");
		return bf.toString();
	}

	public void setSymmKeyNo(String symmKeyNo) {
		this.symmKeyNo = symmKeyNo;
	}

	public void setEncryptData(String encryptData) {
		this.encryptData = encryptData;
	}
}
