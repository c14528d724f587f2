package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSQueryCertTrustList service.
 */
public class WSQueryCertTrustListResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return content of the list */
	public String getQueryCertTrustList() {
		return getItem("querycerttrustlist");
	}
}
