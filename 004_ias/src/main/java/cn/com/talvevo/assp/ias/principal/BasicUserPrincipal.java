/*
 * Holds a user's name and named attributes in a HashMap, so an unset attribute reads as null and
 * setting one again replaces its value.
 */
package cn.com.talvevo.assp.ias.principal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user principal holding its attributes in a map.
 */
public class BasicUserPrincipal implements UserPrincipal, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private final Map attributes = new HashMap();

	public BasicUserPrincipal() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Gives the name, null until setName is called.
	 */
	public String toString() {
		return name;
	}
}
