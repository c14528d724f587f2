/*
 * Reads custom X.509 certificate extensions and wraps them in typed extension objects. main builds
 * an X509Cert from an embedded string constant and prints each extension value it exposes. The
 * static getters take a separate route: each one reads a certificate file from disk through
 * getExtensionByteData, decodes the chosen extension's octets with ByteToDERObject, casts the
 * result to the ASN.1 type it expects, and returns null on any failure. getSelfDefExtension also
 * reports the detected value type through a DERObjectType out-parameter.
 */
package cn.com.talvevo.assp.ias.pki.test;

import cn.com.talvevo.assp.ias.pki.cert.X509Cert;
import cn.com.talvevo.assp.ias.pki.certext.ICRegistrationNumberExt;
import cn.com.talvevo.assp.ias.pki.certext.IdentifyCodeExt;
import cn.com.talvevo.assp.ias.pki.certext.InsuranceNumberExt;
import cn.com.talvevo.assp.ias.pki.certext.OrganizationCodeExt;
import cn.com.talvevo.assp.ias.pki.certext.SelfDefExtension;
import cn.com.talvevo.assp.ias.pki.certext.TaxationNumberExt;
import cn.com.talvevo.assp.ias.pki.certext.X509ExtensionsExt;
import cn.com.talvevo.assp.ias.pki.util.Parser;
import cn.com.talvevo.assp.ias.pki.vo.DERObjectType;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;

public class Test {

	public static void main(String[] args) throws Exception
	{
		byte[] buf = "MIIDdjCCAl6gAwIBAgIQU1NENNANCeS9fTsATOjD7jANBgkqhkiG9w0BAQUFADBaMQswCQYDVQQGEwJDTjEWMBQGA1UEChMNQkFOSyBPRiBDSElOQTEQMA4GA1UECBMHQkVJSklORzEQMA4GA1UEBxMHQkVJSklORzEPMA0GA1UEAxMGQk9DIENBMB4XDTA5MDUxNDA2NTE1OVoXDTEwMDUxNDA2NTE1OVowLDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA2ppdDEPMA0GA1UEAx4GVv1oB04JMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD2FS7qmheWXbt1eBoqWjiUK6KFtjaw4r/DqoaQ2dk+WWlffoIChkA6uhU4Ip3UDVydrf26MtFfLPSc2d6VDiw4q74/5CIfBVqQcUqHaK2C9eKwwUeWc94CjhaqyFXWwQx1wYMgQ/6U6D4fZyBHL3uByeVKBghkOTuVwdJfaRL9lQIDAQABo4HpMIHmMBEGAikBBAsMCea1i+ivleWAvDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFCkk4QRx/1ohsf4nwDrUTGLPRB1cMBcGCCqBHNAUBAEFBAsTCTEyMzQ1Njc4OTATBggqgRzQFAQBBAQHEwUxMjM0NTAUBggqgRzQFAQBAwQIEwYzMjE2NTQwEwYIKoEc0BQEAQIEBxMFODkwNzgwHwYDVR0jBBgwFoAUGYE0A1o+Vx4XXD17VqApPjlET7wwKwYIKoEc0BQEAQEEHzEdoAgTBjQ1MDIwNKEJDAcxOTgwOTA4ogYTBDA1MTcwDQYJKoZIhvcNAQEFBQADggEBAH1nuLGfT5uHt1mqSnswGRVO+tfTpH1ErLs8aioyq9sWy3DlA8ryfjjBFi888pBIjEjTPtKuR86DNhF5puWZAWF0/3H2z0OQCQsygHyLmdOdcNQiLGnD/uxnGpnKzRhNLkmSctPjyaxBccNiBc+WZrEEbKrOrqMMxEYPgQe4GhMwND4Fv0fsqvZe2WxuVhNyQ0nUNLZiKEYLjijoM6NUsuiP6eUd3vADu9driC3rERTGbkqCH7PAc8od44xjd/FwWled90s1UgOBYktNrj2SmFhSqcrxcWN0pdjo4/T7wpT3KOVyQ5tiDhDna4WFniY6QuU43cA789ZHdBT+EhVwJHY=".getBytes();
		// The string's bytes go through Parser.parseCertData, and its output is what the X509Cert
		// below is built from.
		byte[] derData = Parser.parseCertData(buf);
		X509Cert x509Cert = new X509Cert(derData);
		// These calls go through the X509Cert instance built above, not through the static getters
		// in this class.
		InsuranceNumberExt in = x509Cert.getInsuranceNumber();
		System.out.println(in.GetInsuranceNumber());
		ICRegistrationNumberExt ic = x509Cert.getICRegistrationNumber();
		System.out.println(ic.GetICRegistationNumber());
		TaxationNumberExt tn = x509Cert.getTaxationNumber();
		System.out.println(tn.GetTaxationNumber());
		OrganizationCodeExt oc = x509Cert.getOrganizationCode();
		System.out.println(oc.GetOrganizationCode());
		// IdentifyCodeExt exposes three separate values, printed one per line.
		IdentifyCodeExt dc = x509Cert.getIdentifyCode();
		System.out.println(dc.getMilitaryOfficerCardNumber());
		System.out.println(dc.getPassportNumber());
		System.out.println(dc.getResidenterCardNumber());
		// The custom extension is looked up by the dotted OID string "1.1.1".
		SelfDefExtension sd = x509Cert.getSelfDefExtension("1.1.1");
		System.out.println(sd.getExtensionValue());
	}
	
