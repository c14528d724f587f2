/*
 * Turns a SAML 1.1 browser artifact into an authenticated assertion by querying the source site,
 * then optionally checks authorization and merges user attributes into that assertion. receive
 * checks the request, parses the artifact and looks up the source URL through the mapper. It then
 * calls getAuthentication, getAuthorization and getAttributes in that order, and all three queries
 * go to the same URL. The two later steps build their queries from the subject of the
 * authentication statement, which getSubject supplies. A bad query status becomes an unsuccessful
 * response carrying a SAMLMessage from the shared bundle, while a missing statement or a clone
 * failure throws SAMLException.
 */
package cn.com.talvevo.assp.ias.sp.saml11;

import org.opensaml.ReplayCache;
import org.opensaml.SAMLAction;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttributeDesignator;
import org.opensaml.SAMLAttributeQuery;
import org.opensaml.SAMLAttributeStatement;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLAuthorizationDecisionQuery;
import org.opensaml.SAMLAuthorizationDecisionStatement;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLConstants;
import org.opensaml.SAMLDecision;
import org.opensaml.SAMLException;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLQueryClient;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.SAMLSubject;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLUtils;
import org.opensaml.artifact.Artifact;
import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactBrowserProfile;
import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactBrowserProfileSupport;
import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactMapper;
import cn.com.talvevo.assp.ias.sp.saml11.config.Configuration;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.assp.ias.commons.i18n.TextBundle;

import java.util.Arrays;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Only receive is public; the private steps build a fresh response each, and receive passes the
 * authentication response into the later steps.
 */
public class SPArtifactProfile extends SAMLArtifactBrowserProfileSupport{
    private static final Log logger   = LogFactory.getLog(SPArtifactProfile.class);
    /**
     * When true, receive inserts the authorization decision query between the authentication and
     * attribute steps.
     */
    private boolean          checkAuthority = false;
    /**
     * Package name plus ".SPArtifactProfile" gives the fully qualified class name, which every
     * SAMLMessage built here records as its location.
     */
    private static final String      LOCATION = SPArtifactProfile.class.getPackage().getName() + ".SPArtifactProfile";
    /**
     * Its workflow query setting is read each time receive runs and decides whether attributes are
     * fetched and which ones.
     */
    private Configuration  config;
    /**
     * Keyed by message codes; it supplies the text both for failed responses and for thrown
     * SAMLException messages.
     */
    protected static final TextBundle bundle =TextBundle
    .getInstance("cn.com.talvevo.assp.ias.constant.Errors");

    /**
     *
     * @param mapper SAMLArtifactMapper用于根据Artifact取得SourceUrl
     * @param replayCache 防重放检查
     * @param checkAuthority boolean是否检查授权
     */
    public SPArtifactProfile( SAMLArtifactMapper mapper, ReplayCache replayCache, boolean checkAuthority )
    {
        super( mapper, replayCache );
        this.checkAuthority = checkAuthority;
        // Taken once per instance from the XMLConfiguration singleton.
        this.config= XMLConfiguration.getInstance();

    }

    /**
     * Returns at the first failed step, but the attribute step's response is returned as it is, so
     * a failed attribute query still ends receive with an unsuccessful response.
     */
    public final SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse
     receive( SAMLArtifactBrowserProfile.SAMLArtifactBrowserRequest req ) throws SAMLException
    {
        checkSAMLArtifactBrowserRequest(req);
        String art    = req.getArtifact();
        Artifact artifact = parseArtifact( art );
        // The source URL resolved here is the endpoint for every query this method triggers.
        String   url      = mapper.getSourceUrl(artifact);
        SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse response = getAuthentication(artifact,url);
        if ( !response.isSuccess() ) return response;
        if (this.checkAuthority)
        {
            response = getAuthorization(response,url,req.getTarget());
            if ( !response.isSuccess() ) return response;
        }
        // Only the value "NONE" skips the attribute step; "ALL", a list setting or a null value
        // all lead to getAttributes.
        if(!("NONE".equals(this.config.getWorkFlowSet().getQuery()))){
        	response=getAttributes(response,url,req.getTarget());
        }
        return response;
    }

