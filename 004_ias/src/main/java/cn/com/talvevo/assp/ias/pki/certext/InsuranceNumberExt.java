package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERPrintableString;

/**
 * The social insurance number extension of a certificate (X509ExtensionsExt.JIT_InsuranceNumber).
 */
public class InsuranceNumberExt {

	private final DERPrintableString value;

	public InsuranceNumberExt(DERPrintableString value) {
		this.value = value;
	}

	public String GetInsuranceNumber() {
		return value.getString();
	}
}
