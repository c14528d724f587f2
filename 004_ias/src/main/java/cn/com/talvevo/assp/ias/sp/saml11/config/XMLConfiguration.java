/*
 * Holds the single agent configuration and fills it from a parsed XML DOM. configure runs four
 * parsers in a fixed order: agent settings, gateway list, J2EE agent settings, then workflow
 * settings. Each parser rebuilds one inherited field, and after them useSessionScope is derived
 * from the J2EE settings. Every setting is found by tag name anywhere under the root, and only the
 * first match in document order is used, so a generic name such as "Version" or "Path" matches the
 * first element of that name in the whole document. While the gateways are parsed, each IdP query
 * URL is also handed to the inherited artifact mapper.
 */
package cn.com.talvevo.assp.ias.sp.saml11.config;

import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.AgentSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.Gateway;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.J2EEAgentSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.SelfExpOid;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.util.GatewayList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The configuration manager of client.
 */
public final class XMLConfiguration extends BaseConfiguration {

	/**
     * Class logger
     */
    private static final Log logger = LogFactory.getLog(XMLConfiguration.class);
    /**
     * Agent set node "AgentSet/OffLineStrategy"
     */
    private final static String KEY_AGENTSETTINGS_OFFLINESTRATEGY = "OffLineStrategy";
    
    /**
     * Agent set node "AgentSet/OffLineStrategy" , node of "Enable" attribute
     */
    private final static String KEY_AGENTSETTINGS_OFFLINESTRATEGY_ENABLE = "Enable";
    
    /**
     * Agent set node "AgentSet/AccessWhenNoGatewayAvailable": "Permit" or "Deny"
     */
    private final static String KEY_AGENTSETTINGS_ACCESSWHENNOGATEWAYAVAILABLE = "AccessWhenNoGatewayAvailable";
    
    /**
     * Agent set node "AgentSet/TestPeriod"
     */
    private final static String KEY_AGENTSETTINGS_TESTPERIOD = "TestPeriod";
    
    /**
     * Agent set node "AgentSet/Token": "MaxDiscrepancy"
     */
    private final static String KEY_AGENTSETTINGS_TOKENSETTINGS_MAXDISCREPANCY = "MaxDiscrepancy";
    
    /**
     * Agent set node "AgentSet/LocalSession": "MaxIdleTime"
     */
    private final static String KEY_AGENTSETTINGS_LOCALSESSION_MAXIDLETIME = "MaxIdleTime";
    
    
    /**
     * Agent set node "AgentSet/LocalSession": "LiveTime"
     */
    private final static String KEY_AGENTSETTINGS_LOCALSESSION_LIVETIME = "LiveTime";

    /**
     * Agent set node "AgentSet/LocalSession/Cookie": "Domain"
     */
    private final static String KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_DOMAIN = "Domain";
    
    /**
     * Agent set node "AgentSet/LocalSession/Cookie": "Secure"
     */
    private final static String KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_SECURE = "Secure";
    
    /**
     * Agent set node "AgentSet/LocalSession/Cookie": "Path"
     */
    private final static String KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_PATH = "Path";
    
    /**
     * J2EE Agent set node "Version"
     */
    private final static String KEY_J2EEAGENTSETTIONG_VERSION = "Version";
    
    /**
     * J2EE Agent set node "UserInfoKeyName" <UserInfoKeyName>UserWrapper</UserInfoKeyName>
     */
    private final static String KEY_J2EEAGENTSETTIONG_USERINFOKEYNAME = "UserInfoKeyName";
    
    /**
     * J2EE Agent set node "UserInfoScope" <UserInfoScope>Session</UserInfoScope>
     */
    private final static String KEY_J2EEAGENTSETTIONG_USERINFOSCOPE = "UserInfoScope";
    
    /**
     * J2EE Agent set node "ErrorPage" <ErrorPage>C:/ErrorPage.jsp</ErrorPage>
     */
    private final static String KEY_J2EEAGENTSETTIONG_ERRORPAGE = "ErrorPage";
    
    /**
     * J2EE Agent set node "OutputDebugLog" <OutputDebugLog>false</OutputDebugLog>
     */
    private final static String KEY_J2EEAGENTSETTIONG_OUTPUTDEBUG = "OutputDebugLog";
    
    /**
     * J2EE Agent set node "NotAuthenticate" <NotAuthenticate>
     */
    private final static String KEY_J2EEAGENTSETTIONG_NOTAUTHENTICATE = "NotAuthenticate";
    
    /**
     * J2EE Agent set node "URI" <URI>http:\\10.1.1.1\test.htm</URI>
     */
    private final static String KEY_J2EEAGENTSETTIONG_NOTAUTHENTICATE_URI = "URI";
    
