/*
 * Static helpers for the service-provider web tier. They read the user principal and the offline
 * flag from either the HTTP session or the request, as the XMLConfiguration scope setting decides.
 * They also read the session identifier from the token cookie and turn the running Java version
 * into a two-digit number.
 */
package cn.com.talvevo.assp.ias.sp.saml11;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLUtils;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public final class SPUtil
{
     private static final Logger log = Logger.getLogger(SPUtil.class);

     /**
      * 13 uses the same form that jdkVesion returns, where version 1.3 gives 13.
      */
     public static final int supportVer = 13;// 支持JDK1.3

    /**
     * 从会话或请求中取得用户信息
     *
     * @param request HttpServletRequest
     * @return UserPrincipal
     */
    public static final UserPrincipal getUserPrincipal(HttpServletRequest request)
    {
        // Decides whether the principal lives in the session or in the request; in both cases the
        // attribute key comes from the agent configuration.
        boolean useSession = XMLConfiguration.getInstance()
                                 .isUseSessionScope();
        String key = XMLConfiguration.getInstance()
                         .getJ2EEAgentSet().getUserInfoKeyName();
        UserPrincipal p = null;
        if (useSession) {
            // getSession() with no argument creates a session when none exists, so this can start
            // a new session.
            HttpSession s = request.getSession();

            if (s == null) {
                log.error("http session is null");
                throw new NullPointerException("HttpSession not found");
            }
            p = (UserPrincipal) s.getAttribute(key);
        } else {
            p = (UserPrincipal) request.getAttribute(key);
        }
        // A missing principal is only logged, and null goes back to the caller.
        if (p == null) {
            log.warn("UserPrincipal is null !");
        }
        return p;
    }

    /**
     * 从Cookie中取得会话标识
     *
     * @param request HttpServletRequest
     * @return String
     */
    public static final String getSessionId(HttpServletRequest request)
    {

        Cookie[] cookies = request.getCookies();

        if (cookies == null) {
            if (log.isDebugEnabled())
                log.debug("no cookies");
            return null;
        }

        String sid = null;

        int len = cookies.length;

        // The first cookie named with the token name wins; the method returns null when that
        // cookie is absent.
        for (int i = 0; i < len; i++) {
            if (cookies[i].getName().equals(SPConst.KEY_SP_TOKEN_NAME)) {
                SAMLUtils.debugCookie(cookies[i]);
                sid = cookies[i].getValue();
                break;
            }
        }
        return sid;
    }

    /**
     * @param request HttpServletRequest
     * @return boolean
     */
    public static final boolean isOffLine(HttpServletRequest request){
        // Offline means the offline attribute holds any non-null, non-empty string, read from the
        // session or the request according to the scope setting.
        boolean useSession = XMLConfiguration.getInstance().isUseSessionScope();
        if(useSession){
            // As in getUserPrincipal, getSession() creates a session if the request had none.
            String flag=((String)request.getSession().getAttribute(SPConst.KEY_SP_OFFLINE_USERSCOPE_NAME));
            if(flag !=null && !(flag.equals(""))){
                return true;
            }else{
                return false;
            }
        }else{
            String flag=((String)request.getAttribute(SPConst.KEY_SP_OFFLINE_USERSCOPE_NAME));
            if(flag !=null && !(flag.equals(""))){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Takes the first three characters and drops the dot: "1.4.2" becomes "1.4", then "14". From
     * Java 9 on the version has no "1." prefix and is read as "1." before its major number:
     * "17.0.2" gives 117.
     */
    public static final int jdkVesion(){
        // Falls back to "1.4", giving 14, when the java.version property is not set.
        String vesion=System.getProperty("java.version", "1.4");
        if(!vesion.startsWith("1."))
            return Integer.parseInt("1"+vesion.split("[^0-9]")[0]);
        // Needs at least three characters, for example "1.8.0_292" is cut to "1.8", and the first
        // and third characters then form "18".
        vesion=vesion.substring(0,3);
        String mainVer=vesion.substring(0,1);
        String subVer=vesion.substring(2,3);
        vesion=mainVer+subVer;
        return Integer.valueOf(vesion).intValue();
    }
}
