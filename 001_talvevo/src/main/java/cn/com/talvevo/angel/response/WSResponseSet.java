package cn.com.talvevo.angel.response;

import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Successful reply of the WS services that set or read a setting, a server certificate, certificate,
 * PKCS#7 or time-stamp information. Each getter reads the reply item named after it in lower case,
 * null when the reply has none.
 */
public class WSResponseSet extends ResponseSet {

	private static final long serialVersionUID = 1L;

	/** @return code of the signing method */
	public String getSignMethodData() {
		return getItem("signmethoddata");
	}

	/** @return code of the symmetric encryption method */
	public String getEncryptMethodData() {
		return getItem("encryptmethoddata");
	}

	/** @return Base64 certificate */
	public String getServerCertificateData() {
		return getItem("servercertificatedata");
	}

	/** @return Base64 of the item's text */
	public String getCertInfo() {
		return getItem("certinfo");
	}

	/** @return Base64 of the extension's text */
	public String getCertInfoByOid() {
		return getItem("certinfobyoid");
	}

	/** @return the PKCS#7 or time-stamp item; item 1 is Base64 */
	public String getResultData() {
		return getItem("resultdata");
	}

	/** @return Base64 time-stamp request */
	public String getTimeStampRequest() {
		return getItem("timestamprequest");
	}

	/** @return Base64 time-stamp token */
	public String getTimeStampResponse() {
		return getItem("timestampresponse");
	}
}
