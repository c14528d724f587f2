/*
 * Reads and writes the AuthnResponse element, in no namespace, for the JiBX runtime, and hands its
 * body to AuthnResponse. This element carries no attributes, so unmarshal steps straight past the
 * start tag and marshal writes a closed start tag before the body.
 */
package cn.com.talvevo.assp.ias.sdk;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_BindingAuthnResponse_access implements IUnmarshaller, IMarshaller {
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        return ctx.isAt(null, "AuthnResponse");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        AuthnResponse s;
        // When obj is null a new AuthnResponse is made; otherwise the given one is filled and
        // returned.
        if(obj == null) {
            s = AuthnResponse.JiBX_Binding_newinstance_1_0(ctx);
        } else {
            s = (AuthnResponse)obj;
        }

        ctx.parsePastStartTag(null, "AuthnResponse");
        s = s.JiBX_Binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag(null, "AuthnResponse");
        return s;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx;
        AuthnResponse s = (AuthnResponse)obj;
        // Namespace index 0 is the empty URI in the factory's table, so the tag is written
        // unqualified.
        ctx.startTag(0, "AuthnResponse");
        s.JiBX_Binding_marshal_1_0(ctx);
        ctx.endTag(0, "AuthnResponse");
    }

    public final boolean isExtension(int index) {
        return true;
    }
}
