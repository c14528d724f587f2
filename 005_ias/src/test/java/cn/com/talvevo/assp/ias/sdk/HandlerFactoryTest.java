/*
 * Checks the AuthnRequest and AuthnResponse handlers from HandlerFactory by writing each message
 * to a byte stream, parsing it back and comparing it field by field. It also checks the validity
 * rules that make write, parse or checkValidity throw. The last test loads HandlerFactory again in
 * its own class loader, so that a runtime.properties naming a class that does not exist is read
 * when the class initializes.
 */
package cn.com.talvevo.assp.ias.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.Test;

/**
 * Writes and parses AuthnRequest and AuthnResponse messages through the handlers of HandlerFactory.
 */
public class HandlerFactoryTest {

	@Test
	public void requestRoundTrip() throws Throwable {
		AuthnRequest req = new AuthnRequest();
		req.setAction("Query");
		req.setTokenID("token-1");
		X509CertRequestItems items = new X509CertRequestItems();
		items.setNeedSubjectDN(true);
		items.setNeedNotAfter(true);
		// The extension OIDs must come back in the same order, because assertArrayEquals compares
		// them position by position.
		items.setExtensions(new String[] { "2.5.29.19", "1.2.3.4" });
		req.setRequestItems(items);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// write turns the request into bytes, and parse must rebuild it from those same bytes, so
		// the test covers both directions of the handler together.
		HandlerFactory.getAuthnRequestHandler().write(req, out);

		AuthnRequest back = HandlerFactory.getAuthnRequestHandler().parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Query", back.getAction());
		assertEquals("token-1", back.getTokenID());
		// RelayState was never set and must come back as null, not as an empty string.
		assertNull(back.getRelayState());
		assertTrue(back.getRequestItems().isNeedSubjectDN());
		assertTrue(back.getRequestItems().isNeedNotAfter());
		// NeedEntity was never set, so it must read false after the round trip.
		assertTrue(!back.getRequestItems().isNeedEntity());
		assertArrayEquals(new String[] { "2.5.29.19", "1.2.3.4" }, back.getRequestItems().getExtensions());
	}

	@Test
	public void responseRoundTrip() throws Throwable {
		Assertion a = new Assertion();
		a.setTokenId("tok");
		// Entity and PublicKey are Base64 text and must come back as the same strings.
		a.setEntity("TUlJQg==");
		a.setSubjectDN("CN=Alice,O=Example");
		a.setIssuerDN("CN=CA,O=Example");
		// Both instants are whole seconds (1000000000000 and 2000000000000 ms both end in 000), so
		// this check does not depend on milliseconds surviving the round trip.
		a.setNotBefore(new Date(1000000000000L));
		a.setNotAfter(new Date(2000000000000L));
		a.setVersion(3);
		a.setSerialNumber("1f");
		a.setSigAlgName("SHA1withRSA");
		a.setPublicKey("cHVi");
		// Extension values are raw bytes keyed by OID. The first is read back through
		// getBooleanExtensionValue and must give true, the second is compared byte for byte, and
		// an OID that was never added (9.9) gives null.
		a.addExtensionValue("2.5.29.19", new byte[] { 4, 3, 1, 1, -1 });
		a.addExtensionValue("1.2.3.4", new byte[] { 4, 2, 2, 0 });
		AuthnStatus status = new AuthnStatus();
		status.setCode("success");
		status.setMessage("ok");
		AuthnResponse resp = new AuthnResponse();
		resp.setStatus(status);
		resp.setAssertion(a);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HandlerFactory.getAuthnResponseHandler().write(resp, out);

		AuthnResponse back = HandlerFactory.getAuthnResponseHandler().parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("success", back.getStatus().getCode());
		assertEquals("ok", back.getStatus().getMessage());
		Assertion b = back.getAssertion();
		assertEquals("tok", b.getTokenId());
		assertEquals("TUlJQg==", b.getEntity());
		assertEquals("CN=Alice,O=Example", b.getSubjectDN());
		assertEquals("CN=CA,O=Example", b.getIssuerDN());
		assertEquals(new Date(1000000000000L), b.getNotBefore());
		assertEquals(new Date(2000000000000L), b.getNotAfter());
		assertEquals(3, b.getVersion());
		assertEquals("1f", b.getSerialNumber());
		assertEquals("SHA1withRSA", b.getSigAlgName());
		assertEquals("cHVi", b.getPublicKey());
		assertTrue(b.getBooleanExtensionValue("2.5.29.19"));
		assertArrayEquals(new byte[] { 4, 2, 2, 0 }, b.getExtensionValue("1.2.3.4"));
		assertNull(b.getExtensionValue("9.9"));
	}

