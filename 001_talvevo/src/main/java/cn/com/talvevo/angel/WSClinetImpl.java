package cn.com.talvevo.angel;

import cn.com.talvevo.angel.client.WSClinet;
import cn.com.talvevo.angel.client.WSConfig;
import cn.com.talvevo.angel.request.WSRequestSet;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Default transport of WSSign: sends through WSClinet to the ServerURL of the shared WSConfig.
 */
public class WSClinetImpl implements WSClinetInterface {

	public ResponseSet getResponseSet(WSRequestSet request) throws CSSException {
		return new WSClinet(WSConfig.getInstance()).requestWS(request);
	}
}
