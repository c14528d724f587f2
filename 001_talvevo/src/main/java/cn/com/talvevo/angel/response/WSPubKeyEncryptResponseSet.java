package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSPubKeyEncrypt service.
 */
public class WSPubKeyEncryptResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return Base64 cipher text */
	public String getPubKeyEncrypt() {
		return getItem("pubkeyencrypt");
	}
}
