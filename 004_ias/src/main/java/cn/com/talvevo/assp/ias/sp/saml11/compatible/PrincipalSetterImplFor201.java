/*
 * Stores a user principal in a request or HttpSession as a UserInfo object, converting it first.
 * convert marks the result valid, copies the token id, and fills named certificate properties from
 * the principal's attribute set using the base class's getCertificateProperty. Both setters store
 * the result under the key read from configuration, so a later set with the same key replaces the
 * earlier value.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import cn.com.talvevo.assp.aaa.clientsdk.UserInfo;
import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * <p>
 * 页面代理用户主体设置接口的为兼容2.0.1实现类，该实现将UserPrincipal对象转换为兼容2.0.1的UserInfo对象
 * </p>
 *
 * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter
 */
public final class PrincipalSetterImplFor201 extends BasePrincipalSetter
{
    private final static Logger log = Logger.getLogger(PrincipalSetterImplFor201.class);

    /**
     * 将用户信息放置到HTTPREQUEST对象中
     * 
     * @param request HttpServletREquest
     * @param p UserPrincipal
     *
     */
    public final void setUserPrincipal(HttpServletRequest request,
        UserPrincipal p)
    {
        request.setAttribute(this.userPrincipalKey, convert(p));
    }

    /**
     * 将用户信息放置到HttpSession中
     * 
     * @param ss HTTPSESSION对象
     * @param p UserPrincipal
     * 
     */
    public final void setUserPrincipal(HttpSession ss, UserPrincipal p)
    {
        ss.setAttribute(this.userPrincipalKey, convert(p));
    }

    /**
     * 本函数用于将UserPrincipal对象转化为2.0.1版本的UserInfo对象
     * 
     * @param p 用户主体对象
     * 
     * @return 2.0.1中的UserInfo对象
     */
    private final UserInfo convert(UserPrincipal p)
    {
        // A new UserInfo is built on each call, so the request copy and the session copy are
        // separate objects.
        UserInfo u = new UserInfo();

        try
        {
            //放入固定的验证成功值
            u.setIsValid("success");                
            
            // This cast throws ClassCastException if _saml_id is not a String, and the catch below
            // then returns u with only the valid flag set.
            u.setAuthId((String)p.getAttribute("_saml_id"));

            SAMLAttributes attrs = (SAMLAttributes) p.getAttribute(
                    "_saml_statement_attributes");

            // Without an attribute set, only the valid flag and the auth id are filled.
            if (attrs != null)
            {
                // These are set in order and any exception stops the rest. A missing NotAfter or
                // NotBefore is set as the empty value getCertificateProperty gives, like the others.
                u.setCertProperty("cert",
                    this.getCertificateProperty(attrs,
                        "X509Certificate.Base64"));
                u.setCertProperty("subjectdn",
                    this.getCertificateProperty(attrs,
                        "X509Certificate.SubjectDN"));
                u.setCertProperty("issuerdn",
                    this.getCertificateProperty(attrs,
                        "X509Certificate.IssuerDN"));
                Object notAfter = this.getCertificateProperty(attrs,
                        "X509Certificate.NotAfter");
                // A Date becomes its millisecond count as a string; for example, one second after
                // the epoch gives "1000". Any other value, including the empty string for a
                // missing field, is stored unchanged.
                u.setCertProperty("notafter", notAfter instanceof Date
                    ? String.valueOf(((Date)notAfter).getTime()) : notAfter);
                Object notBefore = this.getCertificateProperty(attrs,
                        "X509Certificate.NotBefore");
                u.setCertProperty("notbefore", notBefore instanceof Date
                    ? String.valueOf(((Date)notBefore).getTime()) : notBefore);
                u.setCertProperty("serialnumber",
                    this.getCertificateProperty(attrs,
                        "X509Certificate.SerialNumber"));
                u.setCertProperty("sigalgname",
                    this.getCertificateProperty(attrs,
                        "X509Certificate.SigAlgName"));
            }
        }
        catch (Throwable t)
        {
            // The error is logged and the partly filled UserInfo is still returned, so callers
            // always get a non-null object.
            log.error("Convert UserPrincipal error ! ", t);
        }

        return u;
    }
}
