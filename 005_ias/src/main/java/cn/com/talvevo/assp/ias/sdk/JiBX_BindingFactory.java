/*
 * Holds the lookup tables the JiBX runtime uses for this package and builds marshalling and
 * unmarshalling contexts from them. The marshaller, unmarshaller and class arrays line up by
 * index, so slot 3 pairs X509ExtensionValue with its access class; X509ExtensionValue hard-codes
 * that index. getInstance builds one factory on its first call and returns that same object
 * afterwards.
 */
package cn.com.talvevo.assp.ias.sdk;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_BindingFactory implements IBindingFactory {
    private String[] m_marshallers;
    private String[] m_unmarshallers;
    private String[] m_classes;
    private String[] m_uris;
    private String[] m_prefixes;
    private String[] m_globalNames;
    private String[] m_globalUris;
    private String[] m_idNames;
    private static IBindingFactory m_inst;

    private JiBX_BindingFactory() {
        // Slot order matters: 0 HashMap, 1 AuthnRequest, 2 AuthnResponse, 3 X509ExtensionValue, 4
        // Map. Reordering breaks the fixed indexes used elsewhere.
        this.m_marshallers = new String[]{"cn.com.talvevo.assp.ias.sdk.JiBX_BindingHashMapper_0", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingAuthnRequest_access", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingAuthnResponse_access", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingX509ExtensionValue_access", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingHashMapper_4"};
        this.m_unmarshallers = new String[]{"cn.com.talvevo.assp.ias.sdk.JiBX_BindingHashMapper_0", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingAuthnRequest_access", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingAuthnResponse_access", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingX509ExtensionValue_access", "cn.com.talvevo.assp.ias.sdk.JiBX_BindingHashMapper_4"};
        this.m_classes = new String[]{"java.util.HashMap", "cn.com.talvevo.assp.ias.sdk.AuthnRequest", "cn.com.talvevo.assp.ias.sdk.AuthnResponse", "cn.com.talvevo.assp.ias.sdk.X509ExtensionValue", "java.util.Map"};
        this.m_uris = new String[]{"", "http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2001/XMLSchema-instance"};
        this.m_prefixes = new String[]{"", "xsi"};
        // Root element names for the first four unmarshaller slots. The all-null URIs beside them
        // mean each name is matched without a namespace.
        this.m_globalNames = new String[]{"Map", "AuthnRequest", "AuthnResponse", "ExtensionItem"};
        this.m_globalUris = new String[]{null, null, null, null};
        this.m_idNames = null;
    }

    public IMarshallingContext createMarshallingContext() {
        return new MarshallingContext(this.m_classes, this.m_marshallers, this.m_uris, this);
    }

    public IUnmarshallingContext createUnmarshallingContext() {
        // 5 is the number of unmarshaller slots.
        return new UnmarshallingContext(5, this.m_unmarshallers, this.m_globalUris, this.m_globalNames, this.m_idNames, this);
    }

    public int getCompilerVersion() {
        return 131072;
    }

    public String getCompilerDistribution() {
        return "jibx_1_1";
    }

    public String[] getNamespaces() {
        // Returns the field itself, so any change a caller makes to the array is seen by every
        // later context.
        return this.m_uris;
    }

    public String[] getPrefixes() {
        return this.m_prefixes;
    }

    public String[] getMappedClasses() {
        return this.m_classes;
    }

    public String[] getElementNamespaces() {
        return this.m_globalUris;
    }

    public String[] getElementNames() {
        return this.m_globalNames;
    }

    public int getTypeIndex(String type) {
        // Returns -1 for every name, so no type name resolves to an index here.
        return -1;
    }

    public static IBindingFactory getInstance() {
        if(m_inst == null) {
            m_inst = new JiBX_BindingFactory();
        }

        return m_inst;
    }
}
