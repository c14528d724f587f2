package cn.com.talvevo.assp.ias.saml.saml11;

import javax.xml.namespace.QName;

import org.opensaml.XML;

/**
 * RespondWith values of SAML 1.1 requests. Not final: SPConst extends it.
 */
public class SAMLConstants {

	public static final QName STATEMENT_AUTHENTICATION = new QName(XML.SAML_NS, "AuthenticationStatement");

	public static final QName STATEMENT_ATTRIBUTE = new QName(XML.SAML_NS, "AttributeStatement");

	public static final QName STATEMENT_AUTHORIZATION_DECISION = new QName(XML.SAML_NS, "AuthorizationDecisionStatement");
}
