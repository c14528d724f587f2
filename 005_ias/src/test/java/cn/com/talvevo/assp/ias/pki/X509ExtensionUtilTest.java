/*
 * Checks X509ExtensionUtil's getters on extension values built the way a certificate returns them,
 * with each DER value wrapped in an OCTET STRING first. A malformed three-byte input must raise
 * DERDecodeException.
 */
package cn.com.talvevo.assp.ias.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Test;

public class X509ExtensionUtilTest {

	/** The bytes X509Certificate.getExtensionValue gives: an OCTET STRING around the value. */
	private static byte[] extension(DEREncodable value) throws Exception {
		return new DEROctetString(value).getEncoded();
	}

	@Test
	public void decodesEachValueType() throws Throwable {
		assertTrue(X509ExtensionUtil.getBoolean(extension(new DERBoolean(true))));
		// -70000 lies outside the two-byte range of -32768 to 32767, so the decoder must read a
		// negative two's-complement INTEGER that spans several bytes.
		assertEquals(-70000, X509ExtensionUtil.getInteger(extension(new DERInteger(-70000))));
		assertEquals("a@example.com", X509ExtensionUtil.getIA5String(extension(new DERIA5String("a@example.com"))));
		// Non-ASCII characters, so the string must be rebuilt from its multi-byte UTF-8 form.
		assertEquals("\u5f20\u4e09", X509ExtensionUtil.getUTF8String(extension(new DERUTF8String("\u5f20\u4e09"))));
		assertEquals("Example", X509ExtensionUtil.getPrintableString(extension(new DERPrintableString("Example"))));
		try {
			// fail() throws AssertionError, which the DERDecodeException catch does not take, so a
			// silent return fails the test.
			X509ExtensionUtil.getBoolean(new byte[] { 4, 5, 1 });
			fail();
		} catch (DERDecodeException e) {
		}
	}
}
