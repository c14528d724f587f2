package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

/**
 * Representation of a SAML authentication statement for inclusion in a
 * {@link Assertion}.
 * <p>
 * 
 */
public interface Authentication extends Serializable {

	/**
	 * Returns the subject to which the authentication applies.
	 * 
	 * @return Subject to which it applies.
	 */
	public Subject getSubject();

	/**
	 * Returns the IP address of the subject when authentication was regarded as
	 * complete.
	 * 
	 * @return The IP address.
	 */
	public String getSubjectIP();

	/**
	 * Returns the DNS name of the subject when authentication was regarded as
	 * complete.
	 * 
	 * @return The DNS name.
	 */
	public String getSubjectDNS();

	/**
	 * Returns the authentication method used on the subject.
	 * 
	 * @return The method
	 */
	public String getAuthMethod();

	/**
	 * Returns the time at which authentication took place.
	 * 
	 * @return Time as Date
	 */
	public Date getAuthInstant();

	/**
	 * Returns an iterator of any bindings created with this authentication.
	 * 
	 * @return An iterator of bindings
	 */
	public Iterator getBindings();

}
