/*
 * Holds a response status: a required code plus an optional message and detail. The binding
 * methods read and write them as Code, Message and Detail elements, in that order.
 */
package cn.com.talvevo.assp.ias.sdk;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * 状态返回信息 
 * 
 */
public class AuthnStatus {
    private String code;
    
    private String message;
    
    private String detail;

    /**
     * 返回 code。
     * 
     * @return String code。
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置 code。
     * 
     * @param pCode 要设置的 code。
     */
    public void setCode(String pCode) {
        code = pCode;
    }

    /**
     * 返回 detail。
     * 
     * @return String detail。
     */
    public String getDetail() {
        return detail;
    }

    /**
     * 设置 detail。
     * 
     * @param pDetail 要设置的 detail。
     */
    public void setDetail(String pDetail) {
        detail = pDetail;
    }

    /**
     * 返回 message。
     * 
     * @return String message。
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置 message。
     * 
     * @param pMessage 要设置的 message。
     */
    public void setMessage(String pMessage) {
        message = pMessage;
    }

    public static AuthnStatus JiBX_Binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new AuthnStatus();
    }

    public final AuthnStatus JiBX_Binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        // Code has no default, so the Code element must be present. Message and Detail default to
        // null when missing.
        code = ctx.parseElementText(null, "Code");
        message = ctx.parseElementText(null, "Message", null);
        detail = ctx.parseElementText(null, "Detail", null);
        ctx.popObject();
        return this;
    }

    public final void JiBX_Binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Code is always written. Message and Detail are written only when they are non-null,
        // which matches the null defaults used on reading.
        MarshallingContext context = ctx.element(0, "Code", code);
        if (message != null) {
            context = context.element(0, "Message", message);
        }
        if (detail != null) {
            context.element(0, "Detail", detail);
        }
        ctx.popObject();
    }

}