    /**
     * 取得身份认证信息
     * @param artifact Artifact
     * @param url String
     * @throws SAMLException
     * @return SAMLArtifactBrowserResponse
     */
    private SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse getAuthentication(Artifact artifact,String url) throws SAMLException{
        SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse response  = new SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse();
        // Asks the source site to resolve this single artifact, with RespondWith limited to
        // authentication statements; minor version 1 marks the request as SAML 1.1.
        SAMLRequest req = new SAMLRequest( Arrays.asList(new Artifact[]{ artifact }));
        req.setMinorVersion(1);
        req.addRespondWith(SAMLConstants.STATEMENT_AUTHENTICATION);
        if(logger.isDebugEnabled())
            logger.debug("sending authenciation request");
        SAMLResponse resp = SAMLQueryClient.query(url, req);
        SAMLException status = resp.getStatus();
        // Only the first status code is compared with Success; a success without any assertion
        // (an unknown or expired artifact) fails the same way.
        QName code = (QName)status.getCodes().next();
        if ( !code.equals(SAMLException.SUCCESS) || !resp.getAssertions().hasNext() )
        {
            logger.error("response status error : "+status);
            response.setSuccess(false);
            response.setStatusMessage(this.buildSAMLMessage("MESSAGE_CODE_1300D0A9"));
            return response;
        }
        // Only the first assertion is used; any further assertions in the response are ignored.
        SAMLAssertion assertion = (SAMLAssertion)resp.getAssertions().next();

        // Runs the inherited authentication-assertion check before the assertion is stored; a
        // SAMLException from it propagates out of receive.
        checkSAMLAssertionWithAuthn(assertion);
        SAMLUtils.debugSAMLObject( assertion );

        response.setAssertion(assertion);
        response.setSuccess(true);
        return response;
    }

    /**
     * Sends an attribute query for the authenticated subject and the target resource, then copies
     * the returned attribute statements into the authentication assertion.
     */
    private SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse getAttributes(SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse resp,String url,String resource) throws SAMLException{
        if(logger.isDebugEnabled())
            logger.debug("query user's attributes");
        SAMLAttributeStatement attr=null;
        SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse response  = new SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse();
        // The subject is a clone of the one in the authentication statement; the null argument
        // starts the query with no designators.
        SAMLAttributeQuery req = new SAMLAttributeQuery(getSubject(resp),resource,null);
        // With "ALL" no designators are added, and under SAML 1.1 a query without designators asks
        // for every attribute the authority will release; otherwise each configured name and
        // namespace pair becomes one designator, and an empty list also leaves none.
        if(!("ALL".equals(this.config.getWorkFlowSet().getQuery()))){
        	Iterator it=this.config.getWorkFlowSet().getQueryList().iterator();
        	if(it!=null&&it.hasNext()){
        	    while(it.hasNext()){
        	    	SAMLAttributes.SAMLAttributeName res=(SAMLAttributes.SAMLAttributeName)it.next();
	            	String name=res.getName();
	            	String ns=res.getNamespace();
	            	SAMLAttributeDesignator de=new SAMLAttributeDesignator(name,ns);
	            	req.addDesignator(de);
        	    }
	        }
        }
        SAMLRequest samlReq =new SAMLRequest(req);
        samlReq.setMinorVersion(1);
        samlReq.addRespondWith(SAMLConstants.STATEMENT_ATTRIBUTE);
        if(logger.isDebugEnabled())
            logger.debug("sending attribute request");
        SAMLResponse samlResp = SAMLQueryClient.query(url, samlReq);
        SAMLException status = samlResp.getStatus();
        QName code = (QName)status.getCodes().next();
        // Uses the same status rule as authentication, and it also reports failure with code
        // 1300D0A9, so the two failures share one message.
        if ( !code.equals(SAMLException.SUCCESS) || !samlResp.getAssertions().hasNext() )
        {
            logger.error("response status error : "+status);
            response.setSuccess(false);
            response.setStatusMessage(this.buildSAMLMessage("MESSAGE_CODE_1300D0A9"));
            return response;
        }
        SAMLAssertion attrAssert = (SAMLAssertion)samlResp.getAssertions().next();
        checkSAMLAssertion(attrAssert);
        // The assertion from the authentication response receives the copied statements, and the
        // returned response carries that assertion.
        SAMLAssertion assertion=resp.getAssertion();
        Iterator attrIt=attrAssert.getStatements();

        while(attrIt.hasNext()){
            Object obj=attrIt.next();
            // Only attribute statements are copied; any other statement type in the attribute
            // assertion is skipped.
            if(obj instanceof SAMLAttributeStatement){
            	try {
                    // Each statement is cloned before it is added, so the merged assertion does
                    // not share statement objects with attrAssert; a clone failure is rethrown as
                    // SAMLException.
                    attr = (SAMLAttributeStatement)((SAMLAttributeStatement)obj).clone();
                    assertion.addStatement(attr);
                } catch (CloneNotSupportedException ex) {
                    logger.error("",ex);
                    throw new SAMLException(ex.getMessage(),ex);
                }
            }
        }
        SAMLUtils.debugSAMLObject( assertion );

        response.setAssertion(assertion);
        response.setSuccess(true);
        return response;
    }

