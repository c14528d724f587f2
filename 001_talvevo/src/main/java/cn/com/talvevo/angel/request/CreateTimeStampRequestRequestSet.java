package cn.com.talvevo.angel.request;

/**
 * Builds an RFC 3161 time-stamp request for a SHA-1 digest.
 */
public class CreateTimeStampRequestRequestSet extends WSRequestSet {

	/**
	 * @param plainData
	 *            Base64 of the SHA-1 digest
	 */
	public void setPlainData(String plainData) {
		put("PlainData", plainData);
	}
}
