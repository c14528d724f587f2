package cn.com.talvevo.assp.ias.saml.saml11;

import java.util.Date;

import org.opensaml.SAMLAssertion;

/**
 * Checks the current time against a validity window; a null bound leaves that side open.
 */
public class SAMLValidityChecker {

	/**
	 * True when notBefore &lt;= now &lt; notOnOrAfter.
	 */
	public static boolean checkValidity(Date notBefore, Date notOnOrAfter) {
		Date now = new Date();
		if (notBefore != null && now.before(notBefore)) {
			return false;
		}
		return notOnOrAfter == null || now.before(notOnOrAfter);
	}

	/**
	 * Checks the conditions NotBefore and NotOnOrAfter of assertion.
	 */
	public static boolean checkValidity(SAMLAssertion assertion) {
		return checkValidity(assertion.getNotBefore(), assertion.getNotOnOrAfter());
	}
}
