package cn.com.talvevo.angel.request;

/**
 * Symmetric encryption with a key given by the caller.
 */
public class WSSymmEncryptRequestSet extends WSRequestSet {

	/**
	 * @param symmKey
	 *            Base64 of the key bytes
	 */
	public void setSymmKey(String symmKey) {
		put("SymmKey", symmKey);
	}

	/**
	 * @param plainData
	 *            Base64 of the data
	 */
	public void setPlainData(String plainData) {
		put("PlainData", plainData);
	}
}
