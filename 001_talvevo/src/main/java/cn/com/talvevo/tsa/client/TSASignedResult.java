/*
 * Holds a time-stamp result: the service's id for the stamp and the signed bytes.
 */
package cn.com.talvevo.tsa.client;

/**
 * 时间戳签名结果：服务端的时间戳编号和签名数据
 */
public class TSASignedResult {

	private String tsaSid;

	private byte[] signedData;

	public TSASignedResult(String tsaSid, byte[] signedData) {
		this.tsaSid = tsaSid;
		// The array is kept, not copied, so later changes by the caller show through
		// getSignedData.
		this.signedData = signedData;
	}

	public String getTsaSid() {
		return tsaSid;
	}

	public byte[] getSignedData() {
		return signedData;
	}
}
