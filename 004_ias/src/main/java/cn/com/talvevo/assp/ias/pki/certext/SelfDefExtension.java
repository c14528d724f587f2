package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERString;

/**
 * A self-defined certificate extension and its decoded value.
 */
public class SelfDefExtension {

	private final DERObject value;

	public SelfDefExtension(DERObject value, String type) {
		this.value = value;
	}

	/**
	 * The text of a string, the number of an integer, TRUE/FALSE, or # and the hex of other data.
	 */
	public String getExtensionValue() {
		return value instanceof DERString ? ((DERString) value).getString() : value.toString();
	}
}
