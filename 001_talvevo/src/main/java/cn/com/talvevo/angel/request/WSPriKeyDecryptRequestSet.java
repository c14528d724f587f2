package cn.com.talvevo.angel.request;

/**
 * Decrypts with the service's encryption key.
 */
public class WSPriKeyDecryptRequestSet extends WSRequestSet {

	/**
	 * @param inData
	 *            Base64 cipher text
	 */
	public void setInData(String inData) {
		put("InData", inData);
	}
}
