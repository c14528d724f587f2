package cn.com.talvevo.angel.request;

/**
 * Reads a named certificate trust list.
 */
public class WSQueryCertTrustListRequest extends WSRequestSet {

	/**
	 * @param ctlAltName
	 *            name of the list
	 */
	public void setCtlAltName(String ctlAltName) {
		put("CtlAltName", ctlAltName);
	}
}
