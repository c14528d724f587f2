package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSSetCertTrustList service.
 */
public class WSSetCertTrustListResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return "true" when the list was stored */
	public String getCtlResult() {
		return getItem("ctlresult");
	}
}
