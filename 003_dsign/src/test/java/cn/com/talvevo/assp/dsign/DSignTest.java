/*
 * Runs the signing engine end to end through its public DSign jobs, after the startup servlet has
 * loaded the configuration into the static fields of DSignConstant, which every test then reads
 * and shares. start runs once for the class and drives the servlet with proxy stubs in place of a
 * container. Each test builds its own DSign, so what one DSign has queued or chosen stays with
 * that instance, while the loaded certificates and sessions are common to all tests. Files go to a
 * fresh temporary folder for each test.
 */
package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

/**
 * The jobs of the signing engine, after DSignStartupServlet has loaded the shipped dsign.properties
 * (from a copy of src/main/webapp under target/test-classes).
 */
public class DSignTest {

	/**
	 * Subject DNs of the two PFX entries in the configuration, checked against PFX_0 and PFX_1;
	 * the text must match the certificates' DN text exactly.
	 */
	static final String ALICE = "E=alice@mail.example, CN=alice, O=Sample, C=CN";
	static final String BOB = "E=bob@mail.example, CN=bob, O=Sample, C=CN";
	static final byte[] DATA = "signed text".getBytes();
	/**
	 * The servlet's GET output, captured once in start and read by startLoadsConfigAndAnswersGet.
	 */
	static String page;

