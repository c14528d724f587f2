/*
 * handle runs one request from top to bottom, and each failure branch forwards through
 * gotoErrorPage and returns at once, so the response is never written twice. getUserPrincipal
 * turns the resolved assertion into the principal, and message builds the SAMLMessage for failures
 * that arrive as exceptions. The new local session ties the parts together: its id goes into the
 * cookie, and it holds the principal and the assertion's validity window.
 */
package cn.com.talvevo.assp.ias.sp.saml11;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLException;

import cn.com.talvevo.assp.ias.principal.BasicUserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLUtils;
import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactBrowserProfile;
import cn.com.talvevo.assp.ias.sp.saml11.compatible.PrincipalSetterFactory;
import cn.com.talvevo.assp.ias.sp.saml11.config.Configuration;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.AgentSet;
import cn.com.talvevo.assp.ias.commons.i18n.TextBundle;
import cn.com.talvevo.cinas.commons.session.Session;
import cn.com.talvevo.cinas.commons.session.SessionManagementException;
import cn.com.talvevo.cinas.commons.util.RequestUtils;
import cn.com.talvevo.cinas.commons.util.StringUtils;

/**
 * Handles a request that comes back from the identity provider with a SAMLArt: resolves the
 * artifact (SPArtifactProfile), opens a local session for the user, sets the session cookie
 * _ias_client_token and redirects to the requested URL without the artifact. A failure goes to the
 * error page with a SAMLMessage in the request attribute _saml_action_error.
 */
public class ArtifactProcessor {

	private static final Log logger = LogFactory.getLog(ArtifactProcessor.class);

	protected static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.ias.constant.Errors");

	/**
	 * Namespace that marks the certificate attributes whose NotAfter and NotBefore values
	 * getUserPrincipal turns into Dates.
	 */
	private static final String X509_NS = "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509";

	private final Configuration config = XMLConfiguration.getInstance();

	private final PrincipalSetter principalSetter = PrincipalSetterFactory.build();

