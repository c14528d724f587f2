/*
 * Reads and writes the ExtensionItem element for X509ExtensionValue, the class at slot 3 in the
 * factory tables. The OID attribute is handled while the start tag is open and the encoded byte
 * content after it. Both unmarshal and marshal keep the order start tag, attributes, body, end
 * tag.
 */
package cn.com.talvevo.assp.ias.sdk;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_BindingX509ExtensionValue_access implements IUnmarshaller, IMarshaller {
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        return ctx.isAt(null, "ExtensionItem");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        X509ExtensionValue s;
        // A null obj gets a new X509ExtensionValue. A non-null one is reused, which is how
        // X509ExtensionValue.unmarshal fills itself.
        if(obj == null) {
            s = X509ExtensionValue.JiBX_Binding_newinstance_1_0(ctx);
        } else {
            s = (X509ExtensionValue)obj;
        }

        ctx.parseToStartTag(null, "ExtensionItem");
        s = s.JiBX_Binding_unmarshalAttr_1_0(ctx);
        ctx.parsePastStartTag(null, "ExtensionItem");
        s = s.JiBX_Binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag(null, "ExtensionItem");
        return s;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx;
        X509ExtensionValue s = (X509ExtensionValue)obj;
        ctx.startTagAttributes(0, "ExtensionItem");
        s.JiBX_Binding_marshalAttr_1_0(ctx);
        // Ends the start tag once OID is written, so the byte content that follows lands in the
        // element body.
        ctx.closeStartContent();
        s.JiBX_Binding_marshal_1_0(ctx);
        ctx.endTag(0, "ExtensionItem");
    }

    public final boolean isExtension(int index) {
        return true;
    }
}
