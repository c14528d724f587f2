package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSDelCertTrustList service.
 */
public class WSDelCertTrustListResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return "true" when the list was deleted */
	public String getDelCertTrustList() {
		return getItem("delcerttrustlist");
	}
}
