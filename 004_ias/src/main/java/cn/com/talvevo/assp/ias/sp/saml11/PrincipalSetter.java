package cn.com.talvevo.assp.ias.sp.saml11;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;

/**
 * Hands the signed-in user to the application: puts it, in the form the application's agent
 * version expects, under the configured UserInfoKeyName in the request or the HTTP session.
 */
public interface PrincipalSetter {

	void setUserPrincipal(HttpServletRequest request, UserPrincipal principal);

	void setUserPrincipal(HttpSession session, UserPrincipal principal);
}
