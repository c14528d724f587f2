package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Represents a SAML authorization decision statement for inclusion in a
 * {@link Assertion}.
 * <p>
 * 
 */
public interface AuthorizationDecision extends Serializable {

	/**
	 * Returns the actions the decision applies to.
	 * @return An iterator of zero or more Action
	 */
	public Iterator getActions();

	/**
	 * Returns the decision made.
	 * @return The decision
	 */
	public String getDecision() ;
	
	/**
	 * Returns the set of evidence presented or an empty iterator for none. 
	 * 
	 * @return Returns an iterator of evidence objects.
	 */
	public Iterator getEvidences();

	/**
	 * Returns the resource the request applied to.
	 * @return The resource.
	 */
	public String getResource();
	
}
