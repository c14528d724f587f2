package cn.com.talvevo.angel.request;

/**
 * Reads one of the service's certificates.
 */
public class GetServerCertificateRequestSet extends WSRequestSet {

	/**
	 * @param certUsage
	 *            "1" signing, "2" encryption
	 */
	public void setCertUsage(String certUsage) {
		put("CertUsage", certUsage);
	}
}
