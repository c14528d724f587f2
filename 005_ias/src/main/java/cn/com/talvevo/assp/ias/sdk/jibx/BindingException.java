/*
 * Signals a failed XML binding step, which the handlers translate into validity exceptions.
 */
package cn.com.talvevo.assp.ias.sdk.jibx;

import cn.com.talvevo.assp.ias.sdk.SDKException;

public class BindingException extends SDKException {

	private static final long serialVersionUID = -8366063932058257018L;

}
