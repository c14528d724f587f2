/*
 * Stands in for the DSS signing service's failure reply: a service failure with its code and text, answered as
 * status="false" errcode errdesc.
 */
package cn.com.talvevo.stub.dss;

final class DssException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	static final String BAD_REQUEST = "10700001";
	static final String BAD_PARAM = "10700002";
	static final String UNKNOWN_ID = "10701001";
	static final String BAD_ALG = "10701002";
	static final String VERIFY_FAILED = "10702005";
	static final String UNTRUSTED = "10702006";
	static final String NO_RECIPIENT = "10703001";
	static final String BAD_KEY = "10704001";

	final String code;

	DssException(String code, String desc) {
		super(desc);
		this.code = code;
	}
}
