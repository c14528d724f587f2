package cn.com.talvevo.assp.ias.principal;

import java.security.Principal;

/**
 * The signed-in user as the agent hands it to the application: a name and named attributes
 * (e.g. "_saml_id", "_saml_statement_attributes").
 */
public interface UserPrincipal extends Principal {

	String getName();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
