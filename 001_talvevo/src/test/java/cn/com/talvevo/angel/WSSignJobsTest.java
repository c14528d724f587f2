/*
 * Runs the WSSign SOF_ jobs end to end against a server process that is started once for the
 * class. One WSSign, built after SOF_GetInstance loads cssconfig.properties, is shared by every
 * test. Each test pairs an operation with its inverse or check: sign with verify, encrypt with
 * decrypt, set with query with delete. Each then asserts that bad input fails with the matching
 * SOR_ exception. Files are written as UTF-8 into a temporary folder that is removed after each
 * test.
 */
package cn.com.talvevo.angel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.angel.client.WSConfig;
import cn.com.talvevo.angel.exception.SOR_AppNotfoundException;
import cn.com.talvevo.angel.exception.SOR_CertEncodeException;
import cn.com.talvevo.angel.exception.SOR_DecryptDataException;
import cn.com.talvevo.angel.exception.SOR_EncryptDataException;
import cn.com.talvevo.angel.exception.SOR_NoCTLsException;
import cn.com.talvevo.angel.exception.SOR_ParseException;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.HelperUtil;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.dsign.DssServerProcess;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WSSign's SOF_ jobs after SOF_GetInstance(sample cssconfig.properties), against the stand-in (stubs/dss-server).
 */
public class WSSignJobsTest {

