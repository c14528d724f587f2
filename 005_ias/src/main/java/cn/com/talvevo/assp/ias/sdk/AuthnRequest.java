/*
 * Carries a certificate application request: an Action attribute plus optional TokenID,
 * RelayState, Certificate, ClientIpAddress and a nested RequestItems block. checkValidity enforces
 * that exactly one of the three identifying fields is set and that action is present. The
 * JiBX_Binding methods read and write the XML form. The public marshal and unmarshal delegate to
 * the binding entries at index 1, which is the same index JiBX_getIndex reports. Element order is
 * the same in both directions, and null fields are simply left out.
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
 * 证书申请信息 这个对象用于包装证书申请的请求,将请求中需要向IAS传递的信息封装成这个对象.
 * 这个类封装了证书申请需要用到的各种信息,方便应用系统组织请求的内容
 * 
 */
public class AuthnRequest implements IUnmarshallable, IMarshallable {
    /**
     * Names the binding factory class that the JiBX runtime uses for this class.
     */
    public static final String JiBX_bindingList = "|cn.com.talvevo.assp.ias.sdk.JiBX_BindingFactory|";


    private String tokenID;

    private String relayState;

    private String certificate;

    private String action;

    private String clientIpAddress;


    /**
     * Written inside a RequestItems element by the binding methods, or left out when null.
     */
    private X509CertRequestItems requestItems;

    /**
     * @return 返回证书
     */
    public String getCertificate() {
        return this.certificate;
    }

    /**
     * @return 返回 relayState。
     */
    public String getRelayState() {
        return this.relayState;
    }

    /**
     * @return 返回证书申请信息
     */
    public X509CertRequestItems getRequestItems() {
        return this.requestItems;
    }

    /**
     * @return 返回 tokenID。
     */
    public String getTokenID() {
        return this.tokenID;
    }

    /**
     * @param certificate
     *        要设置的 证书。
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * @param relayState
     *        要设置的 relayState。
     */
    public void setRelayState(String relayState) {
        this.relayState = relayState;
    }

    /**
     * @param requestItems
     *        要设置的 requestItems。
     */
    public void setRequestItems(X509CertRequestItems requestItems) {
        this.requestItems = requestItems;
    }

    /**
     * @param tokenID
     *        要设置的 tokenID。
     */
    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
    
    /**
     * 返回 action。
     * @return String action。
     */
    public String getAction() {
        return action;
    }

    /**
     * 设置 action。
     * @param pAction 要设置的 action。
     */
    public void setAction(String pAction) {
        action = pAction;
    }

    /**
     * @return the clientIpAddress
     */
    public String getClientIpAddress() {
        return clientIpAddress;
    }

    /**
     * @param clientIpAddress the clientIpAddress to set
     */
    public void setClientIpAddress(String clientIpAddress) {
        this.clientIpAddress = clientIpAddress;
    }

    /**
     * 验证请求的合法性
     * 
     * @throws InvalidityRequestException
     * 
     */
    public void checkValidity() throws InvalidityRequestException {

        // Counts how many of the three identifying fields are set, as judged by Util.isNull. For
        // example, tokenID and certificate both set gives 2, and none set gives 0; both cases fail
        // the check below.
        int result = 0;

        if (!Util.isNull(tokenID)) {
            result++;
        }
        if (!Util.isNull(relayState)) {
            result++;
        }
        
        if (!Util.isNull(certificate)) {
            result++;
        }
        

        if (result != 1) {
            throw (new InvalidityRequestException()).setErrorMessage("Invalid data format");
        }

        // clientIpAddress and requestItems are not checked; only action is.
        if (Util.isNull(action)) {
        	throw (new InvalidityRequestException()).setErrorMessage("Action is null");
        }
    }

    public static AuthnRequest JiBX_Binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new AuthnRequest();
    }

    public final AuthnRequest JiBX_Binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        // Action is read with the two-argument form, which takes no default, unlike the element
        // reads below that default to null.
        action = ctx.attributeText(null, "Action");
        ctx.popObject();
        return this;
    }

    public final AuthnRequest JiBX_Binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Each of these elements is optional and yields null when absent. They must appear in this
        // order.
        tokenID = ctx.parseElementText(null, "TokenID", null);
        relayState = ctx.parseElementText(null, "RelayState", null);
        certificate = ctx.parseElementText(null, "Certificate", null);
        clientIpAddress = ctx.parseElementText(null, "ClientIpAddress", null);
        // An existing requestItems object is reused and filled; otherwise a new one is created. A
        // missing element clears the field.
        if (ctx.isAt(null, "RequestItems")) {
            ctx.parsePastStartTag(null, "RequestItems");
            X509CertRequestItems items = this.requestItems;
            if (items == null) {
                items = X509CertRequestItems.JiBX_Binding_newinstance_1_0(ctx);
            }
            this.requestItems = items.JiBX_Binding_unmarshal_1_0(ctx);
            ctx.parsePastCurrentEndTag(null, "RequestItems");
        } else {
            this.requestItems = null;
        }
        ctx.popObject();
        return this;
    }

    /**
     * Index 1 must match JiBX_getIndex and the marshaller lookup in marshal.
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(1).unmarshal(this, ctx);
    }

    public final void JiBX_Binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "Action", action);
        ctx.popObject();
    }

    public final void JiBX_Binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        MarshallingContext context = ctx;
        // Null fields are left out, so a round trip through XML gives null again instead of an
        // empty string.
        if (tokenID != null) {
            context = context.element(0, "TokenID", tokenID);
        }
        if (relayState != null) {
            context = context.element(0, "RelayState", relayState);
        }
        if (certificate != null) {
            context = context.element(0, "Certificate", certificate);
        }
        if (clientIpAddress != null) {
            context.element(0, "ClientIpAddress", clientIpAddress);
        }
        if (this.requestItems != null) {
            X509CertRequestItems items = this.requestItems;
            // Nested items are written through the same context, between their own start and end
            // tags.
            ctx.startTag(0, "RequestItems");
            items.JiBX_Binding_marshal_1_0(ctx);
            ctx.endTag(0, "RequestItems");
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(1, "cn.com.talvevo.assp.ias.sdk.AuthnRequest").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 1;
    }
}
