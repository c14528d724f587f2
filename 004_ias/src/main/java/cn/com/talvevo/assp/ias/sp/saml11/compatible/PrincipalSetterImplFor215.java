/*
 * Stores the UserPrincipal unchanged under the inherited userPrincipalKey, in request or session
 * scope depending on the overload, with no conversion step, so readers of that key get the
 * principal type itself.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The implement class for principal setting working
 * Suitable for the application integrative version 2.1.5
 */
public final class PrincipalSetterImplFor215 extends BasePrincipalSetter {
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter#setUserPrincipal(javax.servlet.http.HttpServletRequest, cn.com.talvevo.assp.ias.principal.UserPrincipal)
     */
    public void setUserPrincipal(HttpServletRequest request, UserPrincipal userPrincipal) {
        // The same principal object is placed in the request; nothing is copied.
        request.setAttribute(userPrincipalKey, userPrincipal);
    }

    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter#setUserPrincipal(javax.servlet.http.HttpSession, cn.com.talvevo.assp.ias.principal.UserPrincipal)
     */
    public void setUserPrincipal(HttpSession session, UserPrincipal userPrincipal) {
        // The session keeps this reference until it is replaced or the session ends.
        session.setAttribute(userPrincipalKey, userPrincipal);
    }

}
