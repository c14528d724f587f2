/*
 * Thrown by X509ExtensionUtil.decode when bytes cannot be read as ASN.1.
 */
package cn.com.talvevo.assp.ias.pki;

public class DERDecodeException extends PKIException {

	private static final long serialVersionUID = 5257621772407681668L;

}
