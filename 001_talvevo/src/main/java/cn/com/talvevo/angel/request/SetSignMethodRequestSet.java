package cn.com.talvevo.angel.request;

/**
 * Sets the service's signing method.
 */
public class SetSignMethodRequestSet extends WSRequestSet {

	/**
	 * @param signMethod
	 *            method code, see WSSign.SOF_GetSignTypeValues
	 */
	public void setSignMethod(String signMethod) {
		put("SignMethod", signMethod);
	}
}
