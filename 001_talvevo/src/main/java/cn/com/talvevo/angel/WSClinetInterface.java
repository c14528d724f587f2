package cn.com.talvevo.angel;

import cn.com.talvevo.angel.request.WSRequestSet;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Transport of WSSign's file calls (SOF_EncryptFile, SOF_DecryptFile); another one can be set with
 * WSSign.setWSclinet.
 */
public interface WSClinetInterface {

	/**
	 * Sends the request and returns the parsed reply: the service's response class on success, a
	 * plain ResponseSet with the error code otherwise.
	 */
	ResponseSet getResponseSet(WSRequestSet request) throws CSSException;
}
