/*
 * Converts between opensaml objects and this package's API types, so DefaultClient hands no
 * opensaml classes to its callers. Name identifiers and subjects convert in both directions, while
 * assertions, authentication statements, authorization decisions and actions convert only from
 * opensaml inward. getAssertion builds on getAuthentication, which builds on getSubject.
 * getAuthorizationDecision calls getAssertion for evidence, so nested assertions are converted
 * recursively.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.Action;
import cn.com.talvevo.assp.ias.saml.api.Assertion;
import cn.com.talvevo.assp.ias.saml.api.Authentication;
import cn.com.talvevo.assp.ias.saml.api.AuthorizationDecision;
import cn.com.talvevo.assp.ias.saml.api.NameIdentifier;
import cn.com.talvevo.assp.ias.saml.api.Subject;
import org.opensaml.SAMLAction;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLAuthorizationDecisionStatement;
import org.opensaml.SAMLException;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLSubject;

import java.util.Iterator;

/**
 * <p>
 * Description: saml convertor class<br>
 * </p>
 */
class SAMLConvertor {

	/**
	 * convert SAMLNameIdentiyf to NameIdentifier
	 */
	static NameIdentifier getNameIdentifier(SAMLNameIdentifier id) {
	    // Copies format, name and qualifier field by field; id must be non-null.
	    DefaultNameIdentifier identifier = new DefaultNameIdentifier();
	    identifier.setFormat(id.getFormat());
	    identifier.setName(id.getName());
	    identifier.setNameQualifier(id.getNameQualifier());
	    return identifier;
	}

	/**
	 * convert NameIdentifier to SAMLNameIdentifier 
	 */
	static SAMLNameIdentifier getSAMLNameIdentifier(NameIdentifier id) {
	    // The mirror of getNameIdentifier, used when building the subject of an outgoing query.
	    SAMLNameIdentifier identifier = new SAMLNameIdentifier();
	    identifier.setFormat(id.getFormat());
	    identifier.setName(id.getName());
	    identifier.setNameQualifier(id.getNameQualifier());
	    return identifier;
	}

	/**
	 * convert Subject to SAMLSbject
	 */
	static SAMLSubject getSAMLSubject(Subject s) throws SAMLException {
	    // s must not be null; a subject without identifier gives one without name identifier.
	    // Confirmation methods are added in the order the iterator yields them.
	    SAMLNameIdentifier id = s.getIdentifier() == null ? null : getSAMLNameIdentifier(s
	            .getIdentifier());
	    SAMLSubject subject = new SAMLSubject();
	    Iterator it = s.getConfirmationMethods();
	    while(it.hasNext()) {
	        String m = (String)it.next();
	        subject.addConfirmationMethod(m);
	    }
	    // A null id leaves the SAMLSubject without a name identifier.
	    subject.setNameIdentifier(id);
	    return subject;
	}

	/**
	 * convert SAMLSubject to Subject
	 */
	static Subject getSubject(SAMLSubject s) {
	    // A subject with only confirmation methods (no name identifier) keeps a null identifier.
	    NameIdentifier id = s.getNameIdentifier() == null ? null : getNameIdentifier(s
	            .getNameIdentifier());
	    // Confirmation methods are copied into the DefaultSubject's list in iterator order.
	    DefaultSubject subject = new DefaultSubject();
	    subject.setIdentifier(id);
	    Iterator it = s.getConfirmationMethods();
	    while(it.hasNext()) {
	        String m = (String)it.next();
	        subject.addConfirmationMethod(m);
	    }
	    return subject;
	}

