package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Representation of a SAML assertion for transmission between SAML authorities.
 * <p>
 * 
 */
public interface Assertion extends Serializable {

	/**
	 * Get the identifier for the assertion.
	 * 
	 * @return The assertion identifier.
	 */
	public String getAssertionId();

	/**
	 * Get the assertion issuer.
	 * 
	 * @return The assertion issuer.
	 */
	public String getIssuer();

	/**
	 * Get the assertion issuance value.
	 * 
	 * @return The assertion issuance time.
	 */
	public Date getIssueInstant();

	/**
	 * Returns the assertion validity start time.
	 * 
	 * @return The assertion start time.
	 */
	public Date getNotBefore();

	/**
	 * Returns the assertion validity end time.
	 * 
	 * @return The assertion end time.
	 */
	public Date getNotOnOrAfter();

	/**
	 * Returns the authentication associated with this assertion, if any.
	 * 
	 * @return Authentication for this assertion or null
	 */
	public Authentication getAuthentication();
}
