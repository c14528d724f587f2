/*
 * Empty marker interface; implementing it adds a type but no behavior.
 */
package cn.com.talvevo.assp.ias.pki.bc.asn1;

public interface ASN1Choice {}
