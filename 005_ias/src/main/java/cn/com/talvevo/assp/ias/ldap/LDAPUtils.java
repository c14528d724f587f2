package cn.com.talvevo.assp.ias.ldap;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

/**
 * Opens and closes the directory contexts of LDAPLoginModule.
 */
public class LDAPUtils {

    private static final Logger log = Logger.getLogger(LDAPUtils.class);

    /**
     * Connects with the JNDI environment env, binding as its principal or anonymously.
     */
    public static DirContext open(Hashtable env) throws NamingException {
        return new InitialDirContext(env);
    }

    /**
     * Closes ctx; a null context or a failure to close is only logged.
     */
    public static void close(DirContext ctx) {
        if (ctx == null) {
            return;
        }
        try {
            ctx.close();
        } catch (NamingException e) {
            log.warn("close directory context failed", e);
        }
    }
}
