/*
 * Records which certificate fields a request asks for, as nine boolean flags plus an optional
 * array of extension names, and converts them to and from a sequence of XML elements. Plain
 * setters and getters change and read the flags. The unmarshal and marshal methods read and write
 * the same nine elements in one fixed order, then the optional Extensions element. Every flag
 * starts false and the array starts null.
 */
package cn.com.talvevo.assp.ias.sdk;

import cn.com.talvevo.assp.ias.sdk.jibx.Serializer;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class X509CertRequestItems {
    private boolean needEntity = false;
    private boolean needSubjectDN = false;
    private boolean needIssuerDN = false;
    private boolean needNotAfter = false;
    private boolean needNotBefore = false;
    private boolean needVersion = false;
    private boolean needSerialNumber = false;
    private boolean needSigAlgName = false;
    private boolean needPublicKey = false;
    /**
     * Null means no Extensions element is written on marshal.
     */
    private String[] extensions = null;

    public void setNeedEntity(boolean b) {
        this.needEntity = b;
    }

    public void setNeedIssuerDN(boolean b) {
        this.needIssuerDN = b;
    }

    public void setNeedNotAfter(boolean b) {
        this.needNotAfter = b;
    }

    public void setNeedNotBefore(boolean b) {
        this.needNotBefore = b;
    }

    public void setNeedPublicKey(boolean b) {
        this.needPublicKey = b;
    }

    public void setNeedSerialNumber(boolean b) {
        this.needSerialNumber = b;
    }

    public void setNeedSigAlgName(boolean b) {
        this.needSigAlgName = b;
    }

    public void setNeedSubjectDN(boolean b) {
        this.needSubjectDN = b;
    }

    public void setNeedVersion(boolean b) {
        this.needVersion = b;
    }

    public String[] getExtensions() {
        return this.extensions;
    }

    public void setExtensions(String[] value) {
        this.extensions = value;
    }

    public boolean isNeedEntity() {
        return this.needEntity;
    }

    public boolean isNeedIssuerDN() {
        return this.needIssuerDN;
    }

    public boolean isNeedNotAfter() {
        return this.needNotAfter;
    }

    public boolean isNeedNotBefore() {
        return this.needNotBefore;
    }

    public boolean isNeedPublicKey() {
        return this.needPublicKey;
    }

    public boolean isNeedSerialNumber() {
        return this.needSerialNumber;
    }

    public boolean isNeedSigAlgName() {
        return this.needSigAlgName;
    }

    public boolean isNeedSubjectDN() {
        return this.needSubjectDN;
    }

    public boolean isNeedVersion() {
        return this.needVersion;
    }

    /**
     * Makes an empty instance, with every flag false and extensions null, for unmarshal to fill.
     */
    public static X509CertRequestItems JiBX_Binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new X509CertRequestItems();
    }

    public final X509CertRequestItems JiBX_Binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        // Keeps this object on the context's stack while its children are read; the popObject
        // below must balance it.
        ctx.pushTrackedObject(this);
        // Each parse consumes the next element, so the input must list these nine in the same
        // order the marshal method writes them.
        this.needEntity = ctx.parseElementBoolean(null, "Entity");
        this.needSubjectDN = ctx.parseElementBoolean(null, "SubjectDN");
        this.needIssuerDN = ctx.parseElementBoolean(null, "IssuerDN");
        this.needNotAfter = ctx.parseElementBoolean(null, "NotAfter");
        this.needNotBefore = ctx.parseElementBoolean(null, "NotBefore");
        this.needVersion = ctx.parseElementBoolean(null, "Version");
        this.needSerialNumber = ctx.parseElementBoolean(null, "SerialNumber");
        this.needSigAlgName = ctx.parseElementBoolean(null, "SigAlgName");
        this.needPublicKey = ctx.parseElementBoolean(null, "PublicKey");
        // When Extensions is absent, the null default is what reaches Serializer, so Serializer's
        // handling of null decides the resulting array.
        this.extensions = Serializer.deserializeStringArray(ctx.parseElementText(null, "Extensions", null));
        ctx.popObject();
        return this;
    }

    public final void JiBX_Binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Writes nine text elements in the read order. For example, needEntity true and the rest
        // false gives Entity true followed by eight elements holding false.
        MarshallingContext context = ctx.element(0, "Entity", Utility.serializeBoolean(this.needEntity)).element(0, "SubjectDN", Utility.serializeBoolean(this.needSubjectDN)).element(0, "IssuerDN", Utility.serializeBoolean(this.needIssuerDN)).element(0, "NotAfter", Utility.serializeBoolean(this.needNotAfter)).element(0, "NotBefore", Utility.serializeBoolean(this.needNotBefore)).element(0, "Version", Utility.serializeBoolean(this.needVersion)).element(0, "SerialNumber", Utility.serializeBoolean(this.needSerialNumber)).element(0, "SigAlgName", Utility.serializeBoolean(this.needSigAlgName)).element(0, "PublicKey", Utility.serializeBoolean(this.needPublicKey));
        // A null array leaves Extensions out entirely, which the read side accepts through its
        // null default.
        if(this.extensions != null) {
            context.element(0, "Extensions", Serializer.serializeStringArray(this.extensions));
        }

        ctx.popObject();
    }
}
