package cn.com.talvevo.assp.ias.pki.bc.asn1;

/**
 * Implemented by anything that can produce its DERObject form for encoding.
 */
public interface DEREncodable
{
    public DERObject getDERObject();
}