	public void handle(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The same URL is sent as the artifact request's TARGET and is where the browser is
		// redirected on success.
		String target = SAMLUtils.getClearRequestUrl(request);
		SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse result;
		try {
			// A new profile for each request, given the configured mapper and replay cache and
			// whether the authorization decision is asked for.
			SPArtifactProfile profile = new SPArtifactProfile(config.getArtifactMapper(), config.getReplayCache(), config
					.getWorkFlowSet().isCheckAccessAuthority());
			result = profile.receive(new SAMLArtifactBrowserProfile.SAMLArtifactBrowserRequest(request
					.getParameter("SAMLArt"), target));
		} catch (SAMLException e) {
			// An exception from resolving is reported under MESSAGE_CODE_1300D0C1, with the
			// exception's message as the detail.
			logger.error("artifact not resolved", e);
			gotoErrorPage(request, response, message("MESSAGE_CODE_1300D0C1", e.getMessage()));
			return;
		}
		// A refusal that the profile returns, rather than throws, already carries its own
		// SAMLMessage, which is forwarded unchanged.
		if (!result.isSuccess()) {
			gotoErrorPage(request, response, result.getStatusMessage());
			return;
		}
		SAMLAssertion assertion = result.getAssertion();
		BasicUserPrincipal p = getUserPrincipal(assertion);

		Session session;
		try {
			// A session manager may refuse a new session, as MemorySessionManager does once its
			// limit is reached; that refusal is reported under MESSAGE_CODE_1300D0B6.
			session = config.getSessionManager().getSession();
		} catch (SessionManagementException e) {
			logger.error("create local session failed", e);
			gotoErrorPage(request, response, message("MESSAGE_CODE_1300D0B6", e.getMessage()));
			return;
		}
		// The validity window is kept with the session so that later requests can test it against
		// the clock; either bound may be null.
		session.setAttribute("_saml_not_before", assertion.getNotBefore());
		session.setAttribute("_saml_not_on_or_after", assertion.getNotOnOrAfter());
		session.setAttribute("_user_principal", p);

		AgentSet.Cookie c = config.getAgentSet().getCookie();
		// The cookie's value is the session id, by which later requests find this session again
		// through the session manager; no max age is set, so the cookie lasts only as long as the
		// browser session.
		Cookie cookie = new Cookie(SPConst.KEY_SP_TOKEN_NAME, session.getId());
		// Path and domain are set only when configured non-blank; otherwise the cookie keeps the
		// browser's defaults.
		if (!StringUtils.isBlankOrNull(c.getPath())) {
			cookie.setPath(c.getPath());
		}
		if (!StringUtils.isBlankOrNull(c.getDomain())) {
			cookie.setDomain(c.getDomain());
		}
		cookie.setSecure(c.isSecure());
		// The cookie must be added before sendRedirect, which commits the response and would drop
		// any later header.
		response.addCookie(cookie);

		// The principal can also go into the container's HTTP session, which is created if absent,
		// in the form PrincipalSetter gives it.
		if (config.isUseSessionScope()) {
			principalSetter.setUserPrincipal(request.getSession(true), p);
		}
		// The guard avoids building the string when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("signed in " + p.getName() + ", redirect to " + target);
		}
		response.sendRedirect(target);
	}

	/**
	 * The user of the assertion's authentication statement, with the assertion id (_saml_id) and
	 * the values of its attribute statements (_saml_statement_attributes); the certificate's
	 * NotAfter/NotBefore given as epoch milliseconds become Dates.
	 */
	private BasicUserPrincipal getUserPrincipal(SAMLAssertion assertion) {
		BasicUserPrincipal p = new BasicUserPrincipal();
		SAMLAttributes attrs = new SAMLAttributes();
		for (Iterator it = assertion.getStatements(); it.hasNext();) {
			Object s = it.next();
			// Only the first authentication statement names the user; later ones are skipped, and
			// without one the name stays null.
			if (s instanceof SAMLAuthenticationStatement && p.getName() == null) {
				p.setName(((SAMLAuthenticationStatement) s).getSubject().getNameIdentifier().getName());
			} else if (s instanceof SAMLAttributeStatement) {
				for (Iterator as = ((SAMLAttributeStatement) s).getAttributes(); as.hasNext();) {
					SAMLAttribute a = (SAMLAttribute) as.next();
					boolean date = X509_NS.equals(a.getNamespace())
							&& ("X509Certificate.NotAfter".equals(a.getName()) || "X509Certificate.NotBefore".equals(a.getName()));
					List values = new ArrayList();
					for (Iterator vs = a.getValues(); vs.hasNext();) {
						Object v = vs.next();
						// With date true, a value whose text is digits only, such as "12345",
						// becomes new Date(12345L); "-5" or "" fails the pattern and is kept as
						// is.
						values.add(date && String.valueOf(v).matches("\\d+") ? new Date(Long.parseLong((String) v)) : v);
					}
					attrs.setAttribute(a.getName(), a.getNamespace(), values);
				}
			}
		}
		p.setAttribute("_saml_id", assertion.getId());
		p.setAttribute("_saml_statement_attributes", attrs);
		return p;
	}

	private SAMLMessage message(String code, String detail) {
		SAMLMessage msg = new SAMLMessage();
		msg.setCode(code);
		// The user-facing text is looked up in the Errors bundle by its code, while the detail
		// keeps the raw cause.
		msg.setMessage(bundle.getText(code));
		msg.setLocation(ArtifactProcessor.class.getName());
		msg.setDetail(detail);
		return msg;
	}

	private void gotoErrorPage(HttpServletRequest request, HttpServletResponse response, SAMLMessage msg)
			throws ServletException, IOException {
		// A forward, not a redirect: the browser keeps the artifact URL, and the error page reads
		// the message from this request attribute; the forward needs a response that is not yet
		// committed.
		request.setAttribute("_saml_action_error", msg);
		RequestUtils.getRequestDispatcher(request, config.getJ2EEAgentSet().getErrorPage()).forward(request, response);
	}
}
