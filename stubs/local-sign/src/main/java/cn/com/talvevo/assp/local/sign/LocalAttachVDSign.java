/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): attached
 * signature verification.
 */
package cn.com.talvevo.assp.local.sign;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.encoders.Base64;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.local.LocalInit;

/**
 * Verifies a Base64 PKCS#7 signature holding its content; the result holds the content.
 */
public class LocalAttachVDSign {

	public ResultSet attachVSign(byte[] signedData) {
		try {
			return DetachVSign.verify(new CMSSignedData(Base64.decode(new String(signedData))));
		} catch (Exception e) {
			return LocalInit.failure("-10709181", e);
		}
	}
}
