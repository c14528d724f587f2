package cn.com.talvevo.angel.request;

/**
 * Reads one item of a certificate.
 */
public class GetCertInfoRequestSet extends WSRequestSet {

	/**
	 * @param base64EncodeCert
	 *            Base64 certificate
	 */
	public void setBase64EncodeCert(String base64EncodeCert) {
		put("Base64EncodeCert", base64EncodeCert);
	}

	/**
	 * @param type
	 *            item number, 1 to 40
	 */
	public void setType(String type) {
		put("Type", type);
	}
}