    /**
     * Gateway List node "GatewayList\Gateway"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY = "Gateway";
    
    /**
     *  Gateway List node "GatewayList\Gateway\AvailableTesting"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_AVAILABLETESTING = "AvailableTesting";
    
    /**
     *  Gateway List node "GatewayList\Gateway\AvailableTesting" attribute "CorrectAck"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_AVAILABLETESTING_CORRECTACK = "CorrectAck";
    
    /**
     * Gateway List node "GatewayList\Gateway\LoginURL"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_LOGINURL = "LoginURL";
    
    /**
     * Gateway List node "GatewayList\Gateway\IdpQuery"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_IDPQUERY = "IdpQuery";
    
    /**
     * Gateway List node "GatewayList\Gateway\IdpQuery\IdpUrl"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_IDPQUERY_IDPURL = "IdpUrl";
    
    /**
     * Work flow node "WorkFlowSettings/InsuranceNumberParsing"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_INSURANCE_NUMBER_IFPARSING = "InsuranceNumberParsing";
    /**
     * Work flow node "WorkFlowSettings/ICRegistrationNumberParsing"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_ICREGISTRATION_NUMBER_IFPARSING = "ICRegistrationNumberParsing";
    /**
     * Work flow node "WorkFlowSettings/TaxationNumberParsing"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_TAXATION_NUMBER_IFPARSING = "TaxationNumberParsing";
    /**
     * Work flow node "WorkFlowSettings/OrganizationCodeParsing"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_ORGANIZATION_NUMBER_IFPARSING = "OrganizationCodeParsing";
    
    /**
     * Work flow node "WorkFlowSettings/IdentifyCodeParsing"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_IDENTIFYCODE_NUMBER_IFPARSING = "IdentifyCodeParsing";
    
    /**
     * Work flow node "WorkFlowSettings/SelfExpParsing"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_SELFEXP_IFPARSING = "SelfExpParsing";
    
    /**
     * Work flow node "WorkFlowSettings/selfExpOid"
     */
    private final static String KEY_GATEWAYLIST_GATEWAY_SELFEXP_OID = "selfExpOid";
    
    
    /**
     * The single instance of singleton class
     */
    private final static XMLConfiguration instance;
    
    /**
     * XML xmlDoc of config agent
     */
    private Document document;
    
    /**
     * Static init
     */
    static {
        // Built eagerly during class initialization, which runs BaseConfiguration's constructor;
        // the artifact mapper, replay cache and session manager therefore exist before configure
        // runs, while the parsed sets stay null.
        instance = new XMLConfiguration();
    }
    
    /**
     * Consturct default configuration
     */
    private XMLConfiguration() {
    }
    
    /**
     * Get single instace
     * 
     * @return instance
     */
    public final static XMLConfiguration getInstance() {
        // Every caller gets the same object; its parsed-settings getters return null until
        // configure has completed at least once.
        return instance;
    }

    /**
     * Configure configuration
     * 
     * @param doc  XMLDocument instance
     * @throws AgentConfigException  Config exception
     */
    public final synchronized void configure(Document doc) throws AgentConfigException {
        // The method is synchronized on the singleton, so concurrent configure calls run one after
        // another; the document is kept in a field.
        document = doc;
        Element root = document.getDocumentElement();
        
        
     
            // Order matters: parseUserInfoScope reads getJ2EEAgentSet(), so it must follow
            // parseJ2EEAgentSet. If a parser throws, the fields set by earlier parsers are already
            // replaced and the later ones keep their previous values.
            parseAgentSet(root);
            parseGatewayList(root);
            parseJ2EEAgentSet(root);
            parseWorkFlowSet(root);
            parseUserInfoScope();
          


    }
    
