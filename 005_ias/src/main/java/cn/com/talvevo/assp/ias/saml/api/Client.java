package cn.com.talvevo.assp.ias.saml.api;

import java.util.List;
import java.util.Map;

/**
 * Every call names the target url explicitly, so one client can talk to several servers. The
 * Assertion from login is what the later calls take. checkAlive reports an unreachable url by
 * returning false.
 */
public interface Client {
	
	/**
	 * login
	 * 
	 * @param url
	 * @param credential
	 * @return
	 * @throws APIException
	 */
	public Assertion login(String url,Map credential) throws APIException ;
	
	/**
	 * isAvailable
	 * 
	 * @param url
	 * @param assertion
	 * @return
	 * @throws APIException
	 */
	public boolean isAvailable(String url,Assertion assertion) throws APIException ;
	
	/**
	 * getAuthorizationDecision
	 * 
	 * @param url
	 * @param assertion
	 * @param resource
	 * @return
	 * @throws APIException
	 */
	public AuthorizationDecision getAuthorizationDecision(String url,Assertion assertion,String resource) throws APIException ;
	
	/**
	 * getAttributes
	 * 
	 * @param url
	 * @param assertion
	 * @param designator
	 * @param resource
	 * @return
	 * @throws APIException
	 */
	public Attributes getAttributes(String url,Assertion assertion,List designator,String resource) throws APIException ;

	/**
	 * Posts checkStr to url; the server counts as online (false) only when its first reply line
	 * equals aliveStr.
	 * @param url
	 * @param checkStr
	 * @param aliveStr
	 */
	public boolean isOffLine(String url, String checkStr, String aliveStr) throws APIException;

	/**
	 * 用于探测url连接状态。如果抛出APIException，代表url无法连接
	 * @param url
	 * @return
	 */
	public boolean checkAlive(String url)  throws APIException ;
}
