/*
 * Holds the certificate details that come back with an authentication response, with typed access
 * to extension values keyed by OID. The JiBX_Binding methods move the fields to and from XML.
 * TokenId is an attribute, read and written by the separate attr methods. The other fields are
 * child elements in a fixed order, and the optional extensions map comes last. AuthnResponse
 * drives these methods: it runs the attribute method while the parser or writer is still on the
 * Assertion start tag, then the element method. Extensions either come from unmarshalling or are
 * added through addExtensionValue, and the typed getters read them back.
 */
package cn.com.talvevo.assp.ias.sdk;

import cn.com.talvevo.assp.ias.pki.DERDecodeException;
import cn.com.talvevo.assp.ias.pki.X509ExtensionUtil;
import cn.com.talvevo.assp.ias.sdk.jibx.Serializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * 证书信息主要供验证证书合法性时从中获取证书信息。
 */
public class Assertion {
    /**
     * The string fields start as empty strings and version starts as -1, so getters return these
     * until a setter or unmarshalling replaces them. The two dates start as null.
     */
    private String tokenId = "";
    private String entity = "";
    private String subjectDN = "";
    private String issuerDN = "";
    private Date notAfter;
    private Date notBefore;
    private int version = -1;
    private String serialNumber = "";
    private String sigAlgName = "";
    private String publicKey = "";
    /**
     * Maps an OID string to its X509ExtensionValue. It is created lazily by the get and add
     * methods, and unmarshalling replaces it or sets it to null.
     */
    private java.util.Map extensions;

    private static Map createMap() {
        return new HashMap(5);
    }

    /**
     * 获得指定证书扩展的扩展字段值
     * @param oid 证书扩展的OID
     * @return 指定证书扩展的扩展字段值，不存在时返回 null
     */
    public byte[] getExtensionValue(String oid) {
        // The map is created even on a read, so later calls see a non-null map. A lookup on an
        // empty map falls through and returns null.
        if (extensions == null) {
            extensions = createMap();
        }
        if (extensions.containsKey(oid)) {
            X509ExtensionValue item = (X509ExtensionValue) extensions.get(oid);
            return item.getValue();
        }
        return null;
    }
    
    /**
     * 获取指定证书扩展的<tt>BOOLEAN</tt>值
     * 
     * @param oid
     *        证书扩展的OID
     * @return 返回指定证书扩展的<tt>BOOLEAN</tt>值
     * @throws cn.com.talvevo.assp.ias.pki.DERDecodeException
     *         当扩展OID指定的扩展字段不是<tt>BOOLEAN</tt>类型时抛出
     */
    public boolean getBooleanExtensionValue(String oid)
        throws DERDecodeException {
        // A missing OID becomes a NullPointerException that names the OID. A value of the wrong
        // type is reported by X509ExtensionUtil as DERDecodeException instead, so the two failures
        // stay distinct. The four typed getters below follow the same pattern.
        byte[] data = getExtensionValue(oid);
        if (data == null) {
            throw new NullPointerException("the value of " + oid + " is null");
        }
        return X509ExtensionUtil.getBoolean(data);
    }

    /**
     * 获取指定证书扩展的<tt>INTEGER</tt>值
     * 
     * @param oid
     *        证书扩展的OID
     * @return 返回指定证书扩展的<tt>INTEGER</tt>值
     * @throws cn.com.talvevo.assp.ias.pki.DERDecodeException
     *         当扩展OID指定的扩展字段不是<tt>INTEGER</tt>类型时抛出
     */
    public int getIntegerExtensionValue(String oid) throws DERDecodeException {
        byte[] data = getExtensionValue(oid);
        if (data == null) {
            throw new NullPointerException("the value of " + oid + " is null");
        }
        return X509ExtensionUtil.getInteger(data);
    }

    /**
     * 获取指定证书扩展的<tt>PrintableString</tt>值
     * 
     * @param oid
     *        证书扩展的OID
     * @return 返回指定证书扩展的<tt>PrintableString</tt>值
     * @throws cn.com.talvevo.assp.ias.pki.DERDecodeException
     *         当扩展OID指定的扩展字段不是<tt>PrintableString</tt>类型时抛出
     */
    public String getPrintableStringExtensionValue(String oid)
        throws DERDecodeException {
        byte[] data = getExtensionValue(oid);
        if (data == null) {
            throw new NullPointerException("the value of " + oid + " is null");
        }
        return X509ExtensionUtil.getPrintableString(data);
    }

    /**
     * 获取指定证书扩展的<tt>IA5String</tt>值
     * 
     * @param oid
     *        证书扩展的OID
     * @return 返回指定证书扩展的<tt>IA5String</tt>值
     * @throws cn.com.talvevo.assp.ias.pki.DERDecodeException
     *         当扩展OID指定的扩展字段不是<tt>IA5String</tt>类型时抛出
     */
    public String getIA5StringExtensionValue(String oid)
        throws DERDecodeException {
        byte[] data = getExtensionValue(oid);
        if (data == null) {
            throw new NullPointerException("the value of " + oid + " is null");
        }
        return X509ExtensionUtil.getIA5String(data);
    }
    
    /**
     * 获取指定证书扩展的<tt>UTF8String</tt>值
     * 
     * @param oid
     *        证书扩展的OID
     * @return 返回指定证书扩展的<tt>UTF8String</tt>值
     * @throws cn.com.talvevo.assp.ias.pki.DERDecodeException
     *         当扩展OID指定的扩展字段不是<tt>UTF8String</tt>类型时抛出
     */
    public String getUTF8StringExtensionValue(String oid)
        throws DERDecodeException {
        byte[] data = getExtensionValue(oid);
        if (data == null) {
            throw new NullPointerException("the value of " + oid + " is null");
        }
        return X509ExtensionUtil.getUTF8String(data);
    }

