package cn.com.talvevo.assp.ias.pki.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * The certificate-extension demo prints the national number extensions and the
 * self-defined extension 1.1.1 of its built-in certificate.
 */
public class CertExtensionDemoTest {

	@org.junit.Test
	public void printsTheExtensions() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(Arrays.asList("89078", "12345", "123456789", "321654", "1980908", "0517", "450204", "\u6d4b\u8bd5\u503c"),
				Arrays.asList(buf.toString("UTF-8").split("\r?\n")));
	}
}
