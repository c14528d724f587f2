/*
 * Runs Compatible201 against a local HTTP peer on a free port that answers the sdk's AuthnRequest
 * messages, with the shipped spconfig pointed at that peer and Secure turned on. checkTicket and
 * then processTicket are called on proxied servlet objects that record calls: cookies and the
 * redirect go into one list in call order, and session attributes go into a map. The test then
 * reads the issued cookies, the redirect target and the principal placed in both the session
 * manager and the HTTP session.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.sdk.Assertion;
import cn.com.talvevo.assp.ias.sdk.AuthnRequest;
import cn.com.talvevo.assp.ias.sdk.AuthnResponse;
import cn.com.talvevo.assp.ias.sdk.AuthnStatus;
import cn.com.talvevo.assp.ias.sdk.HandlerFactory;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.cinas.commons.jaxp.DocumentBuilderPool;

import com.sun.net.httpserver.HttpServer;

/**
 * A 2.0.1 ticket is exchanged for a token (Federation) and the token for the user's
 * certificate fields (Query) at the gateway's first IdpUrl; the user gets a local session, the
 * cookies _ias_client_token and _ias_token (both secure when Secure is configured), and a redirect
 * without _ias_ticket. The IdpUrl is a peer in this test answering in the sdk's AuthnResponse format.
 */
public class Compatible201Test {

	@Test
	public void ticketGivesSessionAndRedirect() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when the
		// config is rewritten.
		HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/legacy", ex -> {
			// The status starts as failure and is switched to success only below, so any request
			// the peer does not recognise gets a failure answer.
			AuthnResponse resp = new AuthnResponse();
			resp.setStatus(new AuthnStatus());
			resp.getStatus().setCode("failure");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				AuthnRequest req = HandlerFactory.getAuthnRequestHandler().parse(ex.getRequestBody());
				Assertion a = new Assertion();
				a.setTokenId("tok1");
				// Only a Query for token tok1 that asks for the subject DN gets CN=alice, and the
				// success check below depends on that.
				if ("Query".equals(req.getAction()) && "tok1".equals(req.getTokenID()) && req.getRequestItems().isNeedSubjectDN()) {
					a.setSubjectDN("CN=alice");
				}
				// Success comes either from a relay state equal to the exact literal compared here
				// or from the subject DN set just above.
				if ("T1&00000000".equals(req.getRelayState()) || a.getSubjectDN() != null) {
					resp.getStatus().setCode("success");
					resp.setAssertion(a);
				}
				HandlerFactory.getAuthnResponseHandler().write(resp, out);
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
			// The body is built in full first so that its exact length can be sent as the content
			// length.
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		peer.start();
		try {
			String cfg = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/spconfig.xml")), "UTF-8");
			// String.replace does nothing when a literal is absent, so these edits take effect
			// only while the shipped spconfig still holds exactly these texts.
			cfg = cfg.replace("http://127.0.0.1:8082/idp/query", "http://127.0.0.1:" + peer.getAddress().getPort() + "/legacy")
					.replace("<Secure>false<", "<Secure>true<");
			XMLConfiguration config = XMLConfiguration.getInstance();
			config.configure(DocumentBuilderPool.getInstance(null, null).parse(new ByteArrayInputStream(cfg.getBytes("UTF-8"))));
			// Marks the first gateway alive directly instead of relying on availability probing.
			config.getGatewayList().get(0).setAlive(true);
			Compatible201 c = new Compatible201(config);

			Map<String, Object> session = new HashMap<String, Object>();
			List<Object> sent = new ArrayList<Object>();
			// The parameter map holds only _ias_ticket=T1, while the query string also carries
			// x=1, which the redirect must keep.
			HttpServletRequest req = stub(HttpServletRequest.class, Collections.singletonMap("_ias_ticket", "T1"), "getRequestURI",
					"/app/page", "getQueryString", "x=1&_ias_ticket=T1", "getSession", stub(HttpSession.class, session));
			assertTrue(c.checkTicket(req));
			c.processTicket(req, stub(HttpServletResponse.class, sent));

			// Index 2 holds the redirect because both cookies are added first; the ticket
			// parameter is dropped from the query string and x=1 stays.
			assertEquals("/app/page?x=1", sent.get(2));
			Cookie token = (Cookie) sent.get(0);
			assertEquals("_ias_client_token", token.getName());
			assertEquals("_ias_token", ((Cookie) sent.get(1)).getName());
			// with Secure configured, both cookies carrying the session id are secure
			assertTrue(token.getSecure() && ((Cookie) sent.get(1)).getSecure());
			// The client-token cookie's value is the key of the local session in the configured
			// session manager.
			assertNotNull(config.getSessionManager().getSession(token.getValue()).getAttribute("_user_principal"));
			UserPrincipal p = (UserPrincipal) session.get("UserWrapper");
			assertEquals("tok1", p.getAttribute("_saml_id"));
			assertEquals(Collections.singletonList("CN=alice"), ((SAMLAttributes) p.getAttribute("_saml_statement_attributes"))
					.getAttributeValue("X509Certificate.SubjectDN", "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509"));
		} finally {
			peer.stop(0);
		}
	}

	/**
	 * A servlet API object: setAttribute/getParameter read and write map, addCookie and sendRedirect
	 * add to a list, other methods answer from the name/value pairs.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, final Object state, final Object... nameValue) {
		// Dispatch is by method name only, so overloads share one answer. The state cast must
		// match: a Map for attribute and parameter calls, and a List for cookies and redirects.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("setAttribute") || m.getName().equals("getParameter")) {
					// Two arguments means setAttribute(name, value), which is stored with put; one
					// argument means getParameter(name), which is read with get.
					return args.length == 2 ? ((Map<Object, Object>) state).put(args[0], args[1]) : ((Map<?, ?>) state).get(args[0]);
				} else if (m.getName().equals("addCookie") || m.getName().equals("sendRedirect")) {
					return ((List<Object>) state).add(args[0]);
				}
				// Pairs are scanned in order and the first matching name wins.
				for (int i = 0; i < nameValue.length; i += 2) {
					if (m.getName().equals(nameValue[i])) {
						return nameValue[i + 1];
					}
				}
				// Unlisted methods return null; for a method with a primitive return type, the
				// proxy throws on that null.
				return null;
			}
		}));
	}
}
