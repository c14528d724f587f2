/*
 * Reads and writes authentication responses as XML through the package's binding helper, in the
 * same way as the request handler. Parsing validates the unmarshalled response, and writing
 * validates before marshalling. Binding failures become InvalidityResponseException with a fixed
 * data binding message.
 */
package cn.com.talvevo.assp.ias.sdk.jibx;

import cn.com.talvevo.assp.ias.sdk.AuthnResponse;
import cn.com.talvevo.assp.ias.sdk.AuthnResponseHandler;
import cn.com.talvevo.assp.ias.sdk.InvalidityResponseException;

import java.io.InputStream;
import java.io.OutputStream;

public class AuthnResponseHandlerImpl implements AuthnResponseHandler {

	public AuthnResponse parse(InputStream in)
			throws InvalidityResponseException {
		try {
			AuthnResponse resp = (AuthnResponse) XMLBinding.unmarshal(in, AuthnResponse.class);
			resp.checkValidity();
			return resp;
		} catch (BindingException e) {
			throw new InvalidityResponseException()
					.setErrorMessage("Data binding error");
		}
	}

	public void write(AuthnResponse response, OutputStream out)
			throws InvalidityResponseException {
		write(response, out, false);
	}

	public void write(AuthnResponse response, OutputStream out, boolean pretty)
			throws InvalidityResponseException {
		// This check runs before validation, so a null stream is reported as NullPointerException
		// even for an invalid response.
		if (out == null)
			throw new NullPointerException();

		response.checkValidity();
		try {
			XMLBinding.marshal(response, out, pretty);
		} catch (BindingException e) {
			throw new InvalidityResponseException()
					.setErrorMessage("Data binding error");
		}
	}

}
