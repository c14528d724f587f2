/*
 * Runs each SAML 1.1 call of the client from ClientFactory against an IdP server that is started
 * once for the class on a local port. Most tests first log in to get an Assertion and then pass it
 * with the IdP's query URL to the attribute, authorization and availability calls, so login must
 * work before those can pass. One test converts subjects directly through SAMLConvertor and does
 * not use the server.
 */
package cn.com.talvevo.assp.ias.saml.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.SAMLSubject;

import cn.com.talvevo.assp.ias.saml.api.APIException;
import cn.com.talvevo.assp.ias.saml.api.Assertion;
import cn.com.talvevo.assp.ias.saml.api.AttributeDesignator;
import cn.com.talvevo.assp.ias.saml.api.Attributes;
import cn.com.talvevo.assp.ias.saml.api.Client;
import cn.com.talvevo.assp.ias.saml.api.ClientFactory;
import cn.com.talvevo.assp.ias.saml.api.Subject;
import cn.com.talvevo.stubs.idp.IdpServer;

/**
 * The SAML 1.1 client jobs of ClientFactory.getClient() against the IdP stand-in (stubs/idp-server,
 * users from its users.txt), started here on 127.0.0.1, port idp.port (default 8082).
 */
public class DefaultClientTest {

	/**
	 * The port comes from the idp.port system property, with 8082 as the default, read the same
	 * way as in startIdp, so the URLs and the started server use the same port.
	 */
	private static final String IDP = "http://127.0.0.1:" + Integer.getInteger("idp.port", 8082) + "/idp";

	private static final String QUERY = IDP + "/query";

	private static IdpServer idp;

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own client
	 * while all of them share the one server in idp.
	 */
	private final Client client = ClientFactory.getClient();

	@BeforeClass
	public static void startIdp() throws IOException {
		idp = IdpServer.start(Integer.getInteger("idp.port", 8082).intValue());
	}

	@AfterClass
	public static void stopIdp() {
		idp.stop();
	}

	/**
	 * Sends the user name and password as form parameters to /api/login. The login test below
	 * shows that a refused login comes back as APIException, not as null.
	 */
	private Assertion login(String user, String password) throws APIException {
		Map params = new HashMap();
		params.put("username", user);
		params.put("password", password);
		return client.login(IDP + "/api/login", params);
	}

	@Test
	public void login() throws APIException {
		Assertion a = login("alice", "alice-pw");
		assertEquals("alice", a.getAuthentication().getSubject().getIdentifier().getName());
		// The assertion's validity window must not be empty: NotBefore is strictly before
		// NotOnOrAfter.
		assertTrue(a.getNotBefore().before(a.getNotOnOrAfter()));
		try {
			login("alice", "bob-pw");
			fail("wrong password accepted");
		} catch (APIException e) {
			assertEquals("unknown user or wrong password", e.getMessage());
		}
	}

	@Test
	public void getAttributes() throws APIException {
		Assertion a = login("alice", "alice-pw");
		AttributeDesignator dn = new AttributeDesignator("http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509", "X509Certificate.SubjectDN");
		AttributeDesignator role = new AttributeDesignator("urn:mace:dir:attribute-def", "role");
		// A null designator list asks for every attribute, so both the two-valued role, kept in
		// the order staff then admin, and the subject DN come back.
		Attributes all = client.getAttributes(QUERY, a, null, "http://127.0.0.1:8081/");
		assertEquals(Arrays.asList("staff", "admin"), all.getAttributeValues(role));
		assertEquals("CN=alice, OU=people, O=Example, C=CN", all.getSingleAttributeValue(dn));
		// Naming only the DN restricts the reply, and an attribute that is left out reads as null,
		// not as an empty list.
		Attributes one = client.getAttributes(QUERY, a, Collections.singletonList(dn), "http://127.0.0.1:8081/");
		assertEquals("CN=alice, OU=people, O=Example, C=CN", one.getSingleAttributeValue(dn));
		assertNull(one.getAttributeValues(role));
	}

	@Test
	public void getAuthorizationDecision() throws APIException {
		Assertion a = login("bob", "bob-pw");
		// The same user asks about two resources: the public page is permitted and the admin path
		// is denied, so the decision depends on the resource URL.
		assertEquals("Permit", client.getAuthorizationDecision(QUERY, a, "http://127.0.0.1:8081/public/a.html").getDecision());
		assertEquals("Deny", client.getAuthorizationDecision(QUERY, a, "http://127.0.0.1:8081/admin/").getDecision());
	}

	@Test
	public void isAvailable() throws APIException {
		Assertion a = login("alice", "alice-pw");
		assertTrue(client.isAvailable(QUERY, a));
		((DefaultAssertion) a).setAssertionId("_unknown");
		assertFalse(client.isAvailable(QUERY, a));
	}

	/** A subject with a confirmation method but no name identifier converts both ways. */
	@Test
	public void subjectWithoutNameIdentifier() throws Exception {
		// A bearer subject with a null name identifier keeps the null through the conversion in
		// both directions, while its confirmation method survives.
		Subject s = SAMLConvertor.getSubject(new SAMLSubject(null, Collections.singleton(SAMLSubject.CONF_BEARER), null, null));
		assertNull(s.getIdentifier());
		assertEquals(SAMLSubject.CONF_BEARER, s.getConfirmationMethods().next());
		assertNull(SAMLConvertor.getSAMLSubject(s).getNameIdentifier());
	}

	@Test
	public void checkAliveAndIsOffLine() throws Exception {
		assertTrue(client.checkAlive(IDP + "/alive"));
		assertFalse(client.isOffLine(IDP + "/alive", "check_alive", "alive"));
		// Binding port 0 takes a free port from the system, and closing it at once leaves a URL
		// where nothing listens. At that URL checkAlive must give false and isOffLine true,
		// instead of throwing.
		ServerSocket s = new ServerSocket(0);
		String nobody = "http://127.0.0.1:" + s.getLocalPort() + "/idp/alive";
		s.close();
		assertFalse(client.checkAlive(nobody));
		assertTrue(client.isOffLine(nobody, "check_alive", "alive"));
	}
}
