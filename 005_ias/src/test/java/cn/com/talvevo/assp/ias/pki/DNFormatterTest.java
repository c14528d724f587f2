package cn.com.talvevo.assp.ias.pki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DNFormatterTest {

	/** DNFormat.properties as shipped: order kept, default symbols, no spaces. */
	@Test
	public void formatWithShippedSettings() {
		assertEquals("CN=Alice,OU=Dev,O=Example,C=CN", DNFormatter.format("cn=Alice , ou=Dev,  o=Example,c=CN"));
		// an escaped comma stays inside its value, with the space after it
		assertEquals("CN=Smith\\, John,O=Example", DNFormatter.format("CN=Smith\\, John, O=Example"));
	}
}
