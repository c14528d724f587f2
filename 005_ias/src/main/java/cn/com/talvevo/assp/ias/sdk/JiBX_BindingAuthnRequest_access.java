/*
 * Reads and writes the AuthnRequest element, in no namespace, for the JiBX runtime, and hands its
 * attributes and child content to the AuthnRequest binding methods. isPresent tests whether the
 * parser stands at that element. unmarshal and marshal each walk the start tag, attributes, body
 * and end tag in a fixed order.
 */
package cn.com.talvevo.assp.ias.sdk;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_BindingAuthnRequest_access implements IUnmarshaller, IMarshaller {
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        return ctx.isAt(null, "AuthnRequest");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        AuthnRequest s;
        // A caller-supplied object is filled in place; only a null obj gets a fresh instance.
        if(obj == null) {
            s = AuthnRequest.JiBX_Binding_newinstance_1_0(ctx);
        } else {
            s = (AuthnRequest)obj;
        }

        // Attributes can only be read while the start tag is current, so they are taken before
        // parsing past it to the body.
        ctx.parseToStartTag(null, "AuthnRequest");
        s = s.JiBX_Binding_unmarshalAttr_1_0(ctx);
        ctx.parsePastStartTag(null, "AuthnRequest");
        s = s.JiBX_Binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag(null, "AuthnRequest");
        return s;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx;
        AuthnRequest s = (AuthnRequest)obj;
        // Opens the start tag but leaves it unclosed, so the attribute method can add attributes
        // before closeStartContent seals it.
        ctx.startTagAttributes(0, "AuthnRequest");
        s.JiBX_Binding_marshalAttr_1_0(ctx);
        ctx.closeStartContent();
        s.JiBX_Binding_marshal_1_0(ctx);
        ctx.endTag(0, "AuthnRequest");
    }

    public final boolean isExtension(int index) {
        return true;
    }
}
