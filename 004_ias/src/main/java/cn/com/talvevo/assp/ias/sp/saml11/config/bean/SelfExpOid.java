package cn.com.talvevo.assp.ias.sp.saml11.config.bean;

/**
 * A self-defined certificate extension to parse: its OID (value) and the attribute name and
 * namespace it is given.
 */
public class SelfExpOid {

	private final String name;

	private final String namespace;

	private final String value;

	public SelfExpOid(String name, String namespace, String value) {
		this.name = name;
		this.namespace = namespace;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getValue() {
		return value;
	}
}
