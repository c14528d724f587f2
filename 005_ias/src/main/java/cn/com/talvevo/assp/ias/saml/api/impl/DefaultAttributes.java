/*
 * Package-private Attributes that keeps a HashMap from each AttributeDesignator to a List of
 * String values, so lookups depend on the designator's equals and hashCode. Setting a designator
 * again replaces its whole list.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.AttributeDesignator;
import cn.com.talvevo.assp.ias.saml.api.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DefaultAttributes implements Attributes {

	private static final long serialVersionUID = 1745146666149058647L;

	private Map attributes = new HashMap();

	public Iterator getAttributeDesignators() {
		return attributes.keySet().iterator();
	}

	public String getSingleAttributeValue(AttributeDesignator designator) {
		List ls = (List) attributes.get(designator);
		// A missing or empty list gives null; otherwise the first value is returned.
		if (ls != null && ls.size() > 0) {
			return (String) ls.get(0);
		}

		return null;
	}

	public List getAttributeValues(AttributeDesignator designator) {
		// Returns the stored list itself, or null when the designator was never set.
		return (List) attributes.get(designator);
	}

	void setAttribute(AttributeDesignator designator, List values) {
		attributes.put(designator, values);
	}
	
	/**
	 * Wraps one value in a new one-element list, so value x is stored as [x].
	 */
	void setAttribute(AttributeDesignator designator, String value) {
		ArrayList list = new ArrayList();
		list.add(value);
		attributes.put(designator, list);
	}

}
