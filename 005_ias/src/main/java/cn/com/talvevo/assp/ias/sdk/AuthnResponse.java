/*
 * Carries the reply to a certificate application: a required status and an optional Assertion.
 * Unmarshalling reads the Status element, then the Assertion if one is present, reusing any
 * objects already held. Marshalling writes them in the same order. The public marshal and
 * unmarshal delegate to binding index 2, which is the same index JiBX_getIndex returns.
 */
package cn.com.talvevo.assp.ias.sdk;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * 证书申请返回信息
 */
public class AuthnResponse implements IUnmarshallable, IMarshallable {
    public static final String JiBX_bindingList = "|cn.com.talvevo.assp.ias.sdk.JiBX_BindingFactory|";
    

    private AuthnStatus status;
    private Assertion assertion;

    /**
     * @return assertion
     */
    public Assertion getAssertion() {
        return assertion;
    }
    /**
     * @param assertion assertion
     */
    public void setAssertion(Assertion assertion) {
        this.assertion = assertion;
    }
    /**
     * @return status
     */
    public AuthnStatus getStatus() {
        return status;
    }
    /**
     * @param status status
     */
    public void setStatus(AuthnStatus status) {
        this.status = status;
    }
    
    /**
     * 验证返回消息的合法性
     * @throws InvalidityResponseException InvalidityResponseException
     */
    public void checkValidity() throws InvalidityResponseException {
        // Assumes status is already set; only its code is checked, through Util.isNull.
        if (Util.isNull(status.getCode()) ) {
            throw (new InvalidityResponseException()).setErrorMessage("Status code is null");
        }
    }

    public static AuthnResponse JiBX_Binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new AuthnResponse();
    }

    public final AuthnResponse JiBX_Binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        // Status is required. parsePastStartTag expects it as the next element, and an existing
        // status object is reused if there is one.
        ctx.parsePastStartTag(null, "Status");
        AuthnStatus currentStatus = this.status;
        if (currentStatus == null) {
            currentStatus = AuthnStatus.JiBX_Binding_newinstance_1_0(ctx);
        }
        this.status = currentStatus.JiBX_Binding_unmarshal_1_0(ctx);
        ctx.parsePastCurrentEndTag(null, "Status");
        if (ctx.isAt(null, "Assertion")) {
            // parseToStartTag stops on the tag itself, so the TokenId attribute can be read before
            // parsePastStartTag moves into the element content.
            ctx.parseToStartTag(null, "Assertion");
            Assertion currentAssertion = this.assertion;
            if (currentAssertion == null) {
                currentAssertion = Assertion.JiBX_Binding_newinstance_1_0(ctx);
            }
            this.assertion = currentAssertion.JiBX_Binding_unmarshalAttr_1_0(ctx);
            ctx.parsePastStartTag(null, "Assertion");
            this.assertion.JiBX_Binding_unmarshal_1_0(ctx);
            ctx.parsePastCurrentEndTag(null, "Assertion");
        } else {
            this.assertion = null;
        }
        ctx.popObject();
        return this;
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(2).unmarshal(this, ctx);
    }

    public final void JiBX_Binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // status must be non-null here, because the Status element is always written.
        ctx.startTag(0, "Status");
        status.JiBX_Binding_marshal_1_0(ctx);
        ctx.endTag(0, "Status");
        if (this.assertion != null) {
            Assertion currentAssertion = this.assertion;
            // The attributes must be written while the start tag is open. closeStartContent ends
            // the tag before the child elements follow.
            ctx.startTagAttributes(0, "Assertion");
            currentAssertion.JiBX_Binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            currentAssertion.JiBX_Binding_marshal_1_0(ctx);
            ctx.endTag(0, "Assertion");
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(2, "cn.com.talvevo.assp.ias.sdk.AuthnResponse").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 2;
    }
}
