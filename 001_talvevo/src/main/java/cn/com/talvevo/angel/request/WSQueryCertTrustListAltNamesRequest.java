package cn.com.talvevo.angel.request;

/**
 * Lists the names of the certificate trust lists.
 */
public class WSQueryCertTrustListAltNamesRequest extends WSRequestSet {
}
