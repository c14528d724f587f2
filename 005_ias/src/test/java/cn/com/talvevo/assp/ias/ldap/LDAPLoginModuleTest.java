/*
 * Checks LDAPLoginModule against an in-memory directory started once for the class, with an
 * LDAPConfig that binds as a service entry and searches under the people subtree. Login returns a
 * principal named by the entry's full DN on success. It returns null for a wrong password, an
 * unknown user or an empty password, and filter special characters in the login name must match
 * literally.
 */
package cn.com.talvevo.assp.ias.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Logs in against the directory of stubs/ldap/users.ldif, served on 127.0.0.1:3389.
 */
public class LDAPLoginModuleTest {

	private static InMemoryDirectoryServer server;

	private static LDAPConfig config;

	@BeforeClass
	public static void startServer() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// A null schema turns off schema checking, so entries may carry attributes such as
		// userName that the standard schema lacks.
		cfg.setSchema(null);
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName("127.0.0.1"), 3389, null));
		server = new InMemoryDirectoryServer(cfg);
		// true clears any existing entries first, and the path is relative to the module's working
		// directory.
		server.importFromLDIF(true, "../stubs/ldap/users.ldif");
		server.startListening();
		config = new LDAPConfig();
		config.setConnectionURL("ldap://127.0.0.1:3389");
		config.setConnectionUsername("cn=service,dc=example,dc=com");
		config.setConnectionPassword("service-secret");
		config.setBaseDN("ou=people,dc=example,dc=com");
	}

	@AfterClass
	public static void stopServer() {
		// true also closes any open client connections.
		server.shutDown(true);
	}

	@Test
	public void login() throws Exception {
		assertEquals("uid=alice,ou=people,dc=example,dc=com",
				new LDAPLoginModule("alice", "alice-pw", config).login().getName());
		// The third argument names the attribute to search, here uid.
		assertEquals("uid=bob,ou=people,dc=example,dc=com",
				new LDAPLoginModule("bob", "bob-pw", "uid", config).login().getName());
		assertNull(new LDAPLoginModule("alice", "bob-pw", config).login());
		assertNull(new LDAPLoginModule("carol", "alice-pw", config).login());
		// an empty password would be an anonymous bind, which the server accepts
		assertNull(new LDAPLoginModule("alice", "", config).login());
	}

	@Test
	public void filterSpecialCharactersAreMatchedLiterally() throws Exception {
		// This login name matches only the userName value, not the entry's uid or cn, so the
		// two-argument constructor searches userName.
		server.add("dn: uid=odd,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: odd",
				"userName: a*(b)\\c", "cn: odd", "sn: odd", "userPassword: odd-pw");
		try {
			assertEquals("uid=odd,ou=people,dc=example,dc=com",
					new LDAPLoginModule("a*(b)\\c", "odd-pw", config).login().getName());
			// unescaped, "ali*" would be a wildcard finding alice
			assertNull(new LDAPLoginModule("ali*", "alice-pw", config).login());
		} finally {
			// Deleting in finally keeps the directory as the LDIF loaded it for the other test.
			server.delete("uid=odd,ou=people,dc=example,dc=com");
		}
	}
}