    /**
     * Asks whether the subject may perform GET and POST on the target resource; on Permit it
     * returns a new response carrying the authentication assertion unchanged.
     */
    private SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse getAuthorization(SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse resp,String url,String resource) throws SAMLException{
        if(logger.isDebugEnabled())
            logger.debug("query user's authorization decision and attributes");
        SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse response = new SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse();
        SAMLAuthorizationDecisionQuery query = new SAMLAuthorizationDecisionQuery();

        SAMLSubject subject = getSubject(resp);
        SAMLAssertion assertion=resp.getAssertion();
        query.setSubject(subject);
        // Both actions use this namespace string as it stands; the query lists both actions
        // together.
        SAMLAction GET = new SAMLAction("urn:oasis:names:tc:SAML:1.0:action:ghpp", "GET");
        SAMLAction POST = new SAMLAction("urn:oasis:names:tc:SAML:1.0:action:ghpp", "POST");

        query.addAction(GET);
        query.addAction(POST);
        query.setResource(resource);
        SAMLRequest authzReq = new SAMLRequest(query);
        authzReq.setMinorVersion(1);
        authzReq.addRespondWith(SAMLConstants.STATEMENT_AUTHORIZATION_DECISION);

        // The validity check runs only when debug logging is on, and its error is only logged; the
        // request is sent either way.
        if(logger.isDebugEnabled()){
            logger.debug("checking request validity");
            try{
                authzReq.checkValidity();
            }catch(SAMLException e){
                logger.error("", e);
            }
        }

        if ( logger.isDebugEnabled() )
            logger.debug("sending authorization decision request");

        SAMLResponse authzResp = SAMLQueryClient.query( url, authzReq );
        SAMLException status = authzResp.getStatus();
        QName code = (QName)status.getCodes().next();
        // An authorization query failure uses code 1300D0B0, while a non-Permit decision uses
        // 1300D0B2 below.
        if ( !code.equals(SAMLException.SUCCESS) || !authzResp.getAssertions().hasNext() )
        {
            logger.error("response status error : "+status);
            response.setSuccess(false);
            response.setStatusMessage(this.buildSAMLMessage("MESSAGE_CODE_1300D0B0"));
            return response;
        }

        SAMLAssertion authzAssert = (SAMLAssertion)authzResp.getAssertions().next();
        checkSAMLAssertion(authzAssert);

        Iterator it = authzAssert.getStatements();
        // Takes the first decision statement of the first assertion; if none exists,
        // getDecisionStmt throws with code 1300D0B1 instead of returning a failed response.
        SAMLAuthorizationDecisionStatement stmt = getDecisionStmt(it);
        String decision = stmt.getDecision();
        if ( logger.isDebugEnabled() )
            logger.debug( "AuthorizationDecisionQuery result is : ["+decision+"]" );
        // Any decision other than Permit, for example Deny or Indeterminate, produces an
        // unsuccessful response.
        if ( !decision.equals(SAMLDecision.PERMIT.toString()) )
        {
            response.setSuccess(false);
            response.setStatusMessage(this.buildSAMLMessage("MESSAGE_CODE_1300D0B2"));
            return response;
        }

        SAMLUtils.debugSAMLObject( assertion );
        response.setAssertion(assertion);
        response.setSuccess(true);
        return response;
    }

