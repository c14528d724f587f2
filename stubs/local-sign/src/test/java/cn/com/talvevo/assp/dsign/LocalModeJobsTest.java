package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DSign with State=local: the sample client config switched to local mode with the sample key material
 * (sample/local-keys.properties), no server running.
 */
public class LocalModeJobsTest {

	@BeforeClass
	public static void init() throws Exception {
		File config = new File("target/cssconfig-local.properties");
		OutputStream out = new FileOutputStream(config);
		out.write(Files.readAllBytes(Paths.get("../../001_talvevo/cssconfig.properties")));
		out.write(("\nState=local\nLocalInitClass=cn.com.talvevo.assp.local.LocalInit\nLocalFilePath="
				+ new File("sample/local-keys.properties").getAbsolutePath().replace('\\', '/') + "\n").getBytes("UTF-8"));
		out.close();
		assertTrue(DSign.init(config.getPath()));
	}

	/** A detached signature verifies over its data, not over altered data; an unknown signer is refused. */
	@Test
	public void detachSignAndVerify() {
		DSign ds = new DSign();
		String p7 = ds.detachSign("app1", "hello".getBytes());
		assertEquals(0, ds.verifyDetachedSign(p7.getBytes(), "hello".getBytes()));
		assertEquals("CN=app1,O=Example,C=CN", ds.getCertInfo("VS", 0, null));
		assertNotEquals(0, ds.verifyDetachedSign(p7.getBytes(), "hellO".getBytes()));
		assertEquals("", ds.detachSign("nobody", "hello".getBytes()));
		assertEquals(-10709280L, ds.getErrorCode());
	}

	/** An attached signature verifies and gives back its content. */
	@Test
	public void attachSignAndVerify() {
		DSign ds = new DSign();
		String p7 = ds.attachSign("app1", "hello".getBytes());
		assertEquals(0, ds.verifyAttachedSign(p7.getBytes()));
		assertEquals("hello", ds.getData());
	}

	/** An envelope for enc1 opens with enc1's key. */
	@Test
	public void envelop() {
		DSign ds = new DSign();
		String env = ds.encryptEnvelop(new String[] { "enc1" }, "secret".getBytes());
		assertEquals(0, ds.decryptEnvelop(env.getBytes()));
		assertEquals("secret", ds.getData());
	}
}
