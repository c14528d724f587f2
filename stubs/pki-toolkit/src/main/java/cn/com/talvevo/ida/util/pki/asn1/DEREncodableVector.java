// Stand-in for asn1.DEREncodableVector of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// a BouncyCastle 1.46 ASN1EncodableVector, so the BouncyCastle sequence and set constructors take it.
package cn.com.talvevo.ida.util.pki.asn1;

public class DEREncodableVector extends org.bouncycastle.asn1.ASN1EncodableVector {
}
