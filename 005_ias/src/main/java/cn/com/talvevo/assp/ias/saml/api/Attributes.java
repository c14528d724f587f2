package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Values are grouped by AttributeDesignator, and a designator may hold several values. Both
 * lookups return null for an unknown designator rather than an empty result.
 */
public interface Attributes extends Serializable {

	/**
	 * Get the set of AttributeDesignator objects for this statement.
	 * 
	 * @return An Iterator over {@link AttributeDesignator}objects of the
	 *         attributes associated with this statement.
	 */
	public Iterator getAttributeDesignators();

	/**
	 * Gets a single attribute value, from the list of attribute values for the
	 * attribute as defined by the supplied AttributeDesignator.
	 * 
	 * @param designator
	 *            An attribute descriptor.
	 * @return The attribute found by the supplied descriptor, or null if not
	 *         found.
	 */
	public String getSingleAttributeValue(AttributeDesignator designator);

	/**
	 * Gets a list of attribute values for the attribute as defined by the
	 * supplied AttributeDesignator.
	 * 
	 * @param designator
	 * @return The List of attribute values found by the supplied descriptor, or
	 *         null if not found.
	 */
	public List getAttributeValues(AttributeDesignator designator);
}
