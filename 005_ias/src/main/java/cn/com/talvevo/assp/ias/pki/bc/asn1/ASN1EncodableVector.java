/*
 * Adds no members; it is Bouncy Castle's DEREncodableVector under a name in this package.
 */
package cn.com.talvevo.assp.ias.pki.bc.asn1;

import org.bouncycastle.asn1.DEREncodableVector;

public class ASN1EncodableVector extends DEREncodableVector {}
