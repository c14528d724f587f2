package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSQueryCertTrustListAltNames service.
 */
public class WSQueryCertTrustListAltNamesResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return the names of the lists, comma separated */
	public String getQueryCertTrustListAltNames() {
		return getItem("querycerttrustlistaltnames");
	}
}
