/*
 * Holds the three parts of a SAML name identifier. Reads go through the public NameIdentifier
 * getters, while the constructor and setters are package-private, so only this package can fill
 * them.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.saml.api.NameIdentifier;

import java.io.Serializable;

/**
 * Mutable NameIdentifier filled by SAMLConvertor. All fields start as null.
 */
class DefaultNameIdentifier implements NameIdentifier, Serializable {

	private static final long serialVersionUID = 3324105766452416397L;

	private String name;
	private String nameQualifier;
	private String format;

	DefaultNameIdentifier() {
	}

	public String getName() {
		return name;
	}
	public String getNameQualifier() {
		return nameQualifier;
	}
	public String getFormat() {
		return format;
	}
	/**
	 * No setter checks its argument, so null is stored as given.
	 */
	void setName(String name) {
		this.name = name;
	}
	void setNameQualifier(String nameQualifier) {
		this.nameQualifier = nameQualifier;
	}
	void setFormat(String format) {
		this.format = format;
	}
}
