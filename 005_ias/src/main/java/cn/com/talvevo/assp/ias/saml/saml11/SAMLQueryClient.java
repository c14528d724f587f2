package cn.com.talvevo.assp.ias.saml.saml11;

import org.opensaml.SAMLBinding;
import org.opensaml.SAMLBindingFactory;
import org.opensaml.SAMLException;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;

/**
 * Sends a SAML request to a query service over the SAML 1.1 SOAP binding.
 */
public class SAMLQueryClient {

	/**
	 * Posts request to url and returns the parsed response. Transport errors and SOAP faults
	 * are thrown as SAMLException.
	 */
	public static SAMLResponse query(String url, SAMLRequest request) throws SAMLException {
		return SAMLBindingFactory.getInstance(SAMLBinding.SOAP).send(url, request);
	}
}
