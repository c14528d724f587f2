/*
 * A bare throwable type that extends Throwable directly and has no fields of its own.
 */
package cn.com.talvevo.assp.ias.sdk;

public class SDKException extends Throwable {
    private static final long serialVersionUID = -2082772501888145756L;
}
