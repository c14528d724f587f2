package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful answer of the doSymDecrypt service: plaindata is the Base64 plain text.
 */
public class SymmDecryptResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	public String getErrorCode() {
		return getErrCode();
	}

	public String getErrorMessage() {
		return getErrDesc();
	}
}
