/*
 * Client side of a time-stamp service. A concrete subclass is chosen by TSAClientFactory, and all
 * failures are reported as TSAException.
 */
package cn.com.talvevo.tsa.client;

/**
 * 时间戳客户端，由 TSAClientFactory 按配置创建
 * 
 * @see cn.com.talvevo.tsa.client.HttpTSAClientImpl
 */
public abstract class TSAClient {

	public abstract void openSession() throws TSAException;

	public abstract void closeSession() throws TSAException;

	public abstract String getServerVersion() throws TSAException;

	/**
	 * @return 时间戳签名数据
	 */
	public abstract byte[] requestTimeStamp(String digestAlg, byte[] dataBytes) throws TSAException;

	/**
	 * Takes the data itself.
	 */
	public abstract TSASignedResult signTimeStamp(String digestAlgorithm, byte[] dataBytes) throws TSAException;

	/**
	 * Takes a digest that is already computed, in place of the data.
	 */
	public abstract TSASignedResult signTimeStampByDigest(String digestAlgorithm, byte[] digestBytes) throws TSAException;

	public abstract TSAVerifyResult verifyTimeStamp(byte[] tsaData) throws TSAException;

	public abstract byte[] findTimeStampByID(String tsaID) throws TSAException;
}
