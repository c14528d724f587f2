/*
 * Holds a mutable subject: a name identifier plus an ordered list of confirmation methods. The
 * setters are package-private, so SAMLConvertor fills it while callers see only the Subject
 * getters.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.NameIdentifier;
import cn.com.talvevo.assp.ias.saml.api.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DefaultSubject implements Subject {

	public DefaultSubject() {
	}

	/**
	 * Iterates the live list in insertion order, with duplicates kept.
	 */
	public Iterator getConfirmationMethods() {
	    return confirmationMethods.iterator();
	}

	public NameIdentifier getIdentifier() {
	    return identifier;
	}

	void setIdentifier(NameIdentifier identifier) {
	    this.identifier = identifier;
	}

	void addConfirmationMethod(String method) {
	    confirmationMethods.add(method);
	}

	private List confirmationMethods = new ArrayList();
	private NameIdentifier identifier;
	private static final long serialVersionUID = 5087655018708687389L;
}
