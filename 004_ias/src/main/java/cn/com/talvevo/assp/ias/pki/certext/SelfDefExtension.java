package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERString;

/**
 * A self-defined certificate extension: its decoded value and the name of its type ("Integer",
 * "Boolean", "Printable String", "IA5 String", "UTF-8 String" or "User Defined").
 */
public class SelfDefExtension {

	private final DERObject value;

	private final String type;

	public SelfDefExtension(DERObject value, String type) {
		this.value = value;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * The text of a string, the number of an integer, TRUE/FALSE, or # and the hex of other data.
	 */
	public String getExtensionValue() {
		return value instanceof DERString ? ((DERString) value).getString() : value.toString();
	}
}