	private static DERObject getExtensionData(DERObjectIdentifier oid) throws Exception
    {
    	// This is a two-step lookup: fetch the raw octets of the extension, then decode them as
    	// one ASN.1 object.
    	return ByteToDERObject(getExtensionByteData(oid));
    }
	
	private static DERObject ByteToDERObject(byte[] Data) throws Exception
	{
		// A null array yields null rather than an exception, so an absent value passes through as
		// null.
		if(Data == null)
			return null;
		ByteArrayInputStream bis = new ByteArrayInputStream(Data);
		ASN1InputStream derIns = new ASN1InputStream(bis);
		try
		{
			// Only the first ASN.1 object in the array is read; any bytes after it are ignored.
			return derIns.readObject();
		}
		catch(Exception ex)
		{
			throw ex;
		}
	}	
	
	private static byte[] getExtensionByteData(DERObjectIdentifier oid) throws Exception
    {
    	// Each call reopens and re-parses the whole certificate file, so nothing is shared between
    	// the getters.
    	FileInputStream fis = new FileInputStream("c://1.cer");
    	byte[] buf;
    	try {
    		// The buffer is sized from available() before reading, and the finally block closes
    		// the file whether or not the read succeeds.
    		buf=new byte[fis.available()];
    		int i=-1;
    		while((i=fis.read(buf))>0){}
    	} finally {
    		fis.close();
    	}
    	ByteArrayInputStream bis = new ByteArrayInputStream(buf);
    	ASN1InputStream dis = new ASN1InputStream(bis);
    	// The file must hold a DER certificate whose outer object is a SEQUENCE; anything else
    	// fails the cast and throws.
    	ASN1Sequence seq = (ASN1Sequence) dis.readObject();
		X509CertificateStructure x509Structure = new X509CertificateStructure(seq);
		TBSCertificateStructure tbsCert = x509Structure.getTBSCertificate();
		X509Extensions extensions = tbsCert.getExtensions(); 
		// If the certificate has no extensions or lacks this OID, the library returns null here
		// and the chain ends in an exception, which the public getters turn into a null result.
		X509Extension extension = extensions.getExtension(oid); 
		// getOctets returns the content of the extension's OCTET STRING wrapper, that is, the
		// encoded inner value, which is why callers decode it once more.
		return extension.getValue().getOctets();
    }
	
