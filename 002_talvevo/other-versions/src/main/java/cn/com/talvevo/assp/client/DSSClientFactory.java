/*
 * Builds DSSClient instances from one Properties set, given directly or read from a Config.
 * newClient loads the class named by "dss.client.class", or DSSClientHttpUrlConnectionImpl when
 * that key is absent. It instantiates that class reflectively and hands it the same Properties.
 */
package cn.com.talvevo.assp.client;

import cn.com.talvevo.assp.css.client.Config;

import java.util.Properties;

public class DSSClientFactory {
	private Properties properties;

	protected DSSClientFactory() {
	}

	protected DSSClientFactory(Properties props) {
		this.properties = props;
	}

	public static DSSClientFactory newInstance(Properties props) {
		return new DSSClientFactory(props);
	}

	public static DSSClientFactory newInstance(Config config) {
		Properties props = config.getConfigFileProp();
		return new DSSClientFactory(props);
	}

	public DSSClient newClient() throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		String clientClassName = properties.getProperty("dss.client.class",
				DSSClientHttpUrlConnectionImpl.class.getName());
		Class clazz = Class.forName(clientClassName);
		// The named class needs an accessible no-argument constructor and must implement
		// DSSClient, or the cast throws ClassCastException.
		DSSClient client = (DSSClient) clazz.newInstance();
		client.setProperties(properties);
		return client;
	}
}
