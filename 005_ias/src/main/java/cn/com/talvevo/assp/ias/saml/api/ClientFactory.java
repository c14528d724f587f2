/*
 * Returns a new DefaultClient on each call; none are shared.
 */
package cn.com.talvevo.assp.ias.saml.api;

import cn.com.talvevo.assp.ias.saml.api.impl.DefaultClient;

public class ClientFactory {
	
	public final static Client getClient() {
		return new DefaultClient() ;
	}
	
}
