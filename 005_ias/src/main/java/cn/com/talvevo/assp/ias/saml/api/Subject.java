package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Representation of an assertion subject for inclusion in a {@link Assertion}.
 * <p>
 */
public interface Subject extends Serializable {

	/**
	 * Returns the confirmation methods of the subject.
	 * 
	 * @return Iterator of zero or more confirmation methods
	 */
	public Iterator getConfirmationMethods();

	/**
	 * Returns the subject represented by the name identifier.
	 * 
	 * @return A {@link NameIdentifier}
	 */
	public NameIdentifier getIdentifier();

	
}
