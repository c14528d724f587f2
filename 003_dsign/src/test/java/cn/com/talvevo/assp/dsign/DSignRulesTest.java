package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The certificate rules the jobs rest on, with src/test/resources/rules/dsign.properties: a PFX
 * under a wrong password, an expired certificate, one for key encipherment only and one whose
 * issuer is not trusted; the settings leave out JSOFT and list a missing root before the trusted one.
 */
public class DSignRulesTest {

	static final byte[] DATA = "signed text".getBytes();

	static String dn(String user) {
		return "E=" + user + "@mail.example, CN=" + user + ", O=Sample, C=CN";
	}

	@BeforeClass
	public static void start() throws Exception {
		DSignConstant.strAppPath = new File(DSignRulesTest.class.getResource("/rules").toURI()).getPath() + "/";
		assertTrue(DSign.init(DSignConstant.strAppPath + "dsign.properties"));
	}

	@Test
	public void settingsWithoutJsoftAndWithAMissingRoot() {
		assertSame(DSignConstant.session_s, DSignConstant.session_h);
		assertNotNull(((HashMap) DSignConstant.alRootCertCrl.get(0)).get("2002"));
	}

	@Test
	public void pfxUnderWrongPasswordIsNotLoaded() {
		DSign d = new DSign();
		assertNull(d.attachSign(dn("alice"), DATA));
		assertEquals(-10001001, d.getErrorCode());
	}

	@Test
	public void untrustedSignerIsRefused() {
		DSign d = new DSign();
		assertEquals(-10001005, d.verifyAttachedSign(d.attachSign(dn("eve"), DATA).getBytes()));
		assertNull(d.encryptEnvelop(dn("eve"), DATA));
		assertEquals(-10002042, d.getErrorCode());
	}

	@Test
	public void expiredOrWrongKeyUsageIsRefused() {
		DSign d = new DSign();
		assertEquals(-10001006, d.verifyAttachedSign(d.attachSign(dn("carol"), DATA).getBytes()));
		assertNull(d.encryptEnvelop(dn("carol"), DATA));
		assertEquals(-10002043, d.getErrorCode());
		assertNull(d.attachSign(dn("dave"), DATA));
		assertEquals(-10001001, d.getErrorCode());
		assertNull(d.encryptEnvelop(dn("dave"), DATA));
		assertEquals(-10001004, d.getErrorCode());
	}
}
