package cn.com.talvevo.angel.request;

/**
 * Sets the service's symmetric encryption method.
 */
public class SetEncryptMethodRequestSet extends WSRequestSet {

	/**
	 * @param encryptMethod
	 *            method code, see WSSign.SOF_GetEncryptValues
	 */
	public void setEncryptMethod(String encryptMethod) {
		put("EncryptMethod", encryptMethod);
	}
}
