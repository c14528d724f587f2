/*
 * Contract for string types that expose their value as a Java String.
 */
package cn.com.talvevo.assp.ias.pki.bc.asn1;

public interface DERString
{
    public String getString();
}
