/*
 * Short names for three signed-attribute object identifiers. Each is the same instance as the
 * matching PKCSObjectIdentifiers constant, so comparisons under either name agree.
 */
package cn.com.talvevo.assp.ias.pki.bc.asn1.esf;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public interface ESFAttributes {

    public static final DERObjectIdentifier sigPolicyId = PKCSObjectIdentifiers.id_aa_sigPolicyId;
    
    public static final DERObjectIdentifier commitmentType = PKCSObjectIdentifiers.id_aa_commitmentType;
    
    public static final DERObjectIdentifier signerLocation = PKCSObjectIdentifiers.id_aa_signerLocation;
}
