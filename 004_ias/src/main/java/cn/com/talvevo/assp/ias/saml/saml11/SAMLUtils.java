package cn.com.talvevo.assp.ias.saml.saml11;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.SAMLObject;

import cn.com.talvevo.cinas.commons.util.UrlUtils;

/**
 * URLs of the browser artifact profile and debug output.
 */
public class SAMLUtils {

	private static final Log logger = LogFactory.getLog(SAMLUtils.class);

	/**
	 * The full URL of the request, with its query string less any SAMLArt parameter.
	 */
	public static String getClearRequestUrl(HttpServletRequest request) {
		StringBuffer url = request.getRequestURL();
		if (request.getQueryString() != null) {
			url.append('?').append(request.getQueryString());
		}
		return UrlUtils.removeQueryString(url.toString(), "SAMLArt");
	}

	/**
	 * url with the parameter TARGET=target, and SAMLArt=artifact unless artifact is null, both URL
	 * encoded in UTF-8.
	 */
	public static String buildUrlWithTargetAndArtifact(String url, String target, String artifact) {
		try {
			StringBuffer sb = new StringBuffer(url).append(url.indexOf('?') < 0 ? '?' : '&');
			sb.append("TARGET=").append(URLEncoder.encode(target, "UTF-8"));
			if (artifact != null) {
				sb.append("&SAMLArt=").append(URLEncoder.encode(artifact, "UTF-8"));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public static void debugSAMLObject(SAMLObject obj) {
		if (logger.isDebugEnabled()) {
			logger.debug(obj);
		}
	}

	public static void debugCookie(Cookie cookie) {
		if (logger.isDebugEnabled()) {
			logger.debug("cookie " + cookie.getName() + "=" + cookie.getValue() + " path " + cookie.getPath()
					+ " domain " + cookie.getDomain());
		}
	}
}
