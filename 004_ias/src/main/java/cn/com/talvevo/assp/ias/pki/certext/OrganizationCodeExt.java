package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERPrintableString;

/**
 * The organization code extension of a certificate (X509ExtensionsExt.JIT_OrganizationCode).
 */
public class OrganizationCodeExt {

	private final DERPrintableString value;

	public OrganizationCodeExt(DERPrintableString value) {
		this.value = value;
	}

	public String GetOrganizationCode() {
		return value.getString();
	}
}
