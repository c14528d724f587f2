package cn.com.talvevo.angel.request;

/**
 * Symmetric decryption with a key given by the caller.
 */
public class WSSymmDecryptRequestSet extends WSRequestSet {

	/**
	 * @param symmKey
	 *            Base64 of the key bytes
	 */
	public void setSymmKey(String symmKey) {
		put("SymmKey", symmKey);
	}

	/**
	 * @param encryptData
	 *            Base64 cipher text
	 */
	public void setEncryptData(String encryptData) {
		put("EncryptData", encryptData);
	}
}