    /**
     * Finds the first authentication statement in the stored assertion and returns a clone of its
     * subject, so the queries never hold the subject object that sits inside that assertion.
     */
    private SAMLSubject getSubject(SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse resp) throws SAMLException{
        SAMLAssertion assertion=resp.getAssertion();
        Iterator it = assertion.getStatements();
        SAMLAuthenticationStatement authnStmt = getAuthnStmt(it);
        try
        {
            return (SAMLSubject)(authnStmt.getSubject().clone());
        } catch ( CloneNotSupportedException ex )
        {
            logger.error("",ex);
            throw new SAMLException( ex.getMessage(), ex );
        }
    }

    /**
     * 获取AuthenicationStatement
     *
     * @param it Iterator
     * @throws SAMLException
     * @return SAMLAuthenticationStatement
     */
    private SAMLAuthenticationStatement getAuthnStmt(Iterator it)
        throws SAMLException
    {
        // Walks the statements in order and returns the first authentication statement; an
        // assertion without one throws SAMLException with code 1300D0B3.
        Object obj;
        while ( it.hasNext() )
        {
            obj = it.next();
            if ( obj instanceof SAMLAuthenticationStatement )
            {
                return (SAMLAuthenticationStatement)obj;
            }
        }
        throw new SAMLException( bundle.getText("MESSAGE_CODE_1300D0B3") );
    }

    /**
     * 获取DecisionStatement
     *
     * @param it Iterator
     * @throws SAMLException
     * @return SAMLAuthorizationDecisionStatement
     */
    private SAMLAuthorizationDecisionStatement getDecisionStmt(Iterator it)
        throws SAMLException
    {
        // Returns the first authorization decision statement the iterator yields; later ones are
        // ignored.
        Object obj;
        while ( it.hasNext() )
        {
            obj = it.next();
            if ( obj instanceof SAMLAuthorizationDecisionStatement )
                return (SAMLAuthorizationDecisionStatement)obj;
        }
        throw new SAMLException( bundle.getText("MESSAGE_CODE_1300D0B1") );
    }

    /**
     *
     * @param code String
     * @return SAMLMessage
     */
    private SAMLMessage buildSAMLMessage( String code )
    {
        // Builds a message with an empty detail; every failed response in this class goes through
        // here.
        return buildSAMLMessage(code,"");
    }

    /**
     *
     *
     * @param code String
     * @param detail String
     * @return SAMLMessage
     */
    private SAMLMessage buildSAMLMessage( String code, String detail )
    {
        // The message text is looked up in the bundle by the same code that is stored, so code and
        // text always match.
        SAMLMessage msg = new SAMLMessage();
        msg.setCode(code);
        msg.setMessage(bundle.getText(code));
        msg.setLocation(LOCATION);
        msg.setDetail(detail);
        return msg;
    }
}
