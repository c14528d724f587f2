/*
 * Package-private Authentication that code in this package fills through package-level setters.
 * The three strings start empty and the bindings list starts empty, so their getters return an
 * empty string or an empty iterator until set. authInstant and subject start null. Bindings only
 * accumulate: addBinding appends and nothing removes one.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.Authentication;
import cn.com.talvevo.assp.ias.saml.api.Subject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class DefaultAuthentication implements Authentication {

	private static final long serialVersionUID = 4711891280440774195L;
	
	private Date authInstant;
	private String authMethod = "";
	private List bindings = new ArrayList();
	private Subject subject;
	private String subjectDNS = "";
	private String subjectIP = "";

	public Date getAuthInstant() {
		return authInstant;
	}

	public String getAuthMethod() {
		return authMethod;
	}

	/**
	 * Iterates the internal list in insertion order.
	 */
	public Iterator getBindings() {
		return bindings.iterator();
	}

	public Subject getSubject() {
		return subject;
	}

	public String getSubjectDNS() {
		return subjectDNS;
	}

	public String getSubjectIP() {
		return subjectIP;
	}

	void setAuthInstant(Date authInstant) {
		this.authInstant = authInstant;
	}

	void setAuthMethod(String authMethod) {
		this.authMethod = authMethod;
	}

	void addBinding(Object binding) {
		bindings.add(binding);
	}

	void setSubject(Subject subject) {
		this.subject = subject;
	}

	void setSubjectDNS(String subjectDNS) {
		this.subjectDNS = subjectDNS;
	}

	void setSubjectIP(String subjectIP) {
		this.subjectIP = subjectIP;
	}

}
