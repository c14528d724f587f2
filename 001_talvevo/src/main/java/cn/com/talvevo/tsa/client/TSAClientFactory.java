/*
 * Builds an HttpTSAClientImpl from a Properties set. ServerURL2 is used when it is present and
 * non-empty, otherwise ServerURL. TSAType comes from the properties, with the TSAType system
 * property as the fallback.
 */
package cn.com.talvevo.tsa.client;

import java.util.Properties;

public class TSAClientFactory {

	private Properties props = new Properties();

	protected TSAClientFactory(Properties props) {
		this.props = props;
	}

	/**
	 * 得到工厂操作的对象
	 * @return 工厂操作的对象
	 */
	public static TSAClientFactory newInstance(Properties props) {

		return new TSAClientFactory(props);
	}

	/**
	 * 根据配置创建TSA客户端，优先使用ServerURL2
	 */
	public TSAClient getTSAClient() {

		String serverURL = props.getProperty("ServerURL");
		String serverURL2 = props.getProperty("ServerURL2");
		HttpTSAClientImpl client = null ;
		if(serverURL2 != null&&serverURL2 != ""&&!serverURL2.equals(""))
			client = new HttpTSAClientImpl(serverURL2);
		else
			client = new HttpTSAClientImpl(serverURL);
		// If neither source sets TSAType, the client's type stays null, so no rfc3161 digest step
		// runs.
		String tsaType = props.getProperty("TSAType", System
				.getProperty("TSAType"));
		client.setTsaType(tsaType);
		
		return client;

	}

}
