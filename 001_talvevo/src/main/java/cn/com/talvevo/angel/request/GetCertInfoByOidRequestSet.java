package cn.com.talvevo.angel.request;

/**
 * Reads the extension of a certificate with the given OID.
 */
public class GetCertInfoByOidRequestSet extends WSRequestSet {

	/**
	 * @param base64EncodeCert
	 *            Base64 certificate
	 */
	public void setBase64EncodeCert(String base64EncodeCert) {
		put("Base64EncodeCert", base64EncodeCert);
	}

	/**
	 * @param oid
	 *            extension OID, dotted
	 */
	public void setOid(String oid) {
		put("Oid", oid);
	}
}
