package cn.com.talvevo.assp.ias.ldap;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.Context;

/**
 * LDAP配置信息
 * 
 * @see LDAPLoginModule
 */
public class LDAPConfig implements Serializable {

    private static final long serialVersionUID = 1607102059621268929L;

    /**
     * JNDI environment key for the alias dereferencing mode. It is only put into the environment
     * when derefAliases is set.
     */
    public static final String DEREF_ALIASES = "java.naming.ldap.derefAliases";

    /**
     * 初始化目录上下文的Factory
     */
    private String contextFactory = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * ldapServer的连接用户名
     */
    private String connectionUsername = null;

    /**
     * ldapServer的连接密码
     */
    private String connectionPassword = null;

    /**
     * ldapServer的连接url
     */
    private String connectionURL = null;

    /**
     * 别名解引用方式
     */
    private String derefAliases = null;

    /**
     * LDAP中根DN
     */
    private String baseDN = null;

    /**
     * 安全协议
     */
    private String protocol = null;

    /**
     * referral处理方式
     */
    private String referrals = null;

    /**
     * 认证方式
     */
    private String authentication = null;

    /**
     * @return Returns the authentication.
     */
    public final String getAuthentication() {
        return authentication;
    }

    /**
     * @param authentication
     *                The authentication to set.
     */
    public final void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    /**
     * @return Returns the connectionPassword.
     */
    public final String getConnectionPassword() {
        return connectionPassword;
    }

    /**
     * @param connectionPassword
     *                The connectionPassword to set.
     */
    public final void setConnectionPassword(String connectionPassword) {
        this.connectionPassword = connectionPassword;
    }

    /**
     * @return Returns the connectionURL.
     */
    public final String getConnectionURL() {
        return connectionURL;
    }

    /**
     * @param connectionURL
     *                The connectionURL to set.
     */
    public final void setConnectionURL(String connectionURL) {
        this.connectionURL = connectionURL;
    }

    /**
     * @return Returns the connectionUsername.
     */
    public final String getConnectionUsername() {
        return connectionUsername;
    }

    /**
     * @param connectionUsername
     *                The connectionUsername to set.
     */
    public final void setConnectionUsername(String connectionUsername) {
        this.connectionUsername = connectionUsername;
    }

    /**
     * @return Returns the contextFactory.
     */
    public final String getContextFactory() {
        return contextFactory;
    }

    /**
     * @param contextFactory
     *                The contextFactory to set.
     */
    public final void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }

    /**
     * @return Returns the derefAliases.
     */
    public final String getDerefAliases() {
        return derefAliases;
    }

    /**
     * @param derefAliases
     *                The derefAliases to set.
     */
    public final void setDerefAliases(String derefAliases) {
        this.derefAliases = derefAliases;
    }

    /**
     * @return Returns the protocol.
     */
    public final String getProtocol() {
        return protocol;
    }

    /**
     * @param protocol
     *                The protocol to set.
     */
    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * @return Returns the referrals.
     */
    public final String getReferrals() {
        return referrals;
    }

    /**
     * @param referrals
     *                The referrals to set.
     */
    public final void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    /**
     * @return Returns the baseDN.
     */
    public final String getBaseDN() {
        return baseDN;
    }

    /**
     * @param baseDN
     *                The baseDN to set.
     */
    public final void setBaseDN(String baseDN) {
        this.baseDN = baseDN;
    }

    /**
     * Builds a new Hashtable on each call, so a caller's later changes never reach this config.
     * Only the context factory is always present. Every other key is added only when its field is
     * non-null, which leaves the provider default in force.
     */
    Hashtable getDirectoryContextEnvironment() {
        Hashtable env = new Hashtable();
        // Hashtable rejects null values, so setting contextFactory to null makes this put throw
        // NullPointerException.
        env.put(Context.INITIAL_CONTEXT_FACTORY, this.contextFactory);

        // The null checks are needed because Hashtable also throws on a null value. An unset field
        // must be left out, not stored as null.
        if (this.connectionUsername != null)
            env.put(Context.SECURITY_PRINCIPAL, this.connectionUsername);
        if (this.connectionPassword != null)
            env.put(Context.SECURITY_CREDENTIALS, this.connectionPassword);
        if (this.connectionURL != null)
            env.put(Context.PROVIDER_URL, this.connectionURL);
        if (this.authentication != null)
            env.put(Context.SECURITY_AUTHENTICATION, this.authentication);
        if (this.protocol != null) env.put(Context.SECURITY_PROTOCOL, this.protocol);
        if (this.referrals != null) env.put(Context.REFERRAL, this.referrals);
        if (this.derefAliases != null) env.put(LDAPConfig.DEREF_ALIASES, this.derefAliases);

        return env;
    }

}
