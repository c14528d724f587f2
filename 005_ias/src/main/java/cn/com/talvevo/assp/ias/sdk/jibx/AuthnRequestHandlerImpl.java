package cn.com.talvevo.assp.ias.sdk.jibx;

import cn.com.talvevo.assp.ias.sdk.AuthnRequest;
import cn.com.talvevo.assp.ias.sdk.AuthnRequestHandler;
import cn.com.talvevo.assp.ias.sdk.InvalidityRequestException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AuthnRequestHandlerImpl implements AuthnRequestHandler {

	/**
	 * Holds the resolved AuthnRequest class, so Class.forName runs only until the first parse
	 * stores it here.
	 */
	static Class requestClass;

	public AuthnRequest parse(InputStream in)
			throws InvalidityRequestException {
		try {
			Class type = requestClass;
			if (type == null) {
				try {
					type = Class.forName("cn.com.talvevo.assp.ias.sdk.AuthnRequest");
				} catch (ClassNotFoundException e) {
					// A missing AuthnRequest class surfaces as an Error, not as an invalid
					// request.
					throw new NoClassDefFoundError(e.getMessage());
				}
				requestClass = type;
			}
			AuthnRequest request = (AuthnRequest) XMLBinding.unmarshal(in, type);
			// Runs after binding, so XML that parses but breaks the request's own rules still
			// fails here.
			request.checkValidity();
			return request;
		} catch (BindingException e) {
			// Any binding failure becomes this fixed message, and the original cause is not
			// attached.
			throw (InvalidityRequestException) new InvalidityRequestException()
					.setErrorMessage("Data binding error");
		}
	}

	public byte[] toByteArray(AuthnRequest request)
			throws InvalidityRequestException {
		// The request is checked before marshalling begins.
		request.checkValidity();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			XMLBinding.marshal(request, baos);
		} catch (BindingException e) {
			throw (InvalidityRequestException) new InvalidityRequestException()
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
		if (out == null)
			throw new NullPointerException();

		request.checkValidity();
		try {
			XMLBinding.marshal(request, out, pretty);
		} catch (BindingException e) {
			throw (InvalidityRequestException) new InvalidityRequestException()
					.setErrorMessage("Data binding error");
		}
	}

}
