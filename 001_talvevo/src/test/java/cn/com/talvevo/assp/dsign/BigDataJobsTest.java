/*
 * Exercises DSign's block-wise big-file jobs, the streaming path for in-memory data above a
 * configured limit, and detached PDF signing, all against a signing-service process started once
 * per class. Each test builds its own config from the sample file with a few keys overridden, so
 * packageSize and BigdataLimit can be shrunk to force several blocks or the stream path with small
 * inputs. Restored output is read back as big.bin from a fresh folder and compared byte for byte
 * with the random source.
 */
package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.assp.encrypt.SymmDecrypt;
import cn.com.talvevo.assp.encrypt.SymmEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DSign's big files (block format), big data (raw stream) and PDF jobs against the stand-in (stubs/dss-server).
 */
public class BigDataJobsTest {

	/**
	 * A fresh temporary folder for each test holds every config, input and output file, so tests
	 * never see each other's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Starts the server process first and then runs the static DSign.init on the sample config;
	 * every DSign instance in the tests relies on both.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		DssServerProcess.start();
		assertTrue(DSign.init("cssconfig.properties"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		DssServerProcess.stop();
	}

	/** the sample config with keys changed (key, value, key, value, ...) */
	private String config(String... keyValues) throws Exception {
		// Copies the sample config into a new temp file with the given pairs overridden; keyValues
		// is read in pairs, so it needs an even length.
		return DssServerProcess.config(tmp.newFile(), keyValues);
	}

	/**
	 * Asserting initConfig's result makes a bad config fail here rather than in a later job.
	 */
	private DSign dsign(String config) {
		DSign ds = new DSign();
		assertTrue(ds.initConfig(config));
		return ds;
	}

	private static byte[] data(int length) {
		byte[] data = new byte[length];
		// Seeding with the length makes the data repeatable: the same length always yields the
		// same bytes, while data(301) differs from data(300) in both length and seed.
		new Random(length).nextBytes(data);
		return data;
	}

	private byte[] restored(File dir) throws Exception {
		// Restored output keeps the source's name, so every check reads big.bin from the folder it
		// was restored into.
		return Files.readAllBytes(new File(dir, "big.bin").toPath());
	}

