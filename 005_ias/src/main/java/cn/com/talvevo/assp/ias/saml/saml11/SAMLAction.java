package cn.com.talvevo.assp.ias.saml.saml11;

import org.opensaml.SAMLException;

/**
 * A SAML action, with the action queried when the caller names none.
 */
public class SAMLAction extends org.opensaml.SAMLAction {

	public SAMLAction(String namespace, String data) throws SAMLException {
		super(namespace, data);
	}

	/**
	 * GET in the GET/HEAD/PUT/POST action namespace.
	 */
	public static SAMLAction getDefaultAction() throws SAMLException {
		return new SAMLAction(SAML_ACTION_NAMESPACE_GHPP, "GET");
	}
}
