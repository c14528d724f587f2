/*
 * Lets a caller holding an Assertion talk to SAML 1.1 services. login posts form fields through
 * the shared commons-httpclient instance and converts the SAML response it gets back. The
 * authorization, attribute and availability methods build a SAMLRequest with minor version 1, send
 * it with SAMLQueryClient and convert the reply through SAMLConvertor. Each SAML reply is judged
 * by its first status code, and on success only its first assertion is read. Failures become
 * APIException, with message texts from the LocalStrings bundle, while checkAlive and isOffLine
 * probe a URL and report problems as booleans.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import cn.com.talvevo.assp.ias.commons.i18n.TextBundle;
import cn.com.talvevo.assp.ias.commons.util.IOUtils;
import cn.com.talvevo.assp.ias.http.HttpClientProvider;
import cn.com.talvevo.assp.ias.saml.api.APIException;
import cn.com.talvevo.assp.ias.saml.api.Assertion;
import cn.com.talvevo.assp.ias.saml.api.AttributeDesignator;
import cn.com.talvevo.assp.ias.saml.api.Attributes;
import cn.com.talvevo.assp.ias.saml.api.Authentication;
import cn.com.talvevo.assp.ias.saml.api.AuthorizationDecision;
import cn.com.talvevo.assp.ias.saml.api.Client;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAction;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeDesignator;
import org.opensaml.SAMLAttributeQuery;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthorizationDecisionQuery;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLConstants;
import org.opensaml.SAMLException;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLQueryClient;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.SAMLSubject;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLValidityChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

public class DefaultClient implements Client {
	/**
	 * The logger, HTTP client and message bundle are created once in the static block and shared
	 * by all instances and threads.
	 */
	private static final Logger log;
	private static final HttpClient client;
	private static final TextBundle bundle;

	static {
		log = Logger.getLogger(DefaultClient.class);
		// login and checkAlive both use this one HttpClient; each of them hands its connection
		// back through releaseConnection in a finally block.
		client = HttpClientProvider.getHttpClient();
		// Resolves message texts for the LocalStrings keys used by buildAPIException and by the
		// null-URL checks.
		bundle = TextBundle.getInstance(LocalStrings.PATH);
	}

	public DefaultClient() {}

	/**
	 * Asks the service at queryUrl whether the assertion's subject may perform the default action
	 * on resource, and returns the converted decision. The assertion must carry an Authentication,
	 * or checkAuthentication throws. A null result means the first returned assertion held no
	 * authorization decision statement.
	 */
	public AuthorizationDecision getAuthorizationDecision(String queryUrl, Assertion assertion, String resource) throws APIException {
		if(log.isDebugEnabled()) {
			log.debug("query user's authorization decision");
		}
		checkAuthentication(assertion);
	    try {
	        SAMLAuthorizationDecisionQuery query = new SAMLAuthorizationDecisionQuery();
	        // The subject is rebuilt from the caller's authentication statement, so the query
	        // names the same identifier and confirmation methods that login returned.
	        SAMLSubject subject = SAMLConvertor.getSAMLSubject(assertion.getAuthentication().getSubject());
	        query.setSubject(subject);
	        query.addAction(SAMLAction.getDefaultAction());
	        query.setResource(resource);
	        SAMLRequest authzReq = new SAMLRequest(query);
	        authzReq.setMinorVersion(1);
	        // Restricts the reply to authorization decision statements.
	        authzReq.addRespondWith(SAMLConstants.STATEMENT_AUTHORIZATION_DECISION);
	        if(log.isDebugEnabled()) {
	            log.debug("sending authorization decision request");
	        }
	        SAMLResponse authzResp = SAMLQueryClient.query(queryUrl, authzReq);
	        SAMLException status = authzResp.getStatus();
	        // Only the first status code is compared; any codes after it are ignored.
	        QName statusCode = (QName) status.getCodes().next();
		if(!statusCode.equals(SAMLException.SUCCESS)){
			 log.error(
		              new StringBuffer("response status error : ")
		                  .append(status.getMessage()).toString());
			 // A non-success status raises an APIException with an empty code and the status
			 // exception as its cause.
			 throw new APIException("", status.getMessage(),status);
		}
	        SAMLAssertion authzAssert = (SAMLAssertion) authzResp.getAssertions().next();
	        return SAMLConvertor.getAuthorizationDecision(authzAssert);
	    }
	    catch(SAMLException e) {
	        // Failures in building, sending or parsing the query all map to the SAML_ERROR code.
	        throw new APIException(LocalStrings.SAML_ERROR, e.getMessage(), e);
	    }
	}


	
	/**
	 * Posts params as form fields to loginUrl and converts the first assertion of the SAML
	 * response into an Assertion. Keys and values must be Strings, or the casts below throw
	 * ClassCastException; an empty map posts no fields. HTTP and parsing failures reach the caller
	 * from execute as APIException.
	 */
	public Assertion login(String loginUrl, Map params) throws APIException {
	    if(log.isDebugEnabled()) {
			log.debug("start user login action");
		}
	    PostMethod post = new PostMethod(loginUrl);
	    Iterator it = params.entrySet().iterator();
	    while(it.hasNext()) {
	        Map.Entry en = (Map.Entry)it.next();
	        post.addParameter((String)en.getKey(), (String)en.getValue());
	    }
	    // execute has already parsed the body and released the connection, so resp is complete
	    // here.
	    SAMLResponse resp = execute(post);
	    SAMLException status = resp.getStatus();
	    QName statusCode = (QName) status.getCodes().next();
	    if(!statusCode.equals(SAMLException.SUCCESS)) {
	        log.error((new StringBuffer())
	                .append("response status error : ")
	                .append(status.getMessage())
	                .toString());
	        throw new APIException("", status.getMessage(), status);
	    } else {
	        SAMLAssertion a = (SAMLAssertion)resp.getAssertions().next();
	        return SAMLConvertor.getAssertion(a);
	    }
	}

	/**
	 * Queries the attribute authority about the assertion's subject, optionally limited to the
	 * given AttributeDesignator list; a null or empty list adds no designators to the query.
	 * Values are gathered per attribute into a DefaultAttributes keyed by namespace and name.
	 */
	public Attributes getAttributes(String queryUrl, Assertion assertion, List designators, String resource) throws APIException {
		if(log.isDebugEnabled()) {
			log.debug("query user's attributes");
		}
		checkAuthentication(assertion);
	    try {
	        // Passing null as the third argument leaves the query's designator list empty until
	        // the loop below fills it.
	        SAMLAttributeQuery query = new SAMLAttributeQuery(SAMLConvertor.getSAMLSubject(assertion.getAuthentication().getSubject()), resource, null);
	        if(designators != null) {
	          Iterator it = designators.iterator();
	          // An empty list fails hasNext and skips the loop, leaving the query without
	          // designators.
	          if(it != null && it.hasNext())
	              while(it.hasNext()) {
	                  AttributeDesignator name = (AttributeDesignator)it.next();
	                  query.addDesignator(new SAMLAttributeDesignator(name.getName(), name.getNamespace()));
	              }
	        }
	        SAMLRequest samlReq = new SAMLRequest(query);
	        samlReq.setMinorVersion(1);
	        samlReq.addRespondWith(SAMLConstants.STATEMENT_ATTRIBUTE);
	        if(log.isDebugEnabled()) {
	            log.debug("sending attribute request");
	        }
			SAMLResponse samlResp = SAMLQueryClient.query(queryUrl, samlReq);
			SAMLException status = samlResp.getStatus();
			QName statusCode = (QName) status.getCodes().next();
			if(!statusCode.equals(SAMLException.SUCCESS)){
				 log.error(
			              new StringBuffer("response status error : ")
			                  .append(status).toString());
				 throw new APIException("", status.getMessage(),status);
			}
			SAMLAssertion attrAssert = (SAMLAssertion) samlResp.getAssertions().next(); 
			DefaultAttributes attrs = new DefaultAttributes();
			Iterator attrIt = attrAssert.getStatements();
			while(attrIt.hasNext()){
				Object statement = attrIt.next();
				// Statements of other types in the returned assertion are skipped.
				if(statement instanceof SAMLAttributeStatement){
					SAMLAttributeStatement s = (SAMLAttributeStatement)statement;
					Iterator attributeIterator =s.getAttributes();
					while(attributeIterator.hasNext()){
						SAMLAttribute attr = (SAMLAttribute)attributeIterator.next();
						// Built from the returned attribute's namespace and name; this becomes the
						// key for the value list in attrs.
						AttributeDesignator ad = new AttributeDesignator(attr.getNamespace(),attr.getName());						
						List values = new ArrayList();
						Iterator valueIt = attr.getValues();
						if(log.isDebugEnabled()){
							log.debug(new StringBuffer("Add new item : ").append(ad.getName()).toString());
						}
						while(valueIt.hasNext()){
							String v = (String)valueIt.next();
							if(log.isDebugEnabled()){
								log.debug(new StringBuffer("Add value : ").append(v).toString());
							}
							// Values are appended in the order the attribute yields them.
							values.add(v);
						}
						attrs.setAttribute(ad,values);
					}
				}
			}
			return attrs;
		} catch (SAMLException e) {
			log.error("", e);
			throw new APIException(LocalStrings.SAML_ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Checks the assertion first against its own NotBefore and NotOnOrAfter dates. It then asks
	 * the authority at queryUrl for the assertion by its ID and checks the returned copy. A null
	 * assertion or a failed local check returns false without any network call. A non-success
	 * status also returns false rather than throwing, while a SAMLException becomes an
	 * APIException.
	 */
	public boolean isAvailable(String queryUrl, Assertion assertion) throws APIException {
		if(log.isDebugEnabled()){
			log.debug("query user's authentication whether available or not");
		}
		if(!checkValidity(assertion)){
			return false;
		}
		// Runs after checkValidity, so a null assertion has already returned false before
		// getAuthentication is called on it.
		checkAuthentication(assertion);
		SAMLRequest request = null;
		try {
			// The request names the assertion by its ID instead of carrying a query, so the
			// authority looks up its own copy.
			request = new SAMLRequest(Arrays.asList(new String[]{assertion.getAssertionId()}));
			request.setMinorVersion(1);
			request.addRespondWith(SAMLConstants.STATEMENT_AUTHENTICATION);
			if(log.isDebugEnabled()){
				log.debug("sending authenciation request");
			}
			SAMLResponse resp = SAMLQueryClient.query(queryUrl, request);
			SAMLException status = resp.getStatus();
			QName code = (QName)status.getCodes().next();
			if(!code.equals(SAMLException.SUCCESS)){
				if(log.isDebugEnabled()){
					log.debug(new StringBuffer("StatusMessage : ").append(status.getMessage()).toString());
				}
				return false;
			}
			SAMLAssertion a = (SAMLAssertion) resp.getAssertions().next();
			// The result depends on the validity of the authority's copy, not on the caller's.
			if(SAMLValidityChecker.checkValidity(a)){
				return true;
			}else{
				return false;
			}
		} catch (SAMLException e) {
			log.error("", e);
			throw new APIException(LocalStrings.SAML_ERROR, e.getMessage(), e);
		}
	}
	
	/**
	 * A null assertion is logged and counts as invalid; otherwise its two dates go to
	 * SAMLValidityChecker.
	 */
	private boolean checkValidity(Assertion a){
		if(a == null){
			log.error("assertion is null");
			return false;
		}
		Date notBefore = a.getNotBefore();
		Date notOnOrAfter = a.getNotOnOrAfter();
		return SAMLValidityChecker.checkValidity(notBefore, notOnOrAfter);
	}
	
	/**
	 * this method execute a request to server and get the response.IO excpetion
	 * and protocol exception will be notice caller
	 * @param method
	 * @return
	 * @throws APIException
	 */
	private SAMLResponse execute(PostMethod method) throws APIException{
		SAMLResponse response;
		try{
			// The body must be parsed inside this try, before the finally block calls
			// releaseConnection and returns the connection to the client.
			client.executeMethod(method);
			int status = method.getStatusCode();
			// Any status other than 200, redirects included, becomes HTTP_STATUS_ERROR with the
			// number placed into the bundle text; for example, a 500 reply yields the
			// Error.HttpStatus message filled with 500.
			if(HttpStatus.SC_OK != status){
				if(log.isDebugEnabled()){
					log.debug(new StringBuffer("HTTP Status : ").append(status).toString());
				}
				throw new APIException(LocalStrings.HTTP_STATUS_ERROR, bundle.getText(LocalStrings.HTTP_STATUS_ERROR,new Integer(status)));
			}
			try{
				response = new SAMLResponse(method.getResponseBodyAsStream());
			}catch(SAMLException e){
				log.error("", e);
				throw new APIException(LocalStrings.SAML_ERROR,e.getMessage(), e);
			}catch(IOException e){
				log.error("", e);
				// A failure while reading the body gets its own key, separate from the transport
				// IOExceptions caught below.
				throw buildAPIException(LocalStrings.SAML_IO_ERROR,e);
			}
		}catch(HttpException e){
			log.error("", e);
			throw buildAPIException(LocalStrings.HTTPCLIENT_EXCEPTION,e);
		}catch(IOException e){
			log.error("", e);
			throw buildAPIException(LocalStrings.HTTPCLIENT_IO_EXCEPTION,e);
		}finally{
			method.releaseConnection();
		}
		return response;
	}

	/**
	 * Throws AUTHENTICATION_NOT_FOUND when the assertion has no Authentication, which is the case
	 * when SAMLConvertor found no authentication statement at login. The caller must pass a
	 * non-null assertion.
	 */
	private void checkAuthentication(Assertion a) throws APIException{
		Authentication auth = a.getAuthentication();
		if(auth == null){
			throw buildAPIException(LocalStrings.AUTHENTICATION_NOT_FOUND);
		}	
	}

	private APIException buildAPIException(String code){
		return buildAPIException(code,null);
	}

	/**
	 * The message text is looked up in the bundle under the same key that serves as the code;
	 * parent, when given, becomes the cause.
	 */
	private APIException buildAPIException(String code,Exception parent){
		APIException e = null;
		if(parent == null){
			e = new APIException(code,bundle.getText(code));
		}else{
			e = new APIException(code,bundle.getText(code),parent);
		}
		return e;
	}



	/* (non-Javadoc)
	 * @see cn.com.talvevo.assp.ias.saml.api.Client#checkAlive(java.lang.String)
	 */
	public boolean checkAlive(String url) throws APIException {
		// A null URL is rejected with NET_URL_NULL_EXCEPTION. Otherwise the method posts "test
		// alive" as a UTF-8 TEXT/HTML body and returns true on HTTP 200, whatever the body says.
		// Transport and IO failures are logged and return false instead of throwing.
		if(url == null){
			throw new APIException(LocalStrings.NET_URL_NULL_EXCEPTION,bundle.getText(LocalStrings.NET_URL_NULL_EXCEPTION));
		}
		PostMethod m = new PostMethod(url);
		if(log.isDebugEnabled()){
			log.debug("try to check alive");
		}
		try{
			m.setRequestEntity(new StringRequestEntity("test alive","TEXT/HTML","UTF-8"));
			client.executeMethod(m);
			int state = m.getStatusCode();
			if(log.isDebugEnabled()){
				log.debug(new StringBuffer("HttpStatusCode = ").append(state).toString());
			}
			if(state != HttpStatus.SC_OK){
				return false;
			}
			InputStream in = m.getResponseBodyAsStream();
			byte buf [] = new byte[32];
			// A single read of at most 32 bytes, used only for the debug log; a longer body is cut
			// off there.
			int len = in.read(buf);
			// an empty body yields -1
			String result = len < 0 ? "" : new String(buf,0,len);
			if(log.isDebugEnabled()){
				log.debug(new StringBuffer("return string : ").append(result).toString());
			}
			return true;  
		}catch(HttpException e){
			log.error("", e);
			return false;
		}catch(IOException e){
			log.error("", e);
			return false;
	    }finally{
		    m.releaseConnection();
	    }
	}

	/**
	 * check a url whether readyable or not. before 
	 * using this method. this servlet must startup
	 * @param url
	 * @param checkStr
	 * @param aliveStr
	 * @return
	 * @throws APIException
	 */
	public boolean isOffLine(String url, String checkStr, String aliveStr)
			throws APIException {
		// A null URL throws; a null checkStr or aliveStr falls back to "check_alive" or "alive".
		// The method uses a plain HttpURLConnection rather than the shared client, writes checkStr
		// and a newline, then reads one reply line. It returns false (online) only when that line
		// equals aliveStr exactly. With the defaults, the reply "alive" gives false, while "alive
		// " with a trailing space, an empty body, a malformed URL or any IO error gives true.
		if(url == null){
			throw new APIException(LocalStrings.NET_URL_NULL_EXCEPTION,bundle.getText(LocalStrings.NET_URL_NULL_EXCEPTION));
		}
		if(checkStr == null){
			checkStr = "check_alive";
		}
		if(aliveStr == null){
			aliveStr = "alive";
		}
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection con = null; 
		try{
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			out = con.getOutputStream();
			log.debug("connected ");
			// Uses the platform default charset. Closing this writer also closes out before
			// getInputStream reads the reply.
			OutputStreamWriter outWriter = new OutputStreamWriter(out);
			outWriter.write(new StringBuffer(checkStr).append("\n").toString());
			outWriter.flush();
			outWriter.close();
			in = con.getInputStream();
			log.debug("receive response");
			BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
			String checkResult = bReader.readLine();
			log.debug(new StringBuffer("check result:").append(checkResult).toString());
			if((checkResult != null) && (checkResult.equals(aliveStr))){				
				return false;
			}else{
				return true;
			}
		}catch (MalformedURLException e) {
			log.error("url e", e);
			//check url error
			return true;
		}catch(IOException e){
			log.error("connect io e", e);
			//connect failed , io exception
			return true;
		}finally{
			// Both streams are closed before the connection is disconnected.
			IOUtils.close(in);
			IOUtils.close(out);
			if(con != null){
				con.disconnect();
			}
		}
	}
}
