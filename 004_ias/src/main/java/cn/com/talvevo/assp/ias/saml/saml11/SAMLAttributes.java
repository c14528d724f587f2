package cn.com.talvevo.assp.ias.saml.saml11;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user attributes of a sign-in: the values of each attribute, found by name and namespace.
 */
public class SAMLAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map attributes = new HashMap();

	/**
	 * Sets the values of an attribute: a List as it is, any other value as a list of one.
	 */
	public void setAttribute(String name, String namespace, Object value) {
		List values = value instanceof List ? (List) value : new ArrayList();
		if (!(value instanceof List)) {
			values.add(value);
		}
		attributes.put(new SAMLAttributeName(name, namespace), values);
	}

	/**
	 * The values of an attribute, null if it is not set.
	 */
	public List getAttributeValue(String name, String namespace) {
		return (List) attributes.get(new SAMLAttributeName(name, namespace));
	}

	/**
	 * The name and namespace of an attribute.
	 */
	public static class SAMLAttributeName implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;

		private final String namespace;

		public SAMLAttributeName(String name, String namespace) {
			this.name = name;
			this.namespace = namespace;
		}

		public String getName() {
			return name;
		}

		public String getNamespace() {
			return namespace;
		}

		public boolean equals(Object o) {
			return o instanceof SAMLAttributeName && String.valueOf(name).equals(String.valueOf(((SAMLAttributeName) o).name))
					&& String.valueOf(namespace).equals(String.valueOf(((SAMLAttributeName) o).namespace));
		}

		public int hashCode() {
			return String.valueOf(name).hashCode() * 31 + String.valueOf(namespace).hashCode();
		}
	}
}
