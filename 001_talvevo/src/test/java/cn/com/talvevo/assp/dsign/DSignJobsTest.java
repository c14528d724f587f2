/*
 * Runs DSign's in-memory and file jobs against the signing-service process, with the configuration
 * loaded once by DSign.init: digests, random bytes, attached, detached, simple and subsequent
 * PKCS#7 signing, PKCS#1 and XML signing, envelopes, and file variants. Each test makes new DSign
 * instances. getData and getCertInfo read what the last verify or decrypt left on the instance.
 * Several checks run a PKCS#7 job right after a P1 or XML job, because those modes share a client
 * that must be back in PKCS#7 mode afterwards.
 */
package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DSign's jobs against the stand-in (stubs/dss-server), configured by the sample cssconfig.properties.
 */
public class DSignJobsTest {

	/**
	 * ASCII text, so new String(TEXT) round-trips exactly and can be compared with getData.
	 */
	private static final byte[] TEXT = "Security job test data 0123456789".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		DssServerProcess.start();
		assertTrue(DSign.init("cssconfig.properties"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		DssServerProcess.stop();
	}

	/**
	 * Wraps one byte array in a list, the form createSignedEnvelop and encryptSignedEnvelop take.
	 */
	private static ArrayList<byte[]> list(byte[] data) {
		ArrayList<byte[]> al = new ArrayList<byte[]>();
		al.add(data);
		return al;
	}

	@Test
	public void serverVersion() {
		// The version string the server process reports.
		assertEquals("DSS-Stub 1.0", new DSign().getServerVersion());
	}

	@Test
	public void digestLocalRemoteAndMissingAlgorithm() {
		DSign ds = new DSign();
		// Expected values are the known lowercase hex digests of abc for SHA1 and SM3.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ds.digest("abc", "SHA1"));
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", ds.digest("abc", "SM3"));
		// An empty algorithm name yields null, and the reason is left in getErrorCode as a
		// negative long.
		assertNull(ds.digest("abc", ""));
		assertEquals(-10700101L, ds.getErrorCode());
		// binary data is digested byte for byte, locally and by the server
		byte[] binary = { (byte) 0xff, (byte) 0xfe, 0x00, (byte) 0x80 };
		// 0xff, 0xfe and 0x80 are not valid UTF-8, so any text conversion on the way would alter
		// the bytes and the digest.
		assertEquals("3a851d58caa3965d076d12b3b50700b92fd3de81", new String(ds.digest(binary, "SHA1")));
		assertEquals("8f157058915eb4e1c51857eb7330a76fab17055792c47d8b11be624d1ce35b68", new String(ds.digest(binary, "SM3")));
	}

	@Test
	public void random() {
		DSign ds = new DSign();
		// With "16" the 16 random bytes come back as 32 lowercase hex characters; with "0" or no
		// format argument the array length equals the requested count, 24.
		assertTrue(new String(ds.generateRandom(16, "16")).matches("[0-9a-f]{32}"));
		assertEquals(0, ds.getErrorCode());
		assertEquals(24, ds.generateRandom(24, "0").length);
		assertEquals(24, ds.generateRandom(24).length);
	}

	@Test
	public void signAndVerify() {
		DSign ds = new DSign();
		String detached = ds.detachSign("app1", TEXT);
		assertNotNull(detached);
		assertEquals(0, ds.verifyDetachedSign(detached.getBytes(), TEXT));
		// Detached verification takes the content separately, so different content must fail.
		assertNotEquals(0, ds.verifyDetachedSign(detached.getBytes(), "changed".getBytes()));

		String attached = ds.attachSign("app1", TEXT);
		assertEquals(0, ds.verifyAttachedSign(attached.getBytes()));
		// getData returns the content carried in the attached signature that was just verified.
		assertEquals(new String(TEXT), ds.getData());
		// getCertInfo reads the signer certificate of the last verify by index: 0 holds the
		// subject with CN=app1, 4 an e-mail address, 5 and 6 date-times in yyyy-MM-dd HH:mm:ss,
		// and 7 a long value that p1Verify later accepts as the certificate.
		assertTrue(ds.getCertInfo("VS", 0, null).contains("CN=app1"));
		assertTrue(ds.getCertInfo("VS", 1, null).length() > 0);
		assertTrue(ds.getCertInfo("VS", 2, null).length() > 0);
		assertEquals("3", ds.getCertInfo("VS", 3, null));
		assertEquals("app1@dss.stub", ds.getCertInfo("VS", 4, null));
		assertTrue(ds.getCertInfo("VS", 5, null).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(ds.getCertInfo("VS", 6, null).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(ds.getCertInfo("VS", 7, null).length() > 100);

		String simple = ds.simpleSign("app1", TEXT);
		assertEquals(0, ds.simpleVerifySign(simple.getBytes(), TEXT));

		// verifySubsequent checks the result of subsequentVerifySign and then leaves the content
		// for getData.
		String subsequent = ds.subsequentVerifySign("app1", TEXT);
		assertEquals(0, ds.verifySubsequent(subsequent.getBytes()));
		assertEquals(new String(TEXT), ds.getData());

		// An application id the server does not know makes the sign return null, with the positive
		// code 10701001.
		assertNull(ds.attachSign("nobody", TEXT));
		assertEquals(10701001L, ds.getErrorCode());
	}

	@Test
	public void p1SignAndVerifyThenP7() throws Exception {
		DSign ds = new DSign();
		String p1 = ds.p1Sign("app1", "SHA1", TEXT);
		// the shared client is back in PKCS#7 mode after the P1 sign
		assertEquals(0, ds.verifyAttachedSign(ds.attachSign("app1", TEXT).getBytes()));
		assertEquals(new String(TEXT), ds.getData());
		// The signer certificate from the attached verify serves as the key for checking the
		// earlier P1 signature.
		String cert = ds.getCertInfo("VS", 7, null);
		assertEquals(0, ds.p1Verify(cert, p1, TEXT));
		assertNotEquals(0, ds.p1Verify(cert, p1, "changed".getBytes()));

		File in = tmp.newFile("p1.txt");
		Files.write(in.toPath(), TEXT);
		// The path overload signs the file's content; verification reads the same file and takes
		// the algorithm explicitly.
		String p1File = ds.p1Sign("app1", "SHA1", in.getPath());
		assertEquals(0, ds.p1Verify(cert, "SHA1", in.getPath(), p1File.getBytes()));
	}

	@Test
	public void xmlSign() {
		DSign ds = new DSign();
		String xml = ds.attachXMLSign("app1", TEXT);
		// The result is XML that holds a Signature element.
		assertTrue(xml.contains("Signature"));
		assertEquals(0, ds.verifyAttachedXMLSign(xml.getBytes()));
		assertEquals(new String(TEXT), ds.getData());
		// and back in PKCS#7 mode
		assertEquals(0, ds.parseP7(ds.attachSign("app1", TEXT).getBytes()));
	}

	@Test
	public void envelopes() {
		DSign ds = new DSign();
		String env = ds.encryptEnvelop(new String[] { "enc1" }, TEXT);
		assertEquals(0, ds.decryptEnvelop(env.getBytes()));
		assertEquals(new String(TEXT), ds.getData());

		// Signed envelope for one recipient, with the data passed as a list.
		String signedEnv = ds.createSignedEnvelop("app1", new String[] { "enc1" }, list(TEXT));
		// without PrintLog the opened envelope is not printed
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stdout is captured and restored in finally, so a failing assertion never leaves
		// System.out redirected for later tests.
		System.setOut(new PrintStream(printed));
		try {
			assertEquals(0, ds.verifySignedEnvelop(signedEnv.getBytes()));
		} finally {
			System.setOut(out);
		}
		// Empty captured output shows that nothing was printed during verification.
		assertEquals("", printed.toString());
		assertEquals(new String(TEXT), ds.getData());
		// The envelope signer's certificate can be read after verification.
		assertTrue(ds.getCertInfo("VS", 2, null).length() > 0);

		String encSigned = ds.encryptSignedEnvelop("app1", new String[] { "enc2" }, list(TEXT));
		assertEquals(0, ds.decryptSignedEnvelop(encSigned.getBytes()));
		assertEquals(new String(TEXT), ds.getData());
	}

	@Test
	public void files() throws Exception {
		DSign ds = new DSign();
		File in = tmp.newFile("plain.txt");
		Files.write(in.toPath(), TEXT);

		File signed = new File(tmp.getRoot(), "plain.p7");
		// File jobs return an empty string on success instead of the signature text.
		assertEquals("", ds.attachSign("app1", in.getPath(), signed.getPath()));
		File dir = tmp.newFolder("attached");
		assertEquals(0, ds.verifyAttachedSign(signed.getPath(), dir.getPath()));
		// Verification restores the content under its original name, plain.txt, in the given
		// folder.
		assertArrayEquals(TEXT, Files.readAllBytes(new File(dir, "plain.txt").toPath()));

		File sig = new File(tmp.getRoot(), "plain.sig");
		assertEquals("", ds.detachSign("app1", in.getPath(), sig.getPath()));
		// With a signature file given, the bytes argument is null.
		assertEquals(0, ds.verifyDetachedSign(in.getPath(), null, sig.getPath()));

		File env = new File(tmp.getRoot(), "plain.env");
		assertEquals("", ds.encryptEnvelop(new String[] { "enc1" }, in.getPath(), env.getPath()));
		File dir2 = tmp.newFolder("enveloped");
		assertEquals(0, ds.decryptEnvelop(env.getPath(), dir2.getPath()));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(dir2, "plain.txt").toPath()));
	}
}