    public static InsuranceNumberExt getInsuranceNumber()
    {
    	DERPrintableString derPrtStr = null;
    	try
    	{
    		// A missing extension, an unreadable file or a value that is not a PrintableString all
    		// throw here, and the empty catch turns each of them into a null return.
    		derPrtStr = (DERPrintableString)getExtensionData(X509ExtensionsExt.JIT_InsuranceNumber);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	if(derPrtStr == null)
    		return null;
    	else
    		return new InsuranceNumberExt(derPrtStr);
    }
    
    public static ICRegistrationNumberExt getICRegistrationNumber()
    {
    	DERPrintableString derPrtStr = null;
    	try
    	{
    		// This works like getInsuranceNumber, keyed by JIT_ICRegistrationNumber, and also
    		// returns null on any failure.
    		derPrtStr = (DERPrintableString)getExtensionData(X509ExtensionsExt.JIT_ICRegistrationNumber);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	if(derPrtStr == null)
    		return null;
    	else
    		return new ICRegistrationNumberExt(derPrtStr);
    }
    
    public static TaxationNumberExt getTaxationNumber()
    {
    	DERPrintableString derPrtStr = null;
    	try
    	{
    		// This uses the same pattern, keyed by JIT_TaxationNumber.
    		derPrtStr = (DERPrintableString)getExtensionData(X509ExtensionsExt.JIT_TaxationNumber);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	if(derPrtStr == null)
    		return null;
    	else
    		return new TaxationNumberExt(derPrtStr);
    }
    
    public static OrganizationCodeExt getOrganizationCode()
    {
    	DERPrintableString derPrtStr = null;
    	try
    	{
    		// This uses the same pattern, keyed by JIT_OrganizationCode.
    		derPrtStr = (DERPrintableString)getExtensionData(X509ExtensionsExt.JIT_OrganizationCode);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	if(derPrtStr == null)
    		return null;
    	else
    		return new OrganizationCodeExt(derPrtStr);
    }
    
    public static IdentifyCodeExt getIdentifyCode()
    {
    	ASN1Set asnSet =null;
    	try
    	{
    		// This extension must decode to an ASN.1 SET; any other type fails the cast and yields
    		// null.
    		asnSet = (ASN1Set) getExtensionData(X509ExtensionsExt.JIT_IdentifyCode);
    	}
    	catch (Exception e)
		{
		}
    	if(asnSet == null)
    		return null;
    	else
    		return new IdentifyCodeExt(asnSet);
    }
    
    public static SelfDefExtension getSelfDefExtension(String oid)
    {
    	DERObject asnSet = null;
    	// derobjtype is filled in by getSelfDefExtensionData as a side effect and is read only
    	// after that call returns a value.
    	DERObjectType derobjtype = new DERObjectType();
    	try
    	{
    		// The OID string must be dotted decimal; a malformed string makes the
    		// DERObjectIdentifier constructor throw, and that is caught like any other failure.
    		asnSet = getSelfDefExtensionData(new DERObjectIdentifier(oid),derobjtype);
    	}
    	catch (Exception e)
		{
    		
		}
    	if(asnSet == null)
    		return null;
    	else
    		return new SelfDefExtension(asnSet,derobjtype.GetType());
    }
    
    private static DERObject getSelfDefExtensionData(DERObjectIdentifier oid,DERObjectType type) throws Exception
    {
    	byte[] data = getExtensionByteData(oid);
    	DERObject derobj = null;
    	// The switch dispatches on the first byte, the ASN.1 universal tag of the encoded value: 1
    	// BOOLEAN, 2 INTEGER, 12 UTF8String, 19 PrintableString, 22 IA5String. Java bytes are
    	// signed, so a context tag such as 0xA0 reads as -96 and falls to the default.
    	switch(data[0])
    	{
    		case 2:
    			type.SetType("Integer");
    			derobj = ByteToDERObject(data);
    			break;
    		case 1:
    			type.SetType("Boolean");
    			derobj = ByteToDERObject(data);
    			break;
    		case 19:
    			type.SetType("Printable String");
    			derobj = ByteToDERObject(data);
    			break;
    		case 22:
    			type.SetType("IA5 String");
    			derobj = ByteToDERObject(data);
    			break;
    		case 12:
    			type.SetType("UTF-8 String");
    			derobj = ByteToDERObject(data);
    			break;
    		default:
    			type.SetType("User Defined");
    			// Unrecognised tags are not decoded; the raw bytes, tag included, are wrapped
    			// whole in an OCTET STRING. For example, a value starting with 0x30 (SEQUENCE)
    			// comes back this way as "User Defined".
    			derobj = new DEROctetString(data);
    			break;
    	}
    	return derobj;
    }
	
}