    /**
     * 增加扩展对象。
     * @param oid 对象的ID 标识符
     * @param value 对象ID 对应的对象数据
     */
    public void addExtensionValue(String oid, byte[] value) {
        if (extensions == null) {
            extensions = createMap();
        }
        // The OID is checked only after the map exists, so a rejected call still leaves an
        // allocated map. Util.isNull decides what counts as a missing OID.
        if (Util.isNull(oid)) {
            throw new IllegalArgumentException("OID is NULL !");
        }
        if (value == null) {
            throw new IllegalArgumentException("The OID's value is NULL !");
        }
        // Adding an OID that is already present replaces the earlier value.
        extensions.put(oid, new X509ExtensionValue(oid, value));
    }

    /**
     * 设定证书主题名称
     * @param entity
     */
    public void setEntity(String entity) {
        this.entity = entity;
    }
    
    /**
     * 设定发行者甄别名
     * @param issuerDN
     */
    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    /**
     * 设定有效期结束时间
     * @param notAfter
     */
    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    /**
     * 设定有效期开始时间
     * @param notBefore
     */
    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    /**
     * 设定公钥
     * @param publicKey
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * 设定证书序列号
     * @param serialNumber
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    /**
     * 设定证书签名算法名
     * @param sigAlgName
     */
    public void setSigAlgName(String sigAlgName) {
        this.sigAlgName = sigAlgName;
    }

    /**
     * 设定证书主题名
     * @param subjectDN
     */
    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    /**
     * 设定证书版本
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 获取证书主题
     * @return 证书主题
     */
    public String getEntity() {
        return entity;
    }

    /**
     * 获取发行者甄别名
     * @return 发行者甄别名
     */
    public String getIssuerDN() {
        return issuerDN;
    }

    /**
     * 获取证书截止时间
     * 
     * @return 返回证书的截止时间，证书将从该时间起失效
     */
    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * 获取证书起始时间
     * 
     * @return 返回证书的起始时间，证书从该时间起开始生效
     */
    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * 获取证书中包含的公钥
     * 
     * @return 返回证书中包含的公钥
     */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * 获取证书的序列号
     * 
     * @return 返回证书的序列号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 获取发证者使用的签名算法名
     * 
     * @return 返回发证者使用的签名算法名
     */
    public String getSigAlgName() {
        return sigAlgName;
    }

    /**
     * 获取证书主题名
     * 
     * @return 返回证书主题名
     */
    public String getSubjectDN() {
        return subjectDN;
    }

    /**
     * 获得证书版本
     * @return 证书版本
     */
    public int getVersion() {
        return version;
    }

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

    /**
     * AuthnResponse calls this factory when it has no existing Assertion to reuse.
     */
    public static Assertion JiBX_Binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new Assertion();
    }

    /**
     * Reads only the TokenId attribute, so the parser must still be on the Assertion start tag.
     * AuthnResponse calls this before parsePastStartTag for that reason.
     */
    public final Assertion JiBX_Binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        tokenId = ctx.attributeText(null, "TokenId");
        ctx.popObject();
        return this;
    }

    /**
     * Reads the elements in a fixed sequence, and marshalling writes the same sequence, so any
     * change must be made to both. Version is parsed as an int. The two date texts go through
     * Serializer.deserializeDate.
     */
    public final Assertion JiBX_Binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        entity = ctx.parseElementText(null, "Entity");
        subjectDN = ctx.parseElementText(null, "SubjectDN");
        issuerDN = ctx.parseElementText(null, "IssuerDN");
        notAfter = Serializer.deserializeDate(ctx.parseElementText(null, "NotAfter"));
        notBefore = Serializer.deserializeDate(ctx.parseElementText(null, "NotBefore"));
        version = ctx.parseElementInt(null, "Version");
        serialNumber = ctx.parseElementText(null, "SerialNumber");
        sigAlgName = ctx.parseElementText(null, "SigAlgName");
        publicKey = ctx.parseElementText(null, "PublicKey");
        // extensions are optional; when absent the map is cleared
        Map map;
        // The unmarshaller at binding index 4 is asked first whether its element is next. When it
        // is, the current map is passed in so the unmarshaller can fill it rather than start
        // afresh.
        if (!ctx.getUnmarshaller(4).isPresent(ctx)) {
            map = null;
        } else {
            map = (Map) ctx.getUnmarshaller(4).unmarshal(extensions, ctx);
        }
        extensions = map;
        ctx.popObject();
        return this;
    }

    /**
     * Writes the attribute only. The caller must open the tag with startTagAttributes before this
     * call and close the start content afterwards, as AuthnResponse does.
     */
    public final void JiBX_Binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "TokenId", tokenId);
        ctx.popObject();
    }

    public final void JiBX_Binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Element order matches the unmarshal method. Dates go through Serializer.serializeDate
        // and version through Utility.serializeInt.
        ctx.element(0, "Entity", entity).element(0, "SubjectDN", subjectDN).element(0, "IssuerDN", issuerDN)
                .element(0, "NotAfter", Serializer.serializeDate(notAfter))
                .element(0, "NotBefore", Serializer.serializeDate(notBefore))
                .element(0, "Version", Utility.serializeInt(version)).element(0, "SerialNumber", serialNumber)
                .element(0, "SigAlgName", sigAlgName).element(0, "PublicKey", publicKey);
        // A null map leaves out the extensions element altogether, and unmarshalling turns that
        // absence back into null.
        if (extensions != null) {
            ctx.getMarshaller(4, "java.util.Map").marshal(extensions, ctx);
        }
        ctx.popObject();
    }
}
