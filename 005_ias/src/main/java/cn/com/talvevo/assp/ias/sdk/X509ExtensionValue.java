/*
 * Pairs an extension OID string with its raw byte value and binds it to the ExtensionItem element,
 * with the OID as an attribute and the bytes as Serializer-encoded content text. The public
 * unmarshal and marshal methods fetch the access class at slot 3 of the factory tables. That class
 * then calls the attribute and body methods here, start tag first.
 */
package cn.com.talvevo.assp.ias.sdk;

import cn.com.talvevo.assp.ias.sdk.jibx.Serializer;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class X509ExtensionValue implements IUnmarshallable, IMarshallable {
    private String oid;
    private byte[] value;
    /**
     * Names the factory class between bar characters; the JiBX runtime reads this constant to find
     * the binding for this class.
     */
    public static final String JiBX_bindingList = "|cn.com.talvevo.assp.ias.sdk.JiBX_BindingFactory|";

    public X509ExtensionValue() {
    }

    /**
     * Stores the given array reference itself; no copy is made.
     */
    public X509ExtensionValue(String oid, byte[] value) {
        this.oid = oid;
        this.value = value;
    }

    String getOid() {
        return this.oid;
    }

    void setOid(String oid) {
        this.oid = oid;
    }

    byte[] getValue() {
        return this.value;
    }

    void setValue(byte[] value) {
        this.value = value;
    }

    public static X509ExtensionValue JiBX_Binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new X509ExtensionValue();
    }

    public final X509ExtensionValue JiBX_Binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        this.oid = ctx.attributeText(null, "OID");
        ctx.popObject();
        return this;
    }

    public final X509ExtensionValue JiBX_Binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        this.value = Serializer.deserializeByteArray(ctx.parseContentText());
        ctx.popObject();
        return this;
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Slot 3 holds the ExtensionItem access class, which fills this instance because it is
        // passed in as the target object.
        ctx.getUnmarshaller(3).unmarshal(this, ctx);
    }

    public final void JiBX_Binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "OID", this.oid);
        ctx.popObject();
    }

    public final void JiBX_Binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        try {
            ctx.pushObject(this);
            ctx.writeContent(Serializer.serializeByteArray(this.value));
            ctx.popObject();
        } catch (Throwable thrown) {
            // passes on checked exceptions the signature does not declare
            throw rethrow(thrown);
        }
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(3, "cn.com.talvevo.assp.ias.sdk.X509ExtensionValue").marshal(this, ctx);
    }

    /**
     * Must stay equal to the slot used above and to this class's position in the factory's class
     * table.
     */
    public int JiBX_getIndex() {
        return 3;
    }

    /**
     * The cast to T is erased, so the original throwable escapes unchanged. The RuntimeException
     * return type only lets callers write throw rethrow(...), so the catch block reads as ending
     * in a throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
