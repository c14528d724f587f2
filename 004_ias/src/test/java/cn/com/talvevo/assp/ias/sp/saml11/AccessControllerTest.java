package cn.com.talvevo.assp.ias.sp.saml11;

import static cn.com.talvevo.assp.ias.sp.saml11.SampleApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Date;

import org.apache.xml.security.c14n.Canonicalizer;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.SAMLBinding;
import org.opensaml.SAMLBindingFactory;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.SAMLSOAPBinding;
import org.opensaml.XML;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.SAMLArtifactType0002;
import org.opensaml.artifact.Util;

import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactBrowserProfile;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.cinas.commons.session.Session;
import cn.com.talvevo.stubs.idp.IdpServer;

import com.sun.net.httpserver.HttpServer;

/**
 * The filter with the shipped spconfig.xml against the IdP stand-in (users alice, permitted on the
 * whole app, and bob, permitted under /public/ only).
 */
public class AccessControllerTest {

	private static IdpServer idp;

	private static Server sp;

	@BeforeClass
	public static void start() throws Exception {
		idp = IdpServer.start(8082);
		sp = SampleApp.start(config());
	}

	@AfterClass
	public static void stop() throws Exception {
		sp.stop();
		idp.stop();
	}

	@Before
	public void browser() {
		newBrowser();
	}

	/**
	 * A protected page sends the browser to the IdP login; the IdP sends it back with
	 * an artifact, which the agent resolves (authentication, authorization, attributes) into a local
	 * session; the page then shows the user and the queried attributes, until the session's SAML
	 * validity window has passed.
	 */
	@Test
	public void signInAndBack() throws Exception {
		String[] r = get(SP + "page?x=1");
		assertEquals(IDP + "/login?TARGET=" + enc(SP + "page?x=1"), r[1]);
		String back = signIn(SP + "page?x=1", "alice");
		assertTrue(back, back.startsWith(SP + "page?x=1&SAMLArt="));
		r = get(back);
		assertEquals("302", r[0]);
		assertEquals(SP + "page?x=1", r[1]);
		r = get(SP + "page?x=1");
		assertEquals("alice [CN=alice, OU=people, O=Example, C=CN] [alice@example.com]", r[2]);
		// with a live session an artifact is only stripped off
		assertEquals(SP + "page?y=2", get(SP + "page?SAMLArt=x&y=2")[1]);
		// a session past its SAML validity window is dropped: back to the login
		Session session = XMLConfiguration.getInstance().getSessionManager().getSession(token());
		session.setAttribute("_saml_not_on_or_after", new Date(System.currentTimeMillis() - 1000));
		assertEquals(IDP + "/login?TARGET=" + enc(SP + "page"), get(SP + "page")[1]);
		assertNull(XMLConfiguration.getInstance().getSessionManager().getSession(token()));
	}

	private static String token() {
		for (HttpCookie c : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
			if (c.getName().equals("_ias_client_token")) {
				return c.getValue();
			}
		}
		return null;
	}

	/**
	 * Refusals: a user not permitted on the page, an artifact resolved before, an artifact of an
	 * unknown IdP or of another type (no session opens); an unknown session id goes to the login, a
	 * NotAuthenticate URI (any case) passes.
	 */
	@Test
	public void refusals() throws Exception {
		assertEquals("MESSAGE_CODE_1300D0B2", get(signIn(SP + "page", "bob"))[2]);
		String back = signIn(SP + "page", "alice");
		assertEquals("302", get(back)[0]);
		newBrowser();
		assertEquals("MESSAGE_CODE_1300D0A9", get(back)[2]);
		String other = new SAMLArtifactType0001(Util.generateSourceId("http://127.0.0.1:8083/idp/query")).encode();
		assertEquals("MESSAGE_CODE_1300D0C1", get(SP + "page?SAMLArt=" + enc(other))[2]);
		// a type 0x0002 artifact is not resolved at the location it names, even the configured IdP's
		String located = new SAMLArtifactType0002(new org.opensaml.artifact.URI(IDP + "/query")).encode();
		assertEquals("MESSAGE_CODE_1300D0C1", get(SP + "page?SAMLArt=" + enc(located))[2]);
		assertNull(token());

		HttpCookie stale = new HttpCookie("_ias_client_token", "0123");
		stale.setPath("/");
		((CookieManager) CookieHandler.getDefault()).getCookieStore().add(new URI(SP), stale);
		assertEquals(IDP + "/login?TARGET=" + enc(SP + "page"), get(SP + "page")[1]);
		assertEquals("anonymous", get(SP + "Public/page")[2]);
	}

	/**
	 * An IdP that answers the artifact query with success but no assertion (artifact unknown or
	 * expired): a failed response with MESSAGE_CODE_1300D0A9.
	 */
	@Test
	public void successWithoutAssertion() throws Exception {
		HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/query", ex -> {
			try {
				SAMLSOAPBinding soap = (SAMLSOAPBinding) SAMLBindingFactory.getInstance(SAMLBinding.SOAP);
				SAMLRequest req = soap.recvRequest(XML.parserPool.parse(ex.getRequestBody()).getDocumentElement(), null);
				byte[] body = Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS).canonicalizeSubtree(
						soap.sendResponse(new SAMLResponse(req.getId(), null, null, null), null, null));
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} catch (Exception e) {
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		peer.start();
		try {
			String url = "http://127.0.0.1:" + peer.getAddress().getPort() + "/query";
			SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse r = new SPArtifactProfile(a -> url, XMLConfiguration
					.getInstance().getReplayCache(), false).receive(new SAMLArtifactBrowserProfile.SAMLArtifactBrowserRequest(
					new SAMLArtifactType0001(Util.generateSourceId(url)).encode(), SP + "page"));
			assertFalse(r.isSuccess());
			assertEquals("MESSAGE_CODE_1300D0A9", r.getStatusMessage().getCode());
		} finally {
			peer.stop(0);
		}
	}
}
