package cn.com.talvevo.angel.request;

/**
 * Asks the service to answer a time-stamp request with a time-stamp token.
 */
public class CreateTimeStampResponseRequestSet extends WSRequestSet {

	/**
	 * @param timeStampRequest
	 *            Base64 DER time-stamp request
	 */
	public void setTimeStampRequest(String timeStampRequest) {
		put("TimeStampRequest", timeStampRequest);
	}
}