	/**
	 * convert SAMLAssertion to Authentication
	 */
	static Authentication getAuthentication(SAMLAssertion assertion) {
	    // Scans the statements in order and uses only the first SAMLAuthenticationStatement,
	    // ignoring any later ones. With none it returns null; getAssertion then stores a null
	    // Authentication, which DefaultClient.checkAuthentication rejects.
	    Iterator it = assertion.getStatements();
	    DefaultAuthentication auth = new DefaultAuthentication();
	    SAMLAuthenticationStatement s = null;
	    do {
	        if(!it.hasNext())
	            break;
	        Object statement = it.next();
	        if(statement instanceof SAMLAuthenticationStatement) {
	            s = (SAMLAuthenticationStatement)statement;
	            break;
	        }
	    } while(true);
	    if(s == null) {
	        return null;
	    }
	    // Copies every binding; the loop body is empty because addBinding runs as the update step.
	    for(it = s.getBindings(); it.hasNext(); auth.addBinding(it.next()));
	    auth.setAuthInstant(s.getAuthInstant());
	    auth.setAuthMethod(s.getAuthMethod());
	    auth.setSubject(SAMLConvertor.getSubject(s.getSubject()));
	    auth.setSubjectDNS(s.getSubjectDNS());
	    auth.setSubjectIP(s.getSubjectIP());
	    return auth;
	}
	
	/**
	 * convert SAMLAction to Action
	 * 
	 * @param act SAMLAction
	 * @return Action
	 */
	static Action getAction(SAMLAction act){
	    DefaultAction action = new DefaultAction();
	    action.setData(act.getData());
	    action.setNamespace(act.getNamespace());
	    return action;
	}

	/**
	 * convert SAMLAssertion(AuthorizationDecision) to AuthorizationDecision
	 * 
	 * @param assertion SAMLAssertion(AuthorizationDecision)
	 * @return AuthorizationDecision
	 */
	static AuthorizationDecision getAuthorizationDecision(SAMLAssertion assertion){
	    // Like getAuthentication, this uses only the first authorization decision statement and
	    // returns null if the assertion has none.
	    Iterator it = assertion.getStatements();
	    SAMLAuthorizationDecisionStatement s = null;
	    do {
	        if(!it.hasNext())
	            break;
	        Object statement = it.next();
	        if(statement instanceof SAMLAuthorizationDecisionStatement) {
	            s = (SAMLAuthorizationDecisionStatement)statement;
	            break;
	        }
	    } while(true);
	    if(s == null) {
	        return null;
	    }
	    DefaultAuthorizationDecision authz = new DefaultAuthorizationDecision();
	    authz.setDecision(s.getDecision());
	    authz.setResource(s.getResource());
	    // Each action is cast to the opensaml SAMLAction and converted, keeping its order.
	    for(it = s.getActions(); it.hasNext(); authz.addAction(getAction((SAMLAction)it.next())));
	    for(it = s.getEvidence(); it.hasNext();) {
	        Object evidence = it.next();
	        // String evidence is kept as it is, assertion evidence is converted through
	        // getAssertion, and evidence of any other type is dropped.
	        if(evidence instanceof String) {
	            authz.addEvidence(evidence);
	        } else if(evidence instanceof SAMLAssertion) {
	            authz.addEvidence(getAssertion((SAMLAssertion)evidence));
	        }
	    }
	    return authz;
	}

	/**
	 * convert SAMLAssertion to Assertion
	 * @param assertion SAMLAssertion
	 * @return Assertion
	 */
	static Assertion getAssertion(SAMLAssertion assertion){
	    // auth is null when the assertion has no authentication statement; the ID, issuer, issue
	    // instant and validity dates are copied either way.
	    Authentication auth = getAuthentication(assertion);
	    DefaultAssertion a = new DefaultAssertion();
	    a.setAssertionId(assertion.getId());
	    a.setAuthentication(auth);
	    a.setIssueInstant(assertion.getIssueInstant());
	    a.setIssuer(assertion.getIssuer());
	    a.setNotBefore(assertion.getNotBefore());
	    a.setNotOnOrAfter(assertion.getNotOnOrAfter());
	    return a;
	}

	/**
	 * A package-private constructor; every method of the class is static.
	 */
	SAMLConvertor() {
	}
}