    /**
     * Parse WorkFlowSet
     * @param root xml root node
     * @throws AgentConfigException xml exception
     */
	private void parseWorkFlowSet(Element root) throws AgentConfigException {
		// The new WorkFlowSet is assigned to workFlowSet only at the end, so a failure partway
		// through leaves the previous one in place.
		WorkFlowSet work = new WorkFlowSet();
		List attributes = new ArrayList();
		NodeList nodes = root.getElementsByTagName("WorkFlowSettings");
		// Only the first WorkFlowSettings element is used. It must exist, as must its
		// AccessControl, UserAttributes and each *Parsing child looked up below.
		Element e = (Element) nodes.item(0);
		// parse checkAccessAuthority

		Element checkAccessControl = (Element) e.getElementsByTagName(
				"AccessControl").item(0);
		String s = checkAccessControl.getAttribute("CheckAccessAuthority");
		// Boolean.valueOf gives true only for "true" in any case; an absent attribute reads as an
		// empty string and so gives false.
		work.setCheckAccessAuthority(Boolean.valueOf(s).booleanValue());
		// parse userAttributes
		Element userAttributes = (Element) e.getElementsByTagName(
				"UserAttributes").item(0);
		s = userAttributes.getAttribute("Query");
		// The match is case-sensitive: "all" gives ALL and "portion" gives PORTION, while "All" or
		// an absent attribute falls through to NONE.
		if ("all".equals(s)) {
			work.setQuery("ALL");
		} else if ("portion".equals(s)) {
			work.setQuery("PORTION");
		} else {
			work.setQuery("NONE");
		}
		// parse attribute list
		nodes = e.getElementsByTagName("Attr");

		// Attr elements at any depth under WorkFlowSettings are collected in document order; each
		// becomes a SAMLAttributeName from its name and namespace attributes.
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				Element el = (Element) nodes.item(i);
				String name = el.getAttribute("name");
				String namespace = el.getAttribute("namespace");
				SAMLAttributes.SAMLAttributeName samlName = new SAMLAttributes.SAMLAttributeName(name,
						namespace);
				attributes.add(samlName);
			}
		}
		work.setQueryList(attributes);
		List selfExpOids = new ArrayList();
		// Each *Parsing flag is taken from its Enable attribute and compared below without regard
		// to case, so "TRUE" enables the flag and any other value, including an absent attribute,
		// disables it.
		String ifInsuranceNumber = ((Element) e.getElementsByTagName(
				"InsuranceNumberParsing").item(0)).getAttribute("Enable");
		String ifICRegistrationNumber = ((Element) e.getElementsByTagName(
				"ICRegistrationNumberParsing").item(0)).getAttribute("Enable");
		String ifTaxationNumber = ((Element) e.getElementsByTagName(
				"TaxationNumberParsing").item(0)).getAttribute("Enable");
		String ifOrganizationCode = ((Element) e.getElementsByTagName(
				"OrganizationCodeParsing").item(0)).getAttribute("Enable");
		String ifIdentifyCode = ((Element) e.getElementsByTagName(
				"IdentifyCodeParsing").item(0)).getAttribute("Enable");
		String ifSelfExpParsing = ((Element) e.getElementsByTagName(
				"SelfExpParsing").item(0)).getAttribute("Enable");

		nodes = e.getElementsByTagName("selfExpOid");
		for (int i = 0; i < nodes.getLength(); i++) {
			// The oid value is the text of the element's first child node, so every selfExpOid
			// element needs content; its name and namespace attributes are stored alongside it.
			String value = nodes.item(i).getFirstChild().getNodeValue();

			Element el = (Element) nodes.item(i);
			String name = el.getAttribute("name");
			String namespace = el.getAttribute("namespace");

			selfExpOids.add(new SelfExpOid(name, namespace, value));
		}
		work.setSelfExpOids(selfExpOids);

		work
				.setInsuranceNumberParsing("true"
						.equalsIgnoreCase(ifInsuranceNumber));
		work
				.setICRegistrationNumberParsing("true"
						.equalsIgnoreCase(ifICRegistrationNumber));
		work.setTaxationNumberParsing("true".equalsIgnoreCase(ifTaxationNumber));
		work.setOrganizationCodeParsing("true"
				.equalsIgnoreCase(ifOrganizationCode));
		work.setIdentifyCodeParsing("true".equalsIgnoreCase(ifIdentifyCode));
		work.setParseSelfCertExp("true".equalsIgnoreCase(ifSelfExpParsing));
		// The WorkFlowSet is published only after every flag and list has been set.
		workFlowSet = work;
	}
   
    
    /**
     * Check and parse user info scope
     */
    private void parseUserInfoScope() {
        // This reads the UserInfoScope text stored by parseJ2EEAgentSet, so it depends on that
        // parser having run first.
        String scope = getJ2EEAgentSet().getUserInfoScope();
        if(logger.isDebugEnabled()){
            logger.debug(new StringBuffer("UserInfoScope = [").append(scope).append("]").toString());
        }
        // Only "request", in any case, selects request scope; any other value, such as "Session",
        // makes the principal setters use the session.
        if(scope.equalsIgnoreCase("request")){
            useSessionScope = false;
        } else {
            useSessionScope = true;
        }
    }
    
    
    /**
     * Parse Gateway list
     * 
     * @param root
     *            root element
     * @throws AgentConfigException
     *             Agent exception
     */
    private void parseGatewayList(Element root) throws AgentConfigException {
        // A fresh GatewayList replaces the old one before parsing starts, so gateways from an
        // earlier configure are gone even if this parse then fails.
        gatewayList = new GatewayList();
        NodeList list = root.getElementsByTagName(KEY_GATEWAYLIST_GATEWAY);
        for (int i = 0; i < list.getLength(); i++) {
        	if (list.item(i) instanceof Element) {
                Element e = (Element) list.item(i);
                // order must be an integer attribute: "2" gives 2, and an absent value reads as an
                // empty string, on which Integer.parseInt throws NumberFormatException.
                int order = Integer.parseInt(e.getAttribute("order"));
                NodeList nodes = e.getElementsByTagName(KEY_GATEWAYLIST_GATEWAY_AVAILABLETESTING);
                // The test value is the text of the first AvailableTesting element inside this
                // gateway, so that element must exist and have content.
                String availableTesting = nodes.item(0).getFirstChild().getNodeValue();
                String correctAck = null;
                // Nodes from getElementsByTagName are always Elements, so CorrectAck is always
                // read; an absent attribute gives an empty string rather than null.
                if(nodes.item(0) instanceof Element){
                    Element ee = (Element) nodes.item(0);
                    correctAck=ee.getAttribute(KEY_GATEWAYLIST_GATEWAY_AVAILABLETESTING_CORRECTACK);
                }
                // Get the LoginURL information Properties
                nodes = e.getElementsByTagName(KEY_GATEWAYLIST_GATEWAY_LOGINURL);
                String loginURL =nodes.item(0).getFirstChild().getNodeValue();
                // Get the gateway information Properties
                nodes = e.getElementsByTagName(KEY_GATEWAYLIST_GATEWAY_IDPQUERY);
                // The first IdpQuery element must exist; the IdP URLs are its IdpUrl children.
                Element idpurl=(Element) nodes.item(0);
                nodes=idpurl.getElementsByTagName(KEY_GATEWAYLIST_GATEWAY_IDPQUERY_IDPURL);
                URI uri=null;
                try {
                	// The login URL is only validated here: the parsed URI is discarded, and text
                	// that does not parse is reported as an AgentConfigException naming it.
                	uri = new URI(loginURL,true);
				} catch (URIException e1) {
					throw new AgentConfigException("The "+loginURL+" is not URI Object. please check  "+loginURL+" value.");
				}
                List idpQueryList = new ArrayList();
              // Each IdpUrl is validated the same way, then registered with the artifact mapper
              // and recorded for this gateway; an invalid URL stops parsing after earlier ones
              // have already been registered.
              for (int j = 0; nodes != null && j < nodes.getLength(); j++) {
			 
				String idpQuery = nodes.item(j).getFirstChild().getNodeValue();
				try {
				uri = new URI(idpQuery,true);
				} catch (URIException e1) {
					throw new AgentConfigException("The "+idpQuery+" is not a URI Object. please check  "+idpQuery+" value.");
				}
				artifactMapper.putSourceUrl(idpQuery);
				idpQueryList.add(idpQuery);
			}
                Gateway gateway = new Gateway();
                gateway.setAvailableTesting(availableTesting);
                gateway.setCorrectAck(correctAck);
                gateway.setIdpQuery(idpQueryList);
                gateway.setLoginURL(loginURL);
                // Every gateway starts out unused, with the order taken from its attribute and
                // every IdP URL it lists.
                gateway.setUsed(false);
                gateway.setOrder(order);
                gatewayList.add(gateway);
            }
        }

    }
    
    
    /**
     * Parse J2EEAgentSet
     * 
     * @param root root element
     * @throws AgentConfigException AgentConfigException
     */
    private void parseJ2EEAgentSet(Element root) throws AgentConfigException { 
        // These defaults stand when an element is empty: the strings stay null and debug stays
        // false.
        String version = null;
        String userInfoKeyName = null;
        String userInfoScope = null;
        String errorPage = null;
        boolean debug = false;
        
        NodeList nodes = root.getElementsByTagName(KEY_J2EEAGENTSETTIONG_VERSION);
        Element e = (Element) nodes.item(0);
        // The getFirstChild check allows an empty element such as <Version/>, but the element
        // itself must be present.
        if(e.getFirstChild() != null){
            version = e.getFirstChild().getNodeValue();
        }
        nodes = root.getElementsByTagName(KEY_J2EEAGENTSETTIONG_USERINFOKEYNAME);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            userInfoKeyName = e.getFirstChild().getNodeValue();
        }
        nodes = root.getElementsByTagName(KEY_J2EEAGENTSETTIONG_USERINFOSCOPE);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            userInfoScope = e.getFirstChild().getNodeValue();
        }
        nodes = root.getElementsByTagName(KEY_J2EEAGENTSETTIONG_ERRORPAGE);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            errorPage = e.getFirstChild().getNodeValue();
        }
        nodes = root.getElementsByTagName(KEY_J2EEAGENTSETTIONG_OUTPUTDEBUG);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String outputDebugLog = e.getFirstChild().getNodeValue();
            // "TRUE" turns debug logging on; any other text, such as "yes", leaves it off.
            debug = Boolean.valueOf(outputDebugLog).booleanValue();
        }
        // The J2EEAgentSet is created first so that the list of URIs exempt from authentication
        // can be set on it afterwards.
        j2EEAgentSet = new J2EEAgentSet(version,userInfoKeyName,userInfoScope,errorPage,debug);
        
        nodes = root.getElementsByTagName(KEY_J2EEAGENTSETTIONG_NOTAUTHENTICATE);
        e = (Element) nodes.item(0);
        nodes = e.getElementsByTagName(KEY_J2EEAGENTSETTIONG_NOTAUTHENTICATE_URI);
        // The array length equals the number of URI elements under the first NotAuthenticate, so
        // an empty NotAuthenticate yields an empty array; each URI element must have text.
        String[] notAuthenticate = new String[nodes.getLength()];
        for (int j = 0; nodes != null && j < nodes.getLength(); j++) {
            String uri = nodes.item(j).getFirstChild().getNodeValue();
            notAuthenticate[j] = uri;
        }
        j2EEAgentSet.setNotAuthenticate(notAuthenticate);
    }

    /**
     * Parse AgentSet
     * 
     * @param root root element
     * @throws AgentConfigException config exception
     */
    private void parseAgentSet(Element root) throws AgentConfigException {
        // These defaults hold for any empty element: false, null and 0.
        boolean enable = false;
        String accessStrategy = null;
        int testPeriod = 0;
        int maxDiscrepancy = 0;
        int maxIdleTime = 0;
        int liveTime = 0;
        String domain = null;
        boolean secure = false;
        String path = null;
        
        NodeList nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_OFFLINESTRATEGY);
        Element e = (Element) nodes.item(0);
        // An absent Enable attribute reads as an empty string, which Boolean.valueOf turns into
        // false.
        enable = Boolean.valueOf(e.getAttribute(KEY_AGENTSETTINGS_OFFLINESTRATEGY_ENABLE)).booleanValue();
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_ACCESSWHENNOGATEWAYAVAILABLE);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String strAccessStrategy = e.getFirstChild().getNodeValue();
            // Only the exact values "Permit" and "Deny" are kept; any other text, such as
            // "permit", leaves accessStrategy null.
            if("Permit".equals(strAccessStrategy)){
                accessStrategy = "Permit";
            }else if("Deny".equals(strAccessStrategy)){
                accessStrategy = "Deny";
            }
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_TESTPERIOD);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String strTestPeriod = e.getFirstChild().getNodeValue();
            // Numeric settings go through Integer.parseInt, so "30" gives 30 and non-numeric text
            // throws NumberFormatException, which is not wrapped in AgentConfigException.
            testPeriod = Integer.parseInt(strTestPeriod);
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_TOKENSETTINGS_MAXDISCREPANCY);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String strMaxDiscrepancy = e.getFirstChild().getNodeValue();
            maxDiscrepancy = Integer.parseInt(strMaxDiscrepancy);
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_LOCALSESSION_MAXIDLETIME);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String strMaxIdleTime = e.getFirstChild().getNodeValue();
            maxIdleTime = Integer.parseInt(strMaxIdleTime);
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_LOCALSESSION_LIVETIME);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String strLiveTime = e.getFirstChild().getNodeValue();
            liveTime = Integer.parseInt(strLiveTime);
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_DOMAIN);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            domain = e.getFirstChild().getNodeValue();
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_SECURE);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            String strSecure = e.getFirstChild().getNodeValue();
            secure = Boolean.valueOf(strSecure).booleanValue();
        }
        
        nodes = root.getElementsByTagName(KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_PATH);
        e = (Element) nodes.item(0);
        if(e.getFirstChild() != null){
            path = e.getFirstChild().getNodeValue();
        }
        // agentSet is replaced only after all nine values have been read, so a failure above keeps
        // the previous settings.
        agentSet = new AgentSet(enable,accessStrategy,testPeriod,maxDiscrepancy,maxIdleTime,liveTime,domain,secure,path);
    }
    
}
