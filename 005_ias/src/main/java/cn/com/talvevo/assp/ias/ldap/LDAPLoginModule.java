/*
 * Authenticates a user against an LDAP directory in two steps: a subtree search under the base DN
 * finds the entry whose user-name attribute matches the escaped login name, then the same context
 * is given that entry's full DN and the password and made to bind. The constructors copy the base
 * DN and the JNDI environment from LDAPConfig and then call init, which builds the search controls
 * and filter once, so one instance serves one username and password pair. login opens a context
 * through LDAPUtils, returns a Principal named by the found DN on success or null otherwise, and
 * closes the context in a finally block.
 */
package cn.com.talvevo.assp.ias.ldap;

import java.security.Principal;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

/**
 * LDAP登录模块的Java接口
 * 
 */
public class LDAPLoginModule {

    private static final Logger log = Logger
            .getLogger(LDAPLoginModule.class);

    private String username;

    private String password;

    /**
     * Attribute searched for the login name when the three-argument constructor is used; the
     * four-argument constructor replaces it.
     */
    private String userNameField = "userName";

    private Hashtable env;

    private SearchControls searchControls;

    /**
     * Built by init without surrounding parentheses, for example userName=alice.
     */
    private String filter;

    private String baseDN;

    public LDAPLoginModule(String username, String password, LDAPConfig ldapConf) {
        this.username = username;
        this.password = password;

        this.baseDN = ldapConf.getBaseDN();
        this.env = ldapConf.getDirectoryContextEnvironment();

        // init reads userNameField and username, so it has to run after both are assigned.
        init();
    }

    /**
     * 需要指定用户名所在的属性名
     * 
     * @param username
     *                用户登录名称
     * @param password
     *                用户登录密码
     * @param userNameField
     *                用户名所在的属性名, 例如uid
     * @param ldapConf
     *                LDAP配置信息
     */
    public LDAPLoginModule(String username, String password, String userNameField,
            LDAPConfig ldapConf) {
        this.username = username;
        this.password = password;
        this.userNameField = userNameField;

        this.baseDN = ldapConf.getBaseDN();
        this.env = ldapConf.getDirectoryContextEnvironment();

        // Called last for the same reason as in the other constructor.
        init();
    }

    private final void init() {
        searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Only the first matching entry is used to locate the user.
        searchControls.setCountLimit(1);
        // Only the name attribute is requested because the search serves just to find the entry's
        // DN.
        searchControls.setReturningAttributes(new String[] { this.userNameField });

        StringBuffer sb = new StringBuffer();
        // Example: field uid and username a*b give the filter uid=a\2ab. A null username leaves
        // the value null, which StringBuffer appends as the text null.
        sb.append(this.userNameField).append("=").append(escapeFilterValue(this.username));
        this.filter = sb.toString();
    }

    /**
     * 对LDAP过滤器值中的特殊字符进行转义
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Backslash, asterisk, both parentheses and NUL become a backslash plus the character's
        // two hex digits, so they match literally instead of acting as filter syntax; every other
        // character is copied unchanged.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '*':
                sb.append("\\2a");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * NamingExceptions from opening, searching or binding reach the caller, except an
     * AuthenticationException during the bind, which yields null.
     */
    public final Principal login() throws NamingException {
        DirContext ctx = LDAPUtils.open(env);
        try {
            String dn = getUserDN(ctx, username);
            // A blank DN counts as user not found, and no bind is attempted.
            if (dn != null && dn.trim().length() > 0) {
                if(bindToLdapUser(ctx, dn, password))
                   return new PrincipalImpl(dn);
            }
            
            // Reached for an unknown user, an empty password or wrong credentials.
            return null;
        } finally {
            // Runs even when the search or bind throws, so the connection is released in every
            // case after a successful open.
            LDAPUtils.close(ctx);            
        }
    }

    private final String getUserDN(DirContext ctx, String username) throws NamingException {
        
        if(log.isDebugEnabled()) {
            log.debug(new StringBuffer("Search LDAP [ filter : ").append(this.filter).append(" BaseDN : ").append(this.baseDN).append("]").toString());
        }
        
        // Searches below baseDN with the filter and controls prepared by init; the username
        // parameter is not used here.
        NamingEnumeration ne = ctx.search(this.baseDN, this.filter, searchControls);
        if (ne != null && ne.hasMore()) {
            SearchResult sr = (SearchResult) ne.next();
            
            NameParser parser = ctx.getNameParser("");
            Name contextName = parser.parse(ctx.getNameInNamespace());
            Name baseName = parser.parse(baseDN);
            // The result name is relative to the search base and may use composite syntax, so only
            // its first component is parsed as an LDAP name.
            Name entryName = parser.parse(new CompositeName(sr.getName()).get(0));
            // Joins context name, base and entry into one absolute DN. Example: context dc=com,
            // base ou=people, entry uid=alice give uid=alice,ou=people,dc=com.
            Name name = contextName.addAll(baseName);
            name = name.addAll(entryName);
            
            return name.toString();
            
        }
        
        if(log.isDebugEnabled()) {
            log.debug(new StringBuffer("User [+").append(this.username).append("] not exists").toString());
        }        
        
        return null;
    }

    private final boolean bindToLdapUser(DirContext ctx, String dn, String password)
            throws NamingException {
        // 空密码会被LDAP服务器当作匿名绑定, 不能视为登录成功
        if (password == null || password.length() == 0) {
            return false;
        }

        // Changing the principal and credentials on the open context makes its next operation
        // authenticate as the found user.
        ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
        ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, password);

        try {
            // Reading the context's own attributes forces that bind. Any NamingException other
            // than AuthenticationException propagates to login's caller.
            ctx.getAttributes("", null);
            if(log.isInfoEnabled()) {
                log.info(new StringBuffer().append("User : [").append(dn).append("] login successful !").toString());
            }
            return true;
        } catch (AuthenticationException e) {
            if(log.isInfoEnabled()) {
                log.info(new StringBuffer().append("User : [").append(dn).append("] login failture !").toString());
            }
            return false;
        }        
    }

    /**
     * Holds only the DN; with no equals or hashCode of its own, two instances compare by identity.
     */
    private static final class PrincipalImpl implements Principal {

        private String name;

        private PrincipalImpl(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
