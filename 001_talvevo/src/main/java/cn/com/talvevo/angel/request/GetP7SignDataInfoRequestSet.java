package cn.com.talvevo.angel.request;

/**
 * Reads one item of a PKCS#7 signature.
 */
public class GetP7SignDataInfoRequestSet extends WSRequestSet {

	/**
	 * @param pkcs7SignData
	 *            Base64 PKCS#7
	 */
	public void setPkcs7SignData(String pkcs7SignData) {
		put("Pkcs7SignData", pkcs7SignData);
	}

	/**
	 * @param type
	 *            item number, 1 to 3
	 */
	public void setType(String type) {
		put("Type", type);
	}
}
