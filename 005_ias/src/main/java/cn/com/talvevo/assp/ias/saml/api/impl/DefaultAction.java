/*
 * Package-private Action whose namespace and data are filled through package-level setters. Code
 * outside this package can read them but cannot change them.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.Action;

class DefaultAction implements Action {

	private static final long serialVersionUID = -5607804307420223419L;
	
	private String data;
	private String namespace;
	
	public String getData() {
		return data;
	}
	public String getNamespace() {
		return namespace;
	}
	void setData(String data) {
		this.data = data;
	}
	void setNamespace(String namespace) {
		this.namespace = namespace;
	}

}
