/*
 * Package-private AuthorizationDecision in which actions and evidences accumulate in insertion
 * order through addAction and addEvidence. Decision and resource are plain strings that start
 * null, and calling a setter again replaces the value.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.Action;
import cn.com.talvevo.assp.ias.saml.api.AuthorizationDecision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DefaultAuthorizationDecision implements AuthorizationDecision {

	private static final long serialVersionUID = -7196013538666749713L;
	
	/**
	 * Both lists start empty, so the getters return an empty iterator rather than null when
	 * nothing was added.
	 */
	private List actions = new ArrayList();
	private List evidences = new ArrayList();
	private String decision;
    private String resource;
	

	public String getDecision() {
		return decision;
	}

	public Iterator getActions() {
		return actions.iterator() ;
	}

	public Iterator getEvidences() {
		return evidences.iterator();
	}
	
	public String getResource() {
		return resource;
	}

	void addAction(Action action) {
		actions.add(action) ;
	}
	void setDecision(String decision) {
		this.decision = decision;
	}

	void addEvidence(Object evidence) {
		evidences.add(evidence) ;
	}
	void setResource(String resource) {
		this.resource = resource;
	}
	
}
