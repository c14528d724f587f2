/*
 * Plain holder with no logic: the status, error and Base64 data fields start false or null, and
 * the parser fills them through the setters. Certificate details go into the map returned by
 * getCertInfo, which has no setter and is handed out directly, so callers read and write the same
 * map the object holds.
 */
package cn.com.talvevo.assp.css.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of the envelope and digest services as read by EnvelopSimpResponseParser. The file name
 * stays Base64, as the service sent it.
 */
public class EnvelopResponseSet {

	private boolean succeed = false;
	private String errCode = null;
	private String errDisc = null;
	private String plainData = null;
	private String envelopData = null;
	private String signedEnvelopData = null;
	private String fileName = null;
	/**
	 * Created empty with each object, so getCertInfo never returns null.
	 */
	private Map certInfo = new HashMap();

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrDisc() {
		return errDisc;
	}

	public void setErrDisc(String errDisc) {
		this.errDisc = errDisc;
	}

	public String getPlainData() {
		return plainData;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public String getEnvelopData() {
		return envelopData;
	}

	public void setEnvelopData(String envelopData) {
		this.envelopData = envelopData;
	}

	public String getSignedEnvelopData() {
		return signedEnvelopData;
	}

	public void setSignedEnvelopData(String signedEnvelopData) {
		this.signedEnvelopData = signedEnvelopData;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the held map itself; changes made by the caller are seen by later reads.
	 */
	public Map getCertInfo() {
		return certInfo;
	}
}
