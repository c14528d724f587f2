/*
 * Stores a UserPrincipal in a request or an HttpSession, with subclasses doing the storing. Each
 * instance reads its storage key from the XML configuration when it is created. Subclasses use
 * getCertificateProperty to pull single X.509 certificate values out of a SAML attribute set.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * 页面代理用户主体设置接口的基础实现类
 * </p>
 *
 * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter
 */
public abstract class BasePrincipalSetter implements PrincipalSetter
{
    /**
     * 用户信息存放时使用的KEY名
     */
    protected String userPrincipalKey = XMLConfiguration.getInstance()
        .getJ2EEAgentSet().getUserInfoKeyName();

    /**
     * 构造函数
     */
    protected BasePrincipalSetter()
    {
    }

    /**
     * 从证书属性集中获取对应的值
     * 
     * @param attrs ias返回的属性集对象
     * @param key 关键字
     * 
     * @return 值
     */
    protected final Object getCertificateProperty(SAMLAttributes attrs,
        String key)
    {
        // Looks the key up only in the X.509 certificate namespace, which is the same namespace
        // Compatible201 uses when it builds the attribute set.
        List ls = attrs.getAttributeValue(key,
            "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509");
        if ((ls != null) && (ls.size() >= 1))
        {
            return ls.get(0);
        }

        // A missing attribute or an empty value list gives the empty string rather than null.
        return "";
    }

    /**
     * 将用户信息放置到HTTPREQUEST对象中
     * 
     * @param request HttpServletRequest
     * @param principal UserPrincipal
     */
    public abstract void setUserPrincipal(HttpServletRequest request,
        UserPrincipal principal);

    /**
     * 将用户信息放置到HttpSession中
     * 
     * @param ss HTTPSESSION对象
     * @param principal UserPrincipal
     * 
     */
    public abstract void setUserPrincipal(HttpSession ss,
        UserPrincipal principal);
}