	/**
	 * Static so that the one instance made in startServer serves all tests.
	 */
	private static WSSign ws;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// Must come first, because SOF_GetInstance and every job below call the server.
		DssServerProcess.start();
		// before any WSSign exists: the error texts of the static calls must be there already
		try {
			// An empty application name is expected to throw SOR_AppNotfoundException.
			WSSign.SOF_GetInstance_bak("");
			fail();
		} catch (SOR_AppNotfoundException e) {
		}
		WSSign.SOF_GetInstance("cssconfig.properties");
		ws = new WSSign();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		DssServerProcess.stop();
	}

	private File file(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void p1SignAndVerifyDataAndFile() throws Exception {
		// Index 1 picks the server certificate that matches the signing key, so the verifications
		// below use it.
		String cert = ws.SOF_GetServerCertificate(1);
		String sig = ws.SOF_SignData("p1 data");
		assertTrue(ws.SOF_VerifySignedData(cert, "p1 data", sig));
		try {
			// A signature over other data throws CSSException instead of returning false.
			ws.SOF_VerifySignedData(cert, "p1 other", sig);
			fail();
		} catch (CSSException e) {
		}
		File in = file("p1.txt", "p1 file");
		String fileSig = ws.SOF_SignFile(in.getPath());
		assertTrue(ws.SOF_VerifySignedFile(cert, in.getPath(), fileSig));
		try {
			// Same file name, new content, so the stored signature no longer matches.
			ws.SOF_VerifySignedFile(cert, file("p1.txt", "p1 changed").getPath(), fileSig);
			fail();
		} catch (CSSException e) {
		}
	}

	@Test
	public void p7XmlAndRandom() throws Exception {
		assertTrue(ws.SOF_VerifySignedDataByP7(ws.SOF_SignDataByP7("p7 data")));
		assertTrue(ws.SOF_VerifySignedDataXML(ws.SOF_SignDataXML("<doc>xml data</doc>")));
		// 20 requested bytes come back as Base64 that decodes to exactly 20 bytes.
		assertEquals(20, Base64.decode(ws.SOF_GenRandom(20)).length);
	}

	@Test
	public void symmetricDataAndFile() throws Exception {
		// A 16-character key. The 9-character key below is expected to fail.
		String key = "0123456789abcdef";
		// Round trip: the decrypted text must equal the input.
		assertEquals("symmetric data", ws.SOF_DecryptData(key, ws.SOF_EncryptData(key, "symmetric data")));
		File in = file("plain.txt", "symmetric file"), out = new File(tmp.getRoot(), "cipher.bin"), back = new File(tmp.getRoot(),
				"back.txt");
		assertTrue(ws.SOF_EncryptFile(key, in.getPath(), out.getPath()));
		assertTrue(ws.SOF_DecryptFile(key, out.getPath(), back.getPath()));
		assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(back.toPath()));
		// a file the service cannot decrypt writes nothing, not the plain text of the call before
		File other = new File(tmp.getRoot(), "other.txt");
		try {
			// A 3-byte file of plain text is not valid cipher text.
			ws.SOF_DecryptFile(key, file("short.bin", "abc").getPath(), other.getPath());
			fail();
		} catch (SOR_DecryptDataException e) {
		}
		assertFalse(other.exists());
		try {
			ws.SOF_EncryptData("short key", "symmetric data");
			fail();
		} catch (SOR_EncryptDataException e) {
		}
	}

	@Test
	public void publicKeyAndValidation() throws Exception {
		// Encrypts with the public key of certificate 2. The private-key decrypt must return the
		// original text.
		assertEquals("public data", ws.SOF_PriKeyDecrypt(ws.SOF_PubKeyEncrypt(ws.SOF_GetServerCertificate(2), "public data")));
		// 0 for the server's own certificate and -3 for the revoked one.
		assertEquals(0, ws.SOF_ValidateCert(ws.SOF_GetServerCertificate(1)));
		assertEquals(-3, ws.SOF_ValidateCert(DssServerProcess.revokedCert));
	}

	@Test
	public void trustLists() throws Exception {
		String cert = ws.SOF_GetServerCertificate(1);
		// Trust list ctl1 is created, found by alias, read back, and deleted within this test, so
		// no other test depends on it.
		assertTrue(ws.SOF_SetCertTrustList("ctl1", cert));
		assertTrue(Arrays.asList(ws.SOF_QueryCertTrustListAltNames().split(",")).contains("ctl1"));
		assertEquals(cert, ws.SOF_QueryCertTrustList("ctl1"));
		assertTrue(ws.SOF_DelCertTrustList("ctl1"));
		try {
			// Once deleted, querying the name throws SOR_NoCTLsException.
			ws.SOF_QueryCertTrustList("ctl1");
			fail();
		} catch (SOR_NoCTLsException e) {
		}
	}

	@Test
	public void methodsAndServerCertificates() throws Exception {
		// Methods are set by code and read back by name. For example, 1002 gives SHA1RSA and 402
		// gives AES_CBC.
		ws.SOF_SetSignMethod("1002");
		assertEquals("SHA1RSA", ws.SOF_GetSignMethod());
		ws.SOF_SetEncryptMethod(402);
		assertEquals("AES_CBC", ws.SOF_GetEncryptMethod());
		// Item 14 of certificate 1 is the name app1.
		assertEquals("app1", ws.SOF_GetCertInfo(ws.SOF_GetServerCertificate(1), 14));
	}

	@Test
	public void configValuesBeforeAnyLoad() throws Exception {
		// The constructor is not public, so reflection builds a WSConfig that has loaded no file.
		Constructor<WSConfig> constructor = WSConfig.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		WSConfig fresh = constructor.newInstance();
		fresh.setServerURL("http://127.0.0.1:8000/csshandler");
		fresh.putConfigValues2Properties();
		assertEquals("http://127.0.0.1:8000/csshandler", fresh.getConfigFileProp().getProperty("ServerURL"));
		// A value that was never set is written to the properties as an empty string, not left
		// out.
		assertEquals("", fresh.getConfigFileProp().getProperty("logTarget"));
	}

	@Test
	public void certP7AndXmlInfo() throws Exception {
		String cert = ws.SOF_GetServerCertificate(1);
		// Item 1 is 3 and item 7 begins with CN=app1.
		assertEquals("3", ws.SOF_GetCertInfo(cert, 1));
		assertTrue(ws.SOF_GetCertInfo(cert, 7).startsWith("CN=app1"));
		assertEquals(ws.SOF_GetCertInfo(cert, 14), ws.SOF_GetCertInfoByOid(cert, "2.5.4.3"));
		assertArrayEquals(Base64.decode(cert), SecurityUtil.getX509Cert(cert).getEncoded());
		try {
			// Valid Base64 that is not a certificate throws SOR_CertEncodeException.
			ws.SOF_GetCertInfo(Base64.encodeBytes("no certificate".getBytes()), 1);
			fail();
		} catch (SOR_CertEncodeException e) {
		}
		String p7 = ws.SOF_SignDataByP7("p7 info");
		// Item 1 of a P7 signature is the signed data, and item 2 is the signer certificate.
		assertEquals("p7 info", ws.SOF_GetP7SignDataInfo(p7, 1));
		assertEquals(cert, ws.SOF_GetP7SignDataInfo(p7, 2));
		String xml = ws.SOF_SignDataXML("<doc>xml info</doc>");
		// Item 1 of the XML signature is the signed document, and item 4 is the certificate.
		assertEquals("<doc>xml info</doc>", ws.SOF_GetXMLSignatureInfo(xml, (short) 1));
		assertEquals(cert, ws.SOF_GetXMLSignatureInfo(xml, (short) 4));
	}

	@Test
	public void timeStamps() throws Exception {
		// The request is created from the data and turned into a token by the server.
		String token = ws.SOF_CreateTimeStampResponse(ws.SOF_CreateTimeStampRequest("ts data"));
		// item 1: the imprint, SHA-1 of the data, as hex text
		assertEquals(HelperUtil.bytesToHexString(MessageDigest.getInstance("SHA-1").digest("ts data".getBytes())), ws.SOF_GetTimeStampInfo(token, 1));
		// Item 2, the time, is text ending in GMT.
		assertTrue(ws.SOF_GetTimeStampInfo(token, 2).endsWith("GMT"));
		assertTrue(ws.SOF_VerifyTimeStamp("ts data", token));
		// Other data gives false here, unlike SOF_VerifySignedData, which throws.
		assertFalse(ws.SOF_VerifyTimeStamp("ts other", token));
		try {
			// Base64 that is not a token throws SOR_ParseException.
			ws.SOF_GetTimeStampInfo(Base64.encodeBytes("no token".getBytes()), 2);
			fail();
		} catch (SOR_ParseException e) {
		}
	}
}
