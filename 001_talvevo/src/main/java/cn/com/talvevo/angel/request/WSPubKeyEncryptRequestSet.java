package cn.com.talvevo.angel.request;

/**
 * Encrypts with the public key of a certificate.
 */
public class WSPubKeyEncryptRequestSet extends WSRequestSet {

	/**
	 * @param base64EncodeCert
	 *            Base64 certificate
	 */
	public void setBase64EncodeCert(String base64EncodeCert) {
		put("Base64EncodeCert", base64EncodeCert);
	}

	/**
	 * @param inData
	 *            the text to encrypt
	 */
	public void setInData(String inData) {
		put("InData", inData);
	}
}
