/*
 * Extends Throwable directly, so it is checked and callers must declare or catch it.
 */
package cn.com.talvevo.assp.ias.pki;

public class PKIException extends Throwable {

	private static final long serialVersionUID = 7025124416122368721L;
}
