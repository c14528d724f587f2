package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSPriKeyDecrypt service.
 */
public class WSPriKeyDecryptResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return the decrypted bytes */
	public byte[] getPriKeyDecrypt() {
		return Base64.decode(getItem("prikeydecrypt"));
	}
}
