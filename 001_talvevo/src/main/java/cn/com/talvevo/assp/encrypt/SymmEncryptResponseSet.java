package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful answer of the doSymEncrypt service: encryptdata is the Base64 cipher text.
 */
public class SymmEncryptResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	public String getEncryptData() {
		return getItem("encryptdata");
	}

	public String getErrorCode() {
		return getErrCode();
	}

	public String getErrorMessage() {
		return getErrDesc();
	}
}
