package cn.com.talvevo.angel.request;

/**
 * Validates a certificate against the service's trust anchor and revocation list.
 */
public class WSValidateCertRequestSet extends WSRequestSet {

	/**
	 * @param base64EncodeCert
	 *            Base64 certificate
	 */
	public void setBase64EncodeCert(String base64EncodeCert) {
		put("Base64EncodeCert", base64EncodeCert);
	}
}
