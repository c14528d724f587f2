/*
 * Turns authentication requests into XML and back through the package's binding helper, checking
 * each request's validity on both paths. Parsing unmarshals first and then validates the result.
 * Writing validates first, so an invalid request is rejected before any byte reaches the stream or
 * buffer. Binding failures surface as InvalidityRequestException with a fixed data binding
 * message.
 */
package cn.com.talvevo.assp.ias.sdk.jibx;

import cn.com.talvevo.assp.ias.sdk.AuthnRequest;
import cn.com.talvevo.assp.ias.sdk.AuthnRequestHandler;
import cn.com.talvevo.assp.ias.sdk.InvalidityRequestException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AuthnRequestHandlerImpl implements AuthnRequestHandler {

	public AuthnRequest parse(InputStream in)
			throws InvalidityRequestException {
		try {
			AuthnRequest request = (AuthnRequest) XMLBinding.unmarshal(in, AuthnRequest.class);
			request.checkValidity();
			return request;
		} catch (BindingException e) {
			throw new InvalidityRequestException()
					.setErrorMessage("Data binding error");
		}
	}

	public byte[] toByteArray(AuthnRequest request)
			throws InvalidityRequestException {
		// Validation runs before the buffer is created, and the two-argument marshal produces
		// unindented output.
		request.checkValidity();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			XMLBinding.marshal(request, baos);
		} catch (BindingException e) {
			throw new InvalidityRequestException()
					.setErrorMessage("Data binding error");
		}
		return baos.toByteArray();
	}

	public void write(AuthnRequest request, OutputStream out)
			throws InvalidityRequestException {
		write(request, out, false);
	}

	public void write(AuthnRequest request, OutputStream out, boolean pretty)
			throws InvalidityRequestException {
		// This check runs before validation, so a null stream fails even when the request is also
		// invalid.
		if (out == null)
			throw new NullPointerException();

		request.checkValidity();
		try {
			XMLBinding.marshal(request, out, pretty);
		} catch (BindingException e) {
			throw new InvalidityRequestException()
					.setErrorMessage("Data binding error");
		}
	}

}
