package cn.com.talvevo.angel.request;

/**
 * Deletes a named certificate trust list.
 */
public class WSDelCertTrustListRequest extends WSRequestSet {

	/**
	 * @param ctlAltName
	 *            name of the list
	 */
	public void setCtlAltName(String ctlAltName) {
		put("CtlAltName", ctlAltName);
	}
}
