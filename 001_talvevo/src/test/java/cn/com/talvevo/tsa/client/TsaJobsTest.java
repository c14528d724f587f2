/*
 * Tests the RFC 3161 time-stamp client against the local server process: signing, verifying,
 * finding a stamp by id, server-side SM3 digests of binary data, and that a client with its own
 * URL leaves DSign's server alone. Each client is built from Properties by TSAClientFactory, with
 * ServerURL pointing at the local server and ServerURL2 set per test.
 */
package cn.com.talvevo.tsa.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.assp.dsign.DSign;
import cn.com.talvevo.assp.dsign.DssServerProcess;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TSA client against the stand-in (stubs/dss-server).
 */
public class TsaJobsTest {

	private static final byte[] TEXT = "Security time stamp test data".getBytes();

	@BeforeClass
	public static void startServer() throws Exception {
		DssServerProcess.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		DssServerProcess.stop();
	}

	/**
	 * url2 goes into ServerURL2; the tests pass either an empty string or a URL on another port.
	 */
	private static TSAClient client(String url2) {
		Properties p = new Properties();
		p.setProperty("ServerURL", "http://127.0.0.1:8000/csshandler");
		p.setProperty("ServerURL2", url2);
		p.setProperty("TSAType", "rfc3161");
		return TSAClientFactory.newInstance(p).getTSAClient();
	}

	@Test
	public void signVerifyFind() throws Exception {
		TSAClient tsa = client("");
		TSASignedResult signed = tsa.signTimeStamp("SHA1", TEXT);
		TSAVerifyResult verified = tsa.verifyTimeStamp(signed.getSignedData());
		// The verified data is the SHA-1 digest of TEXT, not TEXT itself.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(TEXT), verified.getData());
		// The stamp time must lie within a minute of now.
		assertTrue(Math.abs(verified.getSignedTime().getTime() - System.currentTimeMillis()) < 60000);
		assertNotNull(verified.getSignedTimeByMS());
		assertTrue(verified.getSignerSubject().contains("CN=DSS Stub TSA"));
		// Looking up the id returned at signing yields the same signed bytes.
		assertArrayEquals(signed.getSignedData(), tsa.findTimeStampByID(signed.getTsaSid()));
		assertEquals("DSS-Stub 1.0", tsa.getServerVersion());

		try {
			// An unknown id throws TSAException carrying the server's code.
			tsa.findTimeStampByID("0");
			fail();
		} catch (TSAException e) {
			assertEquals("10701001", e.getCode());
		}
	}

	@Test
	public void remoteDigestOfBinaryData() throws Exception {
		// SM3 is digested by the server: bytes that are no text must reach it as they are
		TSAClient tsa = client("");
		byte[] a = tsa.verifyTimeStamp(tsa.signTimeStamp("SM3", new byte[] { (byte) 0x80 }).getSignedData()).getData();
		byte[] b = tsa.verifyTimeStamp(tsa.signTimeStamp("SM3", new byte[] { (byte) 0x81 }).getSignedData()).getData();
		// SM3 digests are 32 bytes; the two distinct one-byte inputs must give distinct digests,
		// which would fail if both bytes were replaced alike on the way.
		assertEquals(32, a.length);
		assertFalse(Arrays.equals(a, b));
	}

	@Test
	public void ownServerUrl() {
		// a TSA client made before DSign.init, on another URL, leaves DSign's server alone
		client("http://127.0.0.1:8003/tsa");
		assertTrue(DSign.init("cssconfig.properties"));
		assertEquals("DSS-Stub 1.0", new DSign().getServerVersion());
	}
}
