package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WSValidateCert service.
 */
public class WSValidateCertResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return the validation status as a number */
	public String getValidateCert() {
		return getItem("validatecert");
	}
}
