package cn.com.talvevo.assp.ias.pki.certext;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * OIDs of the certificate extensions for national identity numbers (arc 1.2.156.10260.4.1).
 */
public class X509ExtensionsExt {

	/** Identity code: SET of [0] resident card, [1] military officer card, [2] passport number. */
	public static final DERObjectIdentifier JIT_IdentifyCode = new DERObjectIdentifier("1.2.156.10260.4.1.1");

	public static final DERObjectIdentifier JIT_InsuranceNumber = new DERObjectIdentifier("1.2.156.10260.4.1.2");

	public static final DERObjectIdentifier JIT_OrganizationCode = new DERObjectIdentifier("1.2.156.10260.4.1.3");

	public static final DERObjectIdentifier JIT_ICRegistrationNumber = new DERObjectIdentifier("1.2.156.10260.4.1.4");

	public static final DERObjectIdentifier JIT_TaxationNumber = new DERObjectIdentifier("1.2.156.10260.4.1.5");
}
