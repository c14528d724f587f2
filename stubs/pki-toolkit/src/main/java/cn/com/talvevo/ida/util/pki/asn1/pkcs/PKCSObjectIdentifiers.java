// Stand-in for asn1.pkcs.PKCSObjectIdentifiers of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot
// be had: the identifiers its callers use, as toolkit DERObjectIdentifiers (standard OIDs).
package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

public interface PKCSObjectIdentifiers {
	/** PKCS#7 content types */
	DERObjectIdentifier data = new DERObjectIdentifier("1.2.840.113549.1.7.1");
	DERObjectIdentifier signedData = new DERObjectIdentifier("1.2.840.113549.1.7.2");
	DERObjectIdentifier envelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.3");

	/** digests */
	DERObjectIdentifier md2 = new DERObjectIdentifier("1.2.840.113549.2.2");
	DERObjectIdentifier md5 = new DERObjectIdentifier("1.2.840.113549.2.5");
	DERObjectIdentifier sha1 = new DERObjectIdentifier("1.3.14.3.2.26");

	/** RSA and signatures */
	DERObjectIdentifier rsaEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.1");
	DERObjectIdentifier md2WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.2");
	DERObjectIdentifier md5WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.4");
	DERObjectIdentifier sha1WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.5");

	/** EC public key (id-ecPublicKey) and ecdsa-with-SHA1 */
	DERObjectIdentifier ecEncryption = new DERObjectIdentifier("1.2.840.10045.2.1");
	DERObjectIdentifier sha1WithECEncryption = new DERObjectIdentifier("1.2.840.10045.4.1");

	/** content encryption: ECB forms on the OIW/RSADSI arcs, CBC forms as in PKCS#7 */
	DERObjectIdentifier desEncryption = new DERObjectIdentifier("1.3.14.3.2.6");
	DERObjectIdentifier desCBCEncryption = new DERObjectIdentifier("1.3.14.3.2.7");
	DERObjectIdentifier des3Encryption = new DERObjectIdentifier("1.3.14.3.2.17");
	DERObjectIdentifier des3CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.7");
	DERObjectIdentifier rc2Encryption = new DERObjectIdentifier("1.2.840.113549.3.3");
	DERObjectIdentifier rc2CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.2");

	/** PKCS#5 password based encryption */
	DERObjectIdentifier pbeWithMD2AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.1");
	DERObjectIdentifier pbeWithMD2AndRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.4");
	DERObjectIdentifier pbeWithMD5AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.3");
	DERObjectIdentifier pbeWithMD5AndRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.6");
	DERObjectIdentifier pbeWithSHA1AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.10");
	DERObjectIdentifier pbeWithSHA1AndRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.11");
}
