/*
 * Builds one principal with a SAML id, an X.509 subject DN and validity dates. For each
 * J2EEAgentSet version it rewrites the shipped spconfig, reconfigures the global XMLConfiguration
 * and captures what PrincipalSetterFactory's setter stores under UserWrapper in a proxied session.
 * An empty version stores the principal itself, 2.1.0 stores an sdk Assertion and 2.0.1 stores a
 * UserInfo. A second test swaps the java.version property to check SPUtil.jdkVesion.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

import cn.com.talvevo.assp.aaa.clientsdk.UserInfo;
import cn.com.talvevo.assp.ias.principal.BasicUserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.sdk.Assertion;
import cn.com.talvevo.assp.ias.sp.saml11.SPUtil;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.cinas.commons.jaxp.DocumentBuilderPool;

/**
 * The user is handed to the application in the form of the configured J2EEAgentSet Version.
 */
public class PrincipalSetterFactoryTest {

	private static final String X509 = "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509";

	@Test
	public void principalInTheFormOfTheVersion() throws Exception {
		BasicUserPrincipal p = new BasicUserPrincipal();
		p.setName("alice");
		p.setAttribute("_saml_id", "_a1");
		SAMLAttributes attrs = new SAMLAttributes();
		attrs.setAttribute("X509Certificate.SubjectDN", X509, "CN=alice");
		// 86400000 ms is one day after the epoch, and NotBefore is the epoch itself.
		attrs.setAttribute("X509Certificate.NotAfter", X509, new Date(86400000L));
		attrs.setAttribute("X509Certificate.NotBefore", X509, new Date(0L));
		p.setAttribute("_saml_statement_attributes", attrs);

		// assertSame demands the very object passed in, not an equal copy.
		assertSame(p, stored("", p));
		Assertion a = (Assertion) stored("2.1.0", p);
		assertEquals("_a1", a.getTokenId());
		assertEquals("CN=alice", a.getSubjectDN());
		assertEquals(new Date(86400000L), a.getNotAfter());
		UserInfo u = (UserInfo) stored("2.0.1", p);
		assertEquals("_a1", u.getAuthId());
		assertEquals("CN=alice", u.getCertProperty("subjectdn"));
		// The 2.0.1 form gives the NotAfter date as its millisecond count in decimal text, here
		// 86400000.
		assertEquals("86400000", u.getCertProperty("notafter"));
	}

	/** SPUtil.jdkVesion reads the running Java's version: 1.6 gives 16, 17 (no "1." prefix) gives 117. */
	@Test
	public void jdkVesion() {
		String v = System.getProperty("java.version");
		try {
			System.setProperty("java.version", "1.6.0_45");
			assertEquals(16, SPUtil.jdkVesion());
			System.setProperty("java.version", "17.0.2");
			assertEquals(117, SPUtil.jdkVesion());
		} finally {
			// java.version is JVM-wide, so the original value is restored even when an assertion
			// fails.
			System.setProperty("java.version", v);
		}
	}

	/** What the setter of version puts into an HttpSession under UserInfoKeyName. */
	private static Object stored(String version, BasicUserPrincipal p) throws Exception {
		String cfg = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/spconfig.xml")), "UTF-8");
		// The replacement needs the exact text <Version>2.1.5< in the shipped file, or every call
		// tests the shipped version. The configuration also stays set on the singleton after the
		// test ends.
		XMLConfiguration.getInstance().configure(DocumentBuilderPool.getInstance(null, null).parse(
				new ByteArrayInputStream(cfg.replace("<Version>2.1.5<", "<Version>" + version + "<").getBytes("UTF-8"))));
		final Map<Object, Object> attributes = new HashMap<Object, Object>();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Only setAttribute is recorded; every other session call returns null.
						return m.getName().equals("setAttribute") ? attributes.put(args[0], args[1]) : null;
					}
				});
		// build takes no configuration argument, so it must run after configure for the rewritten
		// version to apply.
		PrincipalSetterFactory.build().setUserPrincipal(session, p);
		return attributes.get("UserWrapper");
	}
}
