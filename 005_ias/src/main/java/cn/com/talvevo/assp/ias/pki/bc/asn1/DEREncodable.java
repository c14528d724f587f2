/*
 * Contract for objects that can give their Bouncy Castle DERObject form.
 */
package cn.com.talvevo.assp.ias.pki.bc.asn1;

import org.bouncycastle.asn1.DERObject;

public interface DEREncodable
{
    public DERObject getDERObject();
}
