/*
 * Wraps JiBX so callers only see BindingException. Each call looks up the binding factory for the
 * target class, creates a fresh marshalling or unmarshalling context, and runs it over the given
 * stream. No context is kept between calls, so settings such as indentation apply to one call
 * only.
 */
package cn.com.talvevo.assp.ias.sdk.jibx;

import java.io.InputStream;
import java.io.OutputStream;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

class XMLBinding {

	static Object unmarshal(InputStream in, Class cls)
			throws BindingException {
		IUnmarshallingContext ctx = getUnmarshallingContext(cls);
		try {
			// A null encoding leaves encoding detection to the parser.
			return ctx.unmarshalDocument(in, null);
		} catch (JiBXException e) {
			throw new BindingException();
		}
	}

	static void marshal(Object obj, OutputStream out)
			throws BindingException {
		marshal(obj, out, false);
	}

	static void marshal(Object obj, OutputStream out, boolean format)
			throws BindingException {
		// The runtime class selects the binding, so obj must not be null and its class must have a
		// JiBX binding.
		Class cls = obj.getClass();
		try {
			IMarshallingContext ctx = getMarshallingContext(cls);
			if (format) {
				// Indents four spaces per nesting level, with a newline between elements.
				ctx.setIndent(4, "\n", ' ');
			}
			ctx.marshalDocument(obj, "UTF-8", null, out);
		} catch (JiBXException e) {
			throw new BindingException();
		}
	}

	private static IMarshallingContext getMarshallingContext(Class cls)
			throws BindingException {
		try {
			IBindingFactory factory = getFactory(cls);
			return factory.createMarshallingContext();
		} catch (JiBXException e) {
			throw new BindingException();
		}
	}

	private static IUnmarshallingContext getUnmarshallingContext(Class cls)
			throws BindingException {
		try {
			IBindingFactory factory = getFactory(cls);
			return factory.createUnmarshallingContext();
		} catch (JiBXException e) {
			throw new BindingException();
		}
	}

	private static IBindingFactory getFactory(Class cls) throws JiBXException {
		return BindingDirectory.getFactory(cls);
	}

}