	/**
	 * A new folder for each test, removed afterwards, so the fixed names in.txt and out never
	 * collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Servlet API objects answering the few calls the servlet makes. */
	static <T> T stub(Class<T> type, final Object... nameValue) {
		// nameValue is read as pairs of method name and return value; any call not named,
		// including toString and hashCode, returns null, so only methods with an object return
		// type may be left out, because a null for a primitive return makes the proxy call throw.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				for (int i = 0; i < nameValue.length; i += 2) {
					if (m.getName().equals(nameValue[i])) {
						return nameValue[i + 1];
					}
				}
				return null;
			}
		}));
	}

	@BeforeClass
	public static void start() throws Exception {
		// getResource needs a webapp folder on the test class path; toURI and File turn the URL
		// into a platform path.
		String webRoot = new File(DSignTest.class.getResource("/webapp").toURI()).getPath();
		// getRealPath ignores its argument and answers webRoot, so every path the servlet resolves
		// through it is that root.
		ServletContext context = stub(ServletContext.class, "getRealPath", webRoot);
		DSignStartupServlet servlet = new DSignStartupServlet();
		servlet.init(stub(ServletConfig.class, "getServletContext", context));
		StringWriter out = new StringWriter();
		servlet.doGet(null, stub(HttpServletResponse.class, "getWriter", new PrintWriter(out)));
		page = out.toString();
	}

	@Test
	public void startLoadsConfigAndAnswersGet() {
		assertTrue(page.contains("The servlet has received a GET."));
		// hmPfx maps PFX_n keys to maps that hold at least CERT_DN, CERT and PFX, as this test and
		// signedAndEnvelopedData read them.
		assertEquals(ALICE, ((HashMap) DSignConstant.hmPfx.get("PFX_0")).get("CERT_DN"));
		assertEquals(BOB, ((HashMap) DSignConstant.hmPfx.get("PFX_1")).get("CERT_DN"));
		assertEquals(2, DSignConstant.alCert.size());
		assertEquals(1, DSignConstant.alRootCert.size());
	}

	@Test
	public void attachedSignature() throws Exception {
		DSign d = new DSign();
		String p7 = d.attachSign(ALICE, DATA);
		assertEquals(0, d.verifyAttachedSign(p7.getBytes()));
		assertArrayEquals(DATA, d.getData());

		// Data queued with addData is signed when attachSign gets null; after verification getData
		// hands back the parts in the order they were added, then null once none are left.
		d.addData("one".getBytes());
		d.addData("two".getBytes());
		assertEquals(0, d.verifyAttachedSign(d.attachSign(ALICE, null).getBytes()));
		assertEquals("one", new String(d.getData()));
		assertEquals("two", new String(d.getData()));
		assertNull(d.getData());

		File in = tmp.newFile("in.txt");
		Files.write(in.toPath(), DATA);
		File p7File = new File(tmp.getRoot(), "in.p7");
		d.addFile(in.getPath());
		// With an output path the signature goes to that file, and attachSign answers an empty
		// string instead of the signature text.
		assertEquals("", d.attachSign(ALICE, null, p7File.getPath()));
		assertEquals(0, d.verifyAttachedSign(p7File.getPath()));
		File dir = tmp.newFolder("out");
		// getFile writes the next recovered file into the folder and returns its name, which is
		// the signed input's file name.
		assertEquals("in.txt", d.getFile(dir.getPath()));
		assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "in.txt").toPath()));
	}

	@Test
	public void detachedSignature() {
		DSign d = new DSign();
		byte[] p7 = d.detachSign(ALICE, DATA).getBytes();
		assertEquals(0, d.verifyDetachedSign(p7, DATA));
		// The byte array and stream forms of the content must verify alike, and other content must
		// not.
		assertEquals(0, d.verifyDetachedSign(p7, new ByteArrayInputStream(DATA)));
		assertEquals(-10002011, d.verifyDetachedSign(p7, "altered".getBytes()));
		byte[] p7s = d.detachSign(ALICE, new ByteArrayInputStream(DATA)).getBytes();
		assertEquals(0, d.verifyDetachedSign(p7s, DATA));
		// without a subject the last signer is used again
		assertEquals(0, d.verifyDetachedSign(d.detachSign("", DATA).getBytes(), DATA));
		// SC index 0 gives the signer's subject DN, here the one reused by the empty-subject
		// detachSign.
		assertEquals(ALICE, d.getCertInfo("SC", 0, null));
	}

	@Test
	public void envelope() throws Exception {
		DSign d = new DSign();
		assertEquals(0, d.decryptEnvelop(d.encryptEnvelop(ALICE, DATA).getBytes()));
		assertArrayEquals(DATA, d.getData());
		// Only the second argument, the cipher, is set; the round trip must still succeed under
		// DESCBC.
		assertEquals(0, d.setAlgorithm(null, "DESCBC"));
		assertEquals(0, d.decryptEnvelop(d.encryptEnvelop(ALICE, DATA).getBytes()));
		assertArrayEquals(DATA, d.getData());

		File in = tmp.newFile("doc.txt");
		Files.write(in.toPath(), DATA);
		File env = new File(tmp.getRoot(), "doc.env");
		assertEquals("", d.encryptEnvelop(ALICE, in.getPath(), env.getPath()));
		assertEquals(0, d.decryptEnvelop(env.getPath()));
		File dir = tmp.newFolder("out");
		assertEquals("doc.txt", d.getFile(dir.getPath()));
		assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "doc.txt").toPath()));

		assertNull(d.encryptEnvelop(ALICE, null));
		// The expected code is the numeric string constant DSignException._10002006 parsed to a
		// number, so the test follows the constant's value.
		assertEquals(Long.parseLong(DSignException._10002006), d.getErrorCode());
	}

	@Test
	public void signedEnvelope() throws Exception {
		DSign d = new DSign();
		String env = d.createSignedEnvelop(ALICE, ALICE, DATA);
		assertEquals(0, d.verifySignedEnvelop(env.getBytes()));
		assertArrayEquals(DATA, d.getData());
		assertEquals(ALICE, d.getCertInfo("VS", 0, null));

		// without data or a file name the added data or files are enveloped
		d.addData("one".getBytes());
		// The cast fixes which overload a null argument selects.
		assertEquals(0, d.verifySignedEnvelop(d.createSignedEnvelop(ALICE, ALICE, (byte[]) null).getBytes()));
		assertEquals("one", new String(d.getData()));
		File in = tmp.newFile("in.txt");
		Files.write(in.toPath(), DATA);
		File envFile = new File(tmp.getRoot(), "in.env");
		d.addFile(in.getPath());
		// Signer and recipient are the same DN, so the same PFX both signs and decrypts.
		assertEquals("", d.createSignedEnvelop(ALICE, ALICE, null, envFile.getPath()));
		assertEquals(0, d.verifySignedEnvelop(envFile.getPath()));
		File dir = tmp.newFolder("out");
		assertEquals("in.txt", d.getFile(dir.getPath()));
		assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "in.txt").toPath()));
	}

	@Test
	public void signedAndEnvelopedData() throws Exception {
		HashMap pfx = (HashMap) DSignConstant.hmPfx.get("PFX_0");
		PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(DSignConstant.session_h);
		// Builds PKCS #7 signed-and-enveloped data directly with PKCS7EnvelopedData, without
		// DSign, signing with SHA-1 with RSA under PFX_0's certificate and key.
		ContentInfo ci = new ContentInfo(new DERObjectIdentifier("1.2.840.113549.1.7.4"), p7.generateSigAndEnvelop(
				PKCSObjectIdentifiers.sha1WithRSAEncryption, DATA, (X509Cert) pfx.get("CERT"), (Pfx) pfx.get("PFX"), "secret"));
		// Encoding to DER and parsing back makes the decoder work on a structure read from bytes,
		// as it would from a received message, not on the object just built.
		ci = ContentInfo.getInstance((ASN1Sequence) new ASN1InputStream(new ByteArrayInputStream(Parser.writeDERObj2Bytes(ci))).readObject());
		// The password goes in as a char array here but as a String when generating.
		assertEquals(0, p7.decodeSigAndEnvelop(p7.getSigAndEnvelopFromContentInfo(ci), (Pfx) pfx.get("PFX"), "secret".toCharArray()));
	}

	@Test
	public void certificateChoiceAndInfo() throws Exception {
		DSign d = new DSign();
		// Picks the signing certificate by the value 2001 in the third argument; the empty subject
		// given to attachSign then falls back to this choice.
		assertEquals(0, d.setCert("SC", null, "2001", null, null, null));
		assertEquals(0, d.setAlgorithm("MD5RSA", null));
		assertEquals(0, d.verifyAttachedSign(d.attachSign("", DATA).getBytes()));
		// After verification VS reports the verified signer's certificate: index 0 subject, 1
		// issuer, 2 the same 2001 used to pick it, 4 the E= address, 5 and 6 texts starting with
		// the years asserted, 7 the extension named by its OID (here key usage), and 8 the DER
		// certificate in Base64 with CRLF breaks.
		assertEquals(ALICE, d.getCertInfo("VS", 0, null));
		assertEquals("CN=Sample CA, O=Sample, C=CN", d.getCertInfo("VS", 1, null));
		assertEquals("2001", d.getCertInfo("VS", 2, null));
		assertEquals("3", d.getCertInfo("VS", 3, null));
		assertEquals("alice@mail.example", d.getCertInfo("VS", 4, null));
		assertTrue(d.getCertInfo("VS", 5, null).startsWith("20"));
		assertTrue(d.getCertInfo("VS", 6, null).startsWith("2090"));
		assertNotNull(d.getCertInfo("VS", 7, "2.5.29.15"));
		// The Base64 is compared, with its line breaks removed, against alice.cer from the folder
		// in DSignConstant.strEncCertPath.
		byte[] der = Files.readAllBytes(new File(DSignConstant.strEncCertPath, "alice.cer").toPath());
		assertArrayEquals(der, Base64.decode(d.getCertInfo("VS", 8, null).replace("\r\n", "").getBytes()));

		// EC picks the encryption certificate the same way, so encryptEnvelop with an empty
		// subject uses it.
		assertEquals(0, d.setCert("EC", null, "2001", null, null, null));
		assertEquals(0, d.decryptEnvelop(d.encryptEnvelop("", DATA).getBytes()));
		// VS can also be set by subject DN without any verification, and getCertInfo then reports
		// that certificate.
		assertEquals(0, d.setCert("VS", BOB, null, null, null, null));
		assertEquals(BOB, d.getCertInfo("VS", 0, null));
		// The 2001 chosen above belongs to alice's certificate, so no certificate carries it
		// together with bob's address and the choice is refused.
		assertEquals(-10002038, d.setCert("EC", null, "2001", "bob@mail.example", null, null));
		// SHA256RSA is refused by setAlgorithm with its own error code.
		assertEquals(-10002035, d.setAlgorithm("SHA256RSA", null));
	}

	@Test
	public void revokedSignerIsRefused() {
		// The test rests on the first root's CRL map holding an entry under 2002; bob is then
		// refused both as a signer and as an envelope recipient.
		assertNotNull(((HashMap) DSignConstant.alRootCertCrl.get(0)).get("2002"));
		DSign d = new DSign();
		assertEquals(-10001007, d.verifyAttachedSign(d.attachSign(BOB, DATA).getBytes()));
		assertNull(d.encryptEnvelop(BOB, DATA));
		assertEquals(-10002044, d.getErrorCode());
	}

	@Test
	public void crlRefreshClosesItsFiles() throws Exception {
		// Counts this process's open descriptors through /proc/self/fd, so the test needs a system
		// that provides it, such as Linux.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			DSignEntry.initCrl();
		}
		// Twenty refreshes must leave fewer than twenty more open descriptors; keeping one open
		// per call would reach that limit.
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
	}

	@Test
	public void logFolderThatCannotBeWritten() throws Exception {
		String path = Log.strLogPath;
		// A regular file with a slash appended cannot serve as a folder, so the write fails; the
		// test only requires that Log.print does not throw.
		Log.strLogPath = tmp.newFile("log").getPath() + "/";
		try {
			Log.print("INFO", "not written");
		} finally {
			// The static path is restored so later tests log to the configured folder.
			Log.strLogPath = path;
		}
	}

	@Test
	public void utilities() throws Exception {
		DSign d = new DSign();
		// The expected text is the Base64 of DATA, as the decode on the next line confirms.
		assertEquals("c2lnbmVkIHRleHQ=", new String(d.getBase64Encode(DATA)));
		assertArrayEquals(DATA, d.getBase64Decode("c2lnbmVkIHRleHQ=".getBytes()));
		// # is not Base64, so decoding gives null and leaves -10002041 as the error code.
		assertNull(d.getBase64Decode("#".getBytes()));
		assertEquals(-10002041, d.getErrorCode());
		// getBase64HashEnCode follows the signing algorithm, SHA-1 on a fresh DSign and MD5 once
		// MD5RSA is set; both are checked against JDK digests in Base64.
		String sha1 = new String(Base64.encode(MessageDigest.getInstance("SHA-1").digest(DATA)));
		assertEquals(sha1, d.getBase64HashEnCode(DATA));
		d.setAlgorithm("MD5RSA", null);
		String md5 = new String(Base64.encode(MessageDigest.getInstance("MD5").digest(DATA)));
		assertEquals(md5, d.getBase64HashEnCode(new ByteArrayInputStream(DATA)));
	}
}
