/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): opening
 * digital envelopes.
 */
package cn.com.talvevo.assp.local.envelop;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.util.encoders.Base64;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.local.LocalInit;

/**
 * Opens a Base64 PKCS#7 (CMS) envelope with the first loaded key it is made for.
 */
public class VerifyEnvelopSign {

	public ResultSet decryptEnvelop(byte[] envelop) {
		try {
			CMSEnvelopedData ed = new CMSEnvelopedData(Base64.decode(new String(envelop)));
			for (LocalInit.Key key : LocalInit.keys()) {
				RecipientInformation r = ed.getRecipientInfos().get(new JceKeyTransRecipientId(key.cert));
				if (r != null) {
					return LocalInit.result(null, r.getContent(new JceKeyTransEnvelopedRecipient(key.privateKey).setProvider("BC")),
							null, null);
				}
			}
			throw new IllegalArgumentException("no local key for a recipient of the envelope");
		} catch (Exception e) {
			return LocalInit.failure("-10709373", e);
		}
	}
}