	@Test
	public void requestWithoutActionIsRefused() throws Throwable {
		AuthnRequest req = new AuthnRequest();
		req.setTokenID("token-1");
		try {
			// write refuses a request without an Action and reports the message Action is null.
			HandlerFactory.getAuthnRequestHandler().write(req, new ByteArrayOutputStream());
			fail();
		} catch (InvalidityRequestException e) {
			assertEquals("Action is null", e.getErrorMessage());
		}
		// The same missing Action fails on the parsing side with Data binding error instead, so
		// the two directions report different messages.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AuthnRequest><TokenID>token-1</TokenID></AuthnRequest>";
		try {
			HandlerFactory.getAuthnRequestHandler().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			fail();
		} catch (InvalidityRequestException e) {
			assertEquals("Data binding error", e.getErrorMessage());
		}
	}

	/**
	 * Exactly one non-blank identifier of TokenID, RelayState and Certificate, and a non-blank
	 * Action; a response needs a status code.
	 */
	@Test
	public void validityRules() throws Throwable {
		// A request with no identifier at all and one with two identifiers (TokenID and
		// Certificate) both give Invalid data format.
		assertInvalid(request("Query", null, null, null), "Invalid data format");
		assertInvalid(request("Query", "t", null, "cert"), "Invalid data format");
		// The blank TokenID and the empty Certificate do not count, which leaves RelayState as the
		// only identifier, so this request with the Action Federation passes.
		request("Federation", " ", "relay", "").checkValidity();

		AuthnResponse resp = new AuthnResponse();
		// An AuthnStatus without a code is enough to make checkValidity fail with Status code is
		// null.
		resp.setStatus(new AuthnStatus());
		try {
			resp.checkValidity();
			fail();
		} catch (InvalidityResponseException e) {
			assertEquals("Status code is null", e.getErrorMessage());
		}
	}

	/**
	 * runtime.properties naming a handler class that does not exist (HandlerFactory loaded afresh
	 * with that file first on its class path): every call fails instead of giving null.
	 */
	@Test
	public void missingHandlerClassFails() throws Exception {
		// Files.createTempDirectory needs the target directory, resolved against the working
		// directory, to exist already.
		File dir = Files.createTempDirectory(Paths.get("target"), "runtime").toFile();
		// Placed at HandlerFactory's package path inside dir, which the loader below searches
		// first.
		File props = new File(dir, "cn/com/talvevo/assp/ias/sdk/runtime.properties");
		props.getParentFile().mkdirs();
		// The file's only line names a handler class that no loader can find.
		Files.write(props.toPath(), "AuthnRequestHandler=cn.com.talvevo.assp.ias.sdk.NoSuchHandler\n".getBytes("ISO-8859-1"));
		// The location of the compiled HandlerFactory. It is given second, so the
		// runtime.properties in dir is found before any file at the same path here.
		URL classes = HandlerFactory.class.getProtectionDomain().getCodeSource().getLocation();
		// The parent is the system loader's parent, so the application class path is skipped.
		// HandlerFactory is therefore defined again by this loader, and its static initialization
		// runs anew.
		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL(), classes }, ClassLoader.getSystemClassLoader().getParent());
		// Reflection is needed because this HandlerFactory is a different class from the one the
		// test was compiled against.
		Method get = loader.loadClass(HandlerFactory.class.getName()).getMethod("getAuthnRequestHandler");
		// The method is called twice: the second call must fail as well, not give back a null left
		// over from the first.
		for (int i = 0; i < 2; i++) {
			try {
				get.invoke(null);
				fail("no handler, no failure");
			} catch (InvocationTargetException e) {
				// Method.invoke wraps whatever the method throws, so the test checks the cause,
				// which must be IllegalStateException.
				assertTrue(e.getCause() instanceof IllegalStateException);
			}
		}
		// Closing the loader releases the files it opened in dir and in the classes location.
		loader.close();
	}

	/**
	 * Sets all four fields, nulls included, so each validity case is built in one call.
	 */
	private static AuthnRequest request(String action, String tokenId, String relayState, String cert) {
		AuthnRequest req = new AuthnRequest();
		req.setAction(action);
		req.setTokenID(tokenId);
		req.setRelayState(relayState);
		req.setCertificate(cert);
		return req;
	}

	/**
	 * fail(message) throws AssertionError, which the catch does not take, so a request that passes
	 * checkValidity fails the test and reports the expected message.
	 */
	private static void assertInvalid(AuthnRequest req, String message) {
		try {
			req.checkValidity();
			fail(message);
		} catch (InvalidityRequestException e) {
			assertEquals(message, e.getErrorMessage());
		}
	}
}
