/*
 * Stores the signed-in user under the inherited userPrincipalKey, in request or session scope
 * depending on which overload is called. Both overloads first run the UserPrincipal through
 * convert, so either scope receives an Assertion rather than the principal itself. convert fills
 * the Assertion from the principal's SAML id and from certificate properties in its statement
 * attributes. A failure while converting is logged, and whatever was filled in up to that point is
 * still stored.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.sdk.Assertion;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The implement class for principal setting working
 * Suitable for the application integrative version 2.1.0
 */
public final class PrincipalSetterImplFor210 extends BasePrincipalSetter {
    /** log instance **/
    private static final Logger log = Logger.getLogger(PrincipalSetterImplFor210.class);

    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter#setUserPrincipal(javax.servlet.http.HttpServletRequest, cn.com.talvevo.assp.ias.principal.UserPrincipal)
     */
    public final void setUserPrincipal(HttpServletRequest request, UserPrincipal principal) {
        // convert builds a fresh Assertion on each call, so this attribute never shares an object
        // with one stored by the session overload.
        request.setAttribute(userPrincipalKey, convert(principal));
    }

    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter#setUserPrincipal(javax.servlet.http.HttpSession, cn.com.talvevo.assp.ias.principal.UserPrincipal)
     */
    public final void setUserPrincipal(HttpSession session, UserPrincipal principal) {
        // Same conversion as the request overload; only the scope differs, so the value stays
        // available to later requests in the session.
        session.setAttribute(userPrincipalKey, convert(principal));
    }

    /**
     * Convert UserPrincipal to Assertion
     * @param principal UserPrincipal instance
     * @return trasform Assertion
     */
    private final Assertion convert(UserPrincipal principal) {
        Assertion assertion = new Assertion();
        try {
            // The token id is read from "_saml_id"; a non-String value there throws
            // ClassCastException, which is caught below and leaves the assertion empty.
            assertion.setTokenId((String) principal.getAttribute("_saml_id"));
            SAMLAttributes attrs = (SAMLAttributes) principal.getAttribute("_saml_statement_attributes");
            // Without statement attributes, only the token id is set and every certificate field
            // keeps the Assertion's own default.
            if (attrs != null) {
                assertion.setEntity((String) getCertificateProperty(attrs,
                        "X509Certificate.Base64"));
                assertion.setIssuerDN((String) getCertificateProperty(attrs,
                        "X509Certificate.IssuerDN"));
                assertion.setNotAfter((Date) getCertificateProperty(attrs,
                        "X509Certificate.NotAfter"));
                assertion.setNotBefore((Date) getCertificateProperty(attrs,
                        "X509Certificate.NotBefore"));
                assertion.setPublicKey("");
                assertion.setSerialNumber((String) getCertificateProperty(attrs,
                        "X509Certificate.SerialNumber"));
                assertion.setSigAlgName((String) getCertificateProperty(attrs,
                        "X509Certificate.SigAlgName"));
                assertion.setSubjectDN((String) getCertificateProperty(attrs,
                        "X509Certificate.SubjectDN"));
                String version = (String) getCertificateProperty(attrs,
                        "X509Certificate.Version");
                // Version is set only when it is non-blank, so "3" becomes Integer 3; a
                // non-numeric value throws NumberFormatException, which is caught below, and the
                // fields set earlier stay filled.
                if (version != null && !version.trim().equals("")) {
                    assertion.setVersion(Integer.valueOf(version));
                }
            }
        } catch (Throwable throwable) {
            // Catching Throwable means conversion never stops the caller from storing the result;
            // they receive the partly built assertion.
            log.error("Convert UserPrincipal error ! ", throwable);
        }
        return assertion;
    }
}
