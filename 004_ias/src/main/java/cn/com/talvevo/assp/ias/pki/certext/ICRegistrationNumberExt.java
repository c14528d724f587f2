package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERPrintableString;

/**
 * The industry and commerce registration number extension of a certificate (X509ExtensionsExt.JIT_ICRegistrationNumber).
 */
public class ICRegistrationNumberExt {

	private final DERPrintableString value;

	public ICRegistrationNumberExt(DERPrintableString value) {
		this.value = value;
	}

	public String GetICRegistationNumber() {
		return value.getString();
	}
}
