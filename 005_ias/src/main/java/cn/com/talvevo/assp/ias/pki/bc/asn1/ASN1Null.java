/*
 * Base for NULL objects, which carry no content. Every instance hashes to 0 and equals any other
 * ASN1Null, whatever its subclass.
 */
package cn.com.talvevo.assp.ias.pki.bc.asn1;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROutputStream;
import java.io.IOException;

/**
 * A Null object.
 */
public abstract class ASN1Null
    extends DERObject
{
 
      public int hashCode()
      {
          return 0;
      }

      public boolean equals(Object o)
      {
          if ((o == null) || !(o instanceof ASN1Null))
          {
              return false;
          }

          return true;
      }

    /**
     * Package-private, so only subclasses in this package can implement the encoding.
     */
    abstract void encode(
            DEROutputStream out)
            throws IOException;
}
