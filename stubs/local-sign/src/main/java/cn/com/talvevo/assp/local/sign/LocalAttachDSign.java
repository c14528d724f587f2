/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): attached signing.
 */
package cn.com.talvevo.assp.local.sign;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.local.LocalInit;

/**
 * PKCS#7 (CMS) signature holding the content, with the key of an ApplyID.
 */
public class LocalAttachDSign {

	public ResultSet lattachDsign(byte[] plainData, String applyID, String digestAlg) {
		try {
			return DetachSign.sign(applyID, plainData, digestAlg, true);
		} catch (Exception e) {
			return LocalInit.failure("-10709180", e);
		}
	}
}
