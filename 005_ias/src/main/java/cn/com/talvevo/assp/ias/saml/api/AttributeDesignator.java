package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;

/**
 * Names an attribute by namespace and name. Two designators are equal when both parts are, so
 * they can key the values of {@link Attributes}.
 */
public class AttributeDesignator implements Serializable {

	private static final long serialVersionUID = -2150286925744939542L;

	private String namespace;

	private String name;

	public AttributeDesignator(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeDesignator)) {
			return false;
		}
		AttributeDesignator other = (AttributeDesignator) obj;
		return same(namespace, other.namespace) && same(name, other.name);
	}

	public int hashCode() {
		return (namespace == null ? 0 : namespace.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
