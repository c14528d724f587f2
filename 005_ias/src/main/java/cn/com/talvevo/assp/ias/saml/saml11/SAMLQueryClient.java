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
	 * are thrown as SAMLException. A reply whose status is not Success, which OpenSAML throws as a
	 * plain SAMLException while parsing, comes back as a response holding that status.
	 */
	public static SAMLResponse query(String url, SAMLRequest request) throws SAMLException {
		try {
			return SAMLBindingFactory.getInstance(SAMLBinding.SOAP).send(url, request);
		} catch (SAMLException e) {
			if (e.getClass() != SAMLException.class || e.getException() != null) {
				throw e;
			}
			return new SAMLResponse(request.getId(), null, null, e);
		}
	}
}
