package cn.com.talvevo.angel.request;

/**
 * Reads one item of a time-stamp token.
 */
public class GetTimeStampInfoRequestSet extends WSRequestSet {

	/**
	 * @param timeStampResult
	 *            Base64 time-stamp token
	 */
	public void setTimeStampResult(String timeStampResult) {
		put("TimeStampResult", timeStampResult);
	}

	/**
	 * @param type
	 *            item number, 1 to 3
	 */
	public void setType(String type) {
		put("Type", type);
	}
}
