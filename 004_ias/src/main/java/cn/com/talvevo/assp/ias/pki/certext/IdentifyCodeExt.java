package cn.com.talvevo.assp.ias.pki.certext;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERString;

/**
 * The identity code extension (X509ExtensionsExt.JIT_IdentifyCode): a SET of the numbers of the
 * resident card [0], the military officer card [1] and the passport [2]; null for a number that
 * is absent.
 */
public class IdentifyCodeExt {

	private final String[] numbers = new String[3];

	public IdentifyCodeExt(ASN1Set set) {
		for (Enumeration e = set.getObjects(); e.hasMoreElements();) {
			ASN1TaggedObject t = (ASN1TaggedObject) e.nextElement();
			if (t.getTagNo() < numbers.length) {
				numbers[t.getTagNo()] = ((DERString) t.getObject()).getString();
			}
		}
	}

	public String getResidenterCardNumber() {
		return numbers[0];
	}

	public String getMilitaryOfficerCardNumber() {
		return numbers[1];
	}

	public String getPassportNumber() {
		return numbers[2];
	}
}
