/*
 * Package-private Assertion that code in this package fills through package-level setters and that
 * others read through the public interface getters. Every field starts null except assertionId,
 * which starts empty, so an assertion whose id was never set returns an empty string. Date objects
 * passed in are stored and returned as the same references, so changing one later also changes the
 * assertion.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.Assertion;
import cn.com.talvevo.assp.ias.saml.api.Authentication;

import java.util.Date;

class DefaultAssertion implements Assertion {

	private static final long serialVersionUID = -4860183973155847962L;

	private String assertionId = "";
	private Authentication authentication;
	private Date issueInstant;
	private String issuer;
	private Date notBefore;
	private Date notOnOrAfter;

	public String getAssertionId() {
		return assertionId;
	}

	public Authentication getAuthentication() {
		return authentication;
	}

	public Date getIssueInstant() {
		return issueInstant;
	}

	public String getIssuer() {
		return issuer;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public Date getNotOnOrAfter() {
		return notOnOrAfter;
	}

	void setAssertionId(String assertionId) {
		this.assertionId = assertionId;
	}

	/**
	 * Null is accepted, and getAuthentication then returns null as the interface allows.
	 */
	void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}

	void setIssueInstant(Date issueInstant) {
		this.issueInstant = issueInstant;
	}

	void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	void setNotOnOrAfter(Date notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

}
