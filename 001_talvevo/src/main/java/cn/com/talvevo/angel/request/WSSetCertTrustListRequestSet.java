package cn.com.talvevo.angel.request;

/**
 * Stores a certificate trust list under a name.
 */
public class WSSetCertTrustListRequestSet extends WSRequestSet {

	/**
	 * @param ctlAltName
	 *            name of the list
	 */
	public void setCtlAltName(String ctlAltName) {
		put("CtlAltName", ctlAltName);
	}

	/**
	 * @param ctlContent
	 *            content of the list
	 */
	public void setCtlContent(String ctlContent) {
		put("CtlContent", ctlContent);
	}
}
