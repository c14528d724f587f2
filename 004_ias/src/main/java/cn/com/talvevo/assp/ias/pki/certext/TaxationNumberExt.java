package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERPrintableString;

/**
 * The taxation number extension of a certificate (X509ExtensionsExt.JIT_TaxationNumber).
 */
public class TaxationNumberExt {

	private final DERPrintableString value;

	public TaxationNumberExt(DERPrintableString value) {
		this.value = value;
	}

	public String GetTaxationNumber() {
		return value.getString();
	}
}
