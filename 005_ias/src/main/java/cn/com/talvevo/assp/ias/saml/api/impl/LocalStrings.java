package cn.com.talvevo.assp.ias.saml.api.impl;

/**
 * 
 *<p>
 * Description:<br> 
 *  Store the property keys defined in the resource file.
 * </p>
 */
public class LocalStrings {
	
	/**
	 * Bundle base name that DefaultClient loads. Each key below must exist in it, because messages
	 * are looked up under the key itself.
	 */
	static final String PATH = "cn.com.talvevo.assp.ias.saml.api.impl.LocalStrings";
	
	//SAML error
	public static final String SAML_ERROR = "SAML_ERROR";
	public static final String SAML_IO_ERROR = "Error.SAML.IOException";
	//http error
	public static final String HTTPCLIENT_EXCEPTION = "Error.HttpClient.Exception";
	public static final String HTTPCLIENT_IO_EXCEPTION = "Error.HttpClient.IOException";
	public static final String HTTP_STATUS_ERROR = "Error.HttpStatus";
	//client error
	public static final String AUTHENTICATION_NOT_FOUND = "Error.AuthenticationNotFound";
	public static final String NET_URL_NULL_EXCEPTION= "Error.CheckUrlIsNull";
}
