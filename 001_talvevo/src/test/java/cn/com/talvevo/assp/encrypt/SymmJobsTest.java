/*
 * Checks symmetric encryption and decryption through the signing-service process, both with a
 * server-held key number on byte arrays and files, and with a caller-supplied key on files, whole
 * or in blocks. One SymmDecrypt is shared by all tests, so a failed call on it must not affect
 * later calls. Failures return null, and the reason is read from getErrorCode as a string.
 */
package cn.com.talvevo.assp.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.dsign.DssServerProcess;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SymmEncrypt / SymmDecrypt against the stand-in (stubs/dss-server), configured by the sample cssconfig.properties
 * (EncAlg AES, EncryptMode cbc; the stand-in holds key number 2 as AES-128/cbc).
 */
public class SymmJobsTest {

	/**
	 * ASCII text, so its Base64 can be searched for inside the decrypted file XML.
	 */
	private static final byte[] TEXT = "Security symmetric job test data 0123456789".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared decryptor, built once after the server starts; any test may leave an error on it.
	 */
	private static SymmDecrypt dec;

	@BeforeClass
	public static void startServer() throws Exception {
		DssServerProcess.start();
		dec = new SymmDecrypt("cssconfig.properties");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		DssServerProcess.stop();
	}

	@Test
	public void keyNumberData() {
		SymmEncrypt enc = new SymmEncrypt("cssconfig.properties");
		byte[] cipher = enc.symmEncrypt("2", TEXT);
		assertNotNull(cipher);
		assertArrayEquals(TEXT, dec.symmDecrypt("2", cipher));

		// a failure does not fail the next call on the same instance
		assertNull(enc.symmEncrypt("9", TEXT));
		assertEquals("10704001", enc.getErrorCode());
		assertNotNull(enc.symmEncrypt("2", TEXT));
		// The shared decryptor fails on key 9 and then succeeds on key 2 with the same cipher.
		assertNull(dec.symmDecrypt("9", cipher));
		assertArrayEquals(TEXT, dec.symmDecrypt("2", cipher));
	}

	@Test
	public void keyNumberFile() throws Exception {
		File in = tmp.newFile("plain.txt");
		Files.write(in.toPath(), TEXT);
		File out = new File(tmp.getRoot(), "plain.enc");
		// Returns an empty string on success.
		assertEquals("", new SymmEncrypt("cssconfig.properties").symmEncrypt("2", in.getPath(), out.getPath()));

		// The path form returns 0 on success; getFile then writes the plain file into the folder
		// and returns its original name.
		assertNotEquals(0, dec.symmDecrypt("9", out.getPath()));
		assertEquals(0, dec.symmDecrypt("2", out.getPath()));
		File dir = tmp.newFolder();
		assertEquals("plain.txt", dec.getFile(dir.getPath()));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(dir, "plain.txt").toPath()));
	}

	@Test
	public void ownKeyBlocks() throws Exception {
		File in = tmp.newFile("plain.txt");
		Files.write(in.toPath(), TEXT);
		byte[] key = "0123456789abcdef".getBytes();
		// packageSize 1 switches the own-key file job to the block format.
		SymmEncrypt enc = new SymmEncrypt(DssServerProcess.config(tmp.newFile(), "packageSize", "1"));
		assertEquals("", enc.symmEncrypt(key, in.getPath(), new File(tmp.getRoot(), "plain.enc").getPath()));

		// a source that is not there, or an output folder that is not there, fails with the file error
		File none = new File(tmp.getRoot(), "none.txt");
		assertNull(enc.symmEncrypt(key, none.getPath(), new File(tmp.getRoot(), "none.enc").getPath()));
		assertEquals("-10700001", enc.getErrorCode());
		// The failed job must not create the missing source.
		assertFalse(none.exists());
		// The folder "no" does not exist, so the output file cannot be created.
		assertNull(enc.symmEncrypt(key, in.getPath(), new File(tmp.getRoot(), "no/plain.enc").getPath()));
		assertEquals("-10700001", enc.getErrorCode());

		// a block the service refuses (the stand-in has no sm1) fails with the service's code
		enc = new SymmEncrypt(DssServerProcess.config(tmp.newFile(), "packageSize", "1", "EncAlg", "sm1"));
		assertNull(enc.symmEncrypt(key, in.getPath(), new File(tmp.getRoot(), "sm1.enc").getPath()));
		assertEquals("10701002", enc.getErrorCode());
	}

	@Test
	public void ownKey() throws Exception {
		File in = tmp.newFile("plain.txt");
		Files.write(in.toPath(), TEXT);
		File out = new File(tmp.getRoot(), "plain.enc");
		byte[] key = "0123456789abcdef".getBytes();
		SymmEncrypt enc = new SymmEncrypt("cssconfig.properties");
		assertEquals("", enc.symmEncrypt(key, in.getPath(), out.getPath()));
		// the file holds Base64 of the IV and the AES/CBC cipher of the file XML
		byte[] c = Base64.decode(Files.readAllBytes(out.toPath()));
		// Decrypts independently with JCE: the first 16 bytes are the IV and the rest is the
		// cipher, whose plain text is XML holding TEXT in Base64.
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(c, 0, 16));
		assertTrue(new String(aes.doFinal(c, 16, c.length - 16)).contains(Base64.encodeBytes(TEXT)));

		// An 8-byte key is refused with its own code.
		assertNull(enc.symmEncrypt("01234567".getBytes(), in.getPath(), out.getPath()));
		assertEquals("-10703216", enc.getErrorCode());
		File refused = tmp.newFile();
		// A config naming blowfish as the algorithm is refused with a code distinct from the bad
		// key length.
		Files.write(refused.toPath(), "EncAlg=blowfish\nEncryptMode=cbc\n".getBytes());
		enc = new SymmEncrypt(refused.getPath());
		assertNull(enc.symmEncrypt(key, in.getPath(), out.getPath()));
		assertEquals("-10703217", enc.getErrorCode());
	}
}
