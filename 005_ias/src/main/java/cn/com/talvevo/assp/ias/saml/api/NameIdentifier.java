package cn.com.talvevo.assp.ias.saml.api;

import java.security.Principal;

/**
 * A name identifier represents the name principal of a subject within the SAML
 * system.
 * <p>
 * 
 */
public interface NameIdentifier extends Principal {

	/**
	 * Get the namespace in which the name is valid.
	 * 
	 * @return The name qualifier.
	 */
	public String getNameQualifier();

	/**
	 * Get the format of the identifier.
	 * 
	 * @return Format of the identifier.
	 */
	public String getFormat() ;

}
