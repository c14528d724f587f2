/*
 * Chooses the PrincipalSetter implementation for the agent version named in the XML configuration.
 * A static table maps exact version strings to implementation classes, and build creates a new
 * instance by reflection on each call. A blank, null or unlisted version falls back to
 * PrincipalSetterImplFor215.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * 页面代理用户主体设置接口工厂类
 * </p>
 *
 * @see cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter
 * 
 *
 */
public final class PrincipalSetterFactory
{
    private final static Logger log = Logger.getLogger(PrincipalSetterFactory.class);

    /**
     * Filled once in the static block and only read after that.
     */
    private static Map setters = new Hashtable();

    static
    {
        // Several versions share one implementation; for example, 2.1.8 and 2.1.5 both use
        // PrincipalSetterImplFor215.
        setters.put("2.1.8", PrincipalSetterImplFor215.class);
        setters.put("2.1.5", PrincipalSetterImplFor215.class);
        setters.put("2.1.0", PrincipalSetterImplFor210.class);
        setters.put("2.0.1", PrincipalSetterImplFor201.class);
        setters.put("2.0.0", PrincipalSetterImplFor201.class);
    }

    /**
     * 得到默认的实例
     * 
     * @return 默认实例
     */
    private static final PrincipalSetter buildDefault()
    {
        return new PrincipalSetterImplFor215();
    }

    /**
     * 按配置的版本构造用户主体设置对象
     * 
     * @return 构造的对象
     */
    public static final PrincipalSetter build()
    {
        String version = XMLConfiguration.getInstance().getJ2EEAgentSet()
            .getVersion();

        if ((version == null) || (version.trim().equals("")))
        {
            return buildDefault();
        }

        // The lookup uses the untrimmed string, since the trim is only for the blank check, so
        // "2.1.5 " with a trailing space is not found and gets the default.
        Class cls = (Class) setters.get(version);

        if (cls == null)
        {
            return buildDefault();
        }

        try
        {
            return (PrincipalSetter) cls.newInstance();
        }
        catch (InstantiationException e)
        {
            // Reflection failures are logged, and null is returned instead of a setter.
            log.error("", e);

            return null;
        }
        catch (IllegalAccessException e)
        {
            log.error("", e);

            return null;
        }
    }
}