	@Test
	public void bigFiles() throws Exception {
		// packageSize 1 shrinks the block size so 2500 bytes spread over several blocks: 1024 +
		// 1024 + 452.
		DSign ds = dsign(config("packageSize", "1"));
		byte[] data = data(2500);
		File in = tmp.newFile("big.bin");
		Files.write(in.toPath(), data);
		String root = tmp.getRoot() + File.separator;

		// A return code of 0 means success for every big* job here.
		assertEquals(0, ds.bigAttachSign("app1", in.getPath(), root + "big.p7"));
		// block size 1024, 3 blocks
		assertTrue(new String(Files.readAllBytes(new File(root + "big.p7").toPath())).startsWith("*000102400000003"));
		File dir = tmp.newFolder();
		assertEquals(0, ds.bigVerifyAttachedSign(root + "big.p7", dir.getPath()));
		assertArrayEquals(data, restored(dir));
		// a missing source is an error, not an empty file signed
		assertNotEquals(0, ds.bigAttachSign("app1", root + "missing.bin", root + "missing.p7"));
		// The failed job must not have created the source file as a side effect.
		assertFalse(new File(root + "missing.bin").exists());

		assertEquals(0, ds.bigDetachSign("app1", in.getPath(), root + "big.sig"));
		// Detached verification needs the original file again, plus an output folder.
		assertEquals(0, ds.bigVerifyDetachedSign(root + "big.sig", in.getPath(), tmp.newFolder().getPath()));
		// a detached signature given as bytes, with no signature file
		String sig = ds.normalDetachSign("app1", in.getPath(), null);
		assertEquals(0, ds.verifyDetachedSign(in.getPath(), sig.getBytes(), null));

		// Envelope for the single recipient alias enc1; decrypting writes big.bin into the given
		// folder.
		assertEquals(0, ds.bigEncryptEnvelop(new String[] { "enc1" }, in.getPath(), root + "big.env"));
		dir = tmp.newFolder();
		assertEquals(0, ds.bigDecryptEnvelop(root + "big.env", dir.getPath()));
		assertArrayEquals(data, restored(dir));

		// Signs as app1 and encrypts for enc2; this file's layout is reused by the unpack checks
		// below.
		assertEquals(0, ds.bigEncryptSignedEnvelop("app1", new String[] { "enc2" }, in.getPath(), root + "big.senv"));
		dir = tmp.newFolder();
		assertEquals(0, ds.bigDecryptSignedEnvelop(root + "big.senv", dir.getPath()));
		assertArrayEquals(data, restored(dir));

		// unpack reads the block count and blocks after the 8-byte block-size head
		dir = tmp.newFolder();
		try (InputStream is = new FileInputStream(root + "big.senv")) {
			// skip may skip fewer bytes than asked, so asserting 8 makes sure unpack starts right
			// after the head.
			assertEquals(8, is.skip(8));
			// Unlike the big* jobs, unpack is handed the folder with a trailing separator.
			ds.unpack(is, dir.getPath() + File.separator);
		}
		assertArrayEquals(data, restored(dir));
		// and from a stream that hands out at most 1000 bytes a read, as a network stream may
		dir = tmp.newFolder();
		try (InputStream is = new FilterInputStream(new FileInputStream(root + "big.senv")) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps each read at 1000 bytes, so a 1024-byte block needs at least two reads and
				// unpack has to keep reading until each block is complete.
				return super.read(b, off, Math.min(len, 1000));
			}
		}) {
			assertEquals(8, is.skip(8));
			ds.unpack(is, dir.getPath() + File.separator);
		}
		assertArrayEquals(data, restored(dir));

		// a changed block is refused
		byte[] p7 = Files.readAllBytes(new File(root + "big.p7").toPath());
		// Flips one bit near the end of the signed file; the verification below must then fail.
		p7[p7.length - 70] ^= 1;
		Files.write(new File(root + "big.p7").toPath(), p7);
		assertNotEquals(0, ds.bigVerifyAttachedSign(root + "big.p7", tmp.newFolder().getPath()));
	}

	@Test
	public void bigDataOverTheStream() throws Exception {
		// BigdataLimit 100 puts the 300-byte data over the limit, so detached sign, envelope and
		// symmetric encryption all take the streaming path.
		String config = config("BigdataLimit", "100");
		DSign ds = dsign(config);
		byte[] data = data(300);
		String sig = ds.detachSign("app1", data);
		assertNotNull(sig);
		assertEquals(0, ds.verifyDetachedSign(sig.getBytes(), data));
		assertNotEquals(0, ds.verifyDetachedSign(sig.getBytes(), data(301)));

		String env = ds.encryptEnvelop(new String[] { "enc1", "enc2" }, data);
		assertNotNull(env);
		// decryptEnvelop leaves the plain data on the instance, and getPlainByteData reads it
		// back.
		assertEquals(0, ds.decryptEnvelop(env.getBytes()));
		assertArrayEquals(data, ds.getPlainByteData());

		// SymmEncrypt and SymmDecrypt load the same overridden config, so both stream and both use
		// key number 2.
		SymmEncrypt enc = new SymmEncrypt(config);
		byte[] cipher = enc.symmEncrypt("2", data);
		assertArrayEquals(data, new SymmDecrypt(config).symmDecrypt("2", cipher));
		// the stream's failure reaches the caller
		assertNull(enc.symmEncrypt("99", data));
		// The failure shows up as a string code through getErrorCode.
		assertEquals("10704001", enc.getErrorCode());

		// P1 over the stream without an algorithm signs with the configured one
		ds = dsign(config("BigdataLimit", "100", "DigestAlg", "SHA256"));
		String p1 = ds.p1Sign("app1", "", data);
		// Verifying with an explicit SHA256 and with an empty name both succeed, which shows the
		// empty-name sign used SHA256.
		assertEquals(0, ds.p1Verify("app1", "SHA256", p1.getBytes(), data));
		assertEquals(0, ds.p1Verify("app1", "", p1.getBytes(), data));
	}

	@Test
	public void pdf() throws Exception {
		File in = tmp.newFile("doc.pdf");
		// Builds a one-page PDF with PDFBox as the input to sign.
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(in);
		}
		// verifyDetachSignPDF signs the file XML under the signed PDF's own name: keep the name
		File signed = new File(tmp.newFolder(), "doc.pdf");
		// A plain DSign uses the configuration set by DSign.init in startServer.
		DSign ds = new DSign();
		assertNotNull(ds.detachSignPDF("app1", in.getPath(), signed.getPath()));
		assertEquals(0, ds.verifyDetachSignPDF(signed.getPath()));

		// Adding a page after signing changes the file, so verification must fail.
		try (PDDocument doc = PDDocument.load(signed)) {
			doc.addPage(new PDPage());
			doc.save(signed);
		}
		assertNotEquals(0, ds.verifyDetachSignPDF(signed.getPath()));
	}
}
