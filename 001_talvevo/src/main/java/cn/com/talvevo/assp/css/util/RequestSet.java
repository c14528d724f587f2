/*
 * Carries one request, filled through setters. toXMLString builds the whole XML message in one
 * pass, choosing the element layout from sid. Every text value goes through escapeXml, which
 * writes null as an empty string, so a missing value yields an empty element instead of "null".
 * Integer fields are written as decimal, and their default of 0 is sent when a setter is not
 * called. Any sid other than 1, 2 or 3 produces an empty string instead of XML.
 */
package cn.com.talvevo.assp.css.util;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Carries one sign, verify or random request of DSignClient. toXMLString picks the layout from
 * sid: 1 doDSign, 2 verifyDSign, 3 genRandom. Values are Base64 text already and are escaped.
 */
public class RequestSet implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Selects the layout in toXMLString and is 0 until set, which gives an empty request.
	 */
	private int sid = 0;
	private String plainData = null;
	private int plainDataType = 0;
	private String applyID = null;
	private int dsignMode = 0;
	private String digestAlg = null;
	private String encryptAlg = null;
	private String issuerAndSn = null;
	private String p1VerifyCertId = null;
	private String signedData = null;
	private int verifyMode = 0;
	private int randomLength = 0;
	private ArrayList reqDSBaseKeys = null;
	private ArrayList reqCertBaseKeys = null;
	private ArrayList reqCertExtKeys = null;
	private ArrayList reqTsaCertBaseKeys = null;

	public String toXMLString() {
		StringBuffer sb = new StringBuffer(3000);
		// The declaration line ends with a carriage return only, before the root element.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
		sb.append("<DSignContext Version =\"1.0\">");
		if (sid == 1) {
			sb.append("<Request svcid=\"doDSign\">");
			// A null applyID still writes the element, empty: <ApplyID></ApplyID>.
			sb.append("<ApplyID>").append(escapeXml(applyID)).append("</ApplyID>");
			sb.append("<PlainData type=\"").append(plainDataType).append("\">").append(escapeXml(plainData)).append("</PlainData>");
			sb.append("<DSignMode>").append(dsignMode).append("</DSignMode>");
			// The algorithm is left out when blank; the service then uses its own.
			if (digestAlg != null && digestAlg.trim().length() > 0) {
				sb.append("<DSDigestALG>").append(escapeXml(digestAlg)).append("</DSDigestALG>");
			}
		} else if (sid == 2) {
			sb.append("<Request svcid=\"verifyDSign\">");
			// A null plainData leaves the element out, which is the attached case where the
			// signature carries the data.
			if (plainData != null) {
				sb.append("<PlainData>").append(escapeXml(plainData)).append("</PlainData>");
			}
			// The signature element and its verifyMode attribute are always written, even when
			// signedData is null.
			sb.append("<DSignData verifyMode=\"").append(verifyMode).append("\">").append(escapeXml(signedData)).append("</DSignData>");
			// P1 verification names the signer's certificate and the algorithms.
			if (issuerAndSn != null) {
				sb.append("<VerifySignCertIssuerAndSN paramType=\"").append(escapeXml(p1VerifyCertId)).append("\">");
				sb.append(escapeXml(issuerAndSn)).append("</VerifySignCertIssuerAndSN>");
				sb.append("<DSDigestALG>").append(escapeXml(digestAlg)).append("</DSDigestALG>");
				sb.append("<EncAlg>").append(escapeXml(encryptAlg)).append("</EncAlg>");
			}
			// Always written for verification, even when all four key lists are empty.
			sb.append("<RequestRtnContent>");
			appendItems(sb, "DSBaseInfo", reqDSBaseKeys, false);
			appendItems(sb, "DSCertBaseInfo", reqCertBaseKeys, true);
			appendItems(sb, "DSCertExtInfo", reqCertExtKeys, false);
			appendItems(sb, "TsaCertBaseInfo", reqTsaCertBaseKeys, true);
			sb.append("</RequestRtnContent>");
		} else if (sid == 3) {
			sb.append("<Request svcid=\"genRandom\">");
			sb.append("<RandomLength>").append(randomLength).append("</RandomLength>");
		} else {
			// No XML at all, not even the declaration, for an unknown sid.
			return "";
		}
		sb.append("</Request>");
		sb.append("</DSignContext>");
		return sb.toString();
	}

	/**
	 * One section of item names, lower-cased; left out when the list is null or empty.
	 */
	private static void appendItems(StringBuffer sb, String tag, ArrayList keys, boolean trim) {
		// A list that has entries, all null or blank, still writes an empty section, such as
		// <DSCertBaseInfo></DSCertBaseInfo>.
		if (keys == null || keys.isEmpty()) {
			return;
		}
		sb.append('<').append(tag).append('>');
		for (int i = 0; i < keys.size(); i++) {
			String name = (String) keys.get(i);
			if (name != null && name.trim().length() > 0) {
				// With trim, " SubjectDN " becomes name="subjectdn". Without trim, the spaces
				// remain: name=" subjectdn ".
				name = trim ? name.trim() : name;
				sb.append("<Item name=\"").append(escapeXml(name.toLowerCase())).append("\"/>");
			}
		}
		sb.append("</").append(tag).append('>');
	}

	private static String escapeXml(String value) {
		// Escapes the XML special characters, so an applyID containing & is sent as &amp;.
		return value == null ? "" : StringEscapeUtils.escapeXml(value);
	}

	public String getPlainData() {
		return plainData;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setPlainDataType(int plainDataType) {
		this.plainDataType = plainDataType;
	}

	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}

	public void setDSignMode(int dsignMode) {
		this.dsignMode = dsignMode;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public void setEncryptAlg(String encryptAlg) {
		this.encryptAlg = encryptAlg;
	}

	public void setIssuerAndSn(String issuerAndSn) {
		this.issuerAndSn = issuerAndSn;
	}

	public void setP1VerifyCertId(String p1VerifyCertId) {
		this.p1VerifyCertId = p1VerifyCertId;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}

	public void setVerifyMode(int verifyMode) {
		this.verifyMode = verifyMode;
	}

	public void setRandomLength(int randomLength) {
		this.randomLength = randomLength;
	}

	public void setReqDSBaseKeys(ArrayList reqDSBaseKeys) {
		this.reqDSBaseKeys = reqDSBaseKeys;
	}

	public void setReqCertBaseKeys(ArrayList reqCertBaseKeys) {
		this.reqCertBaseKeys = reqCertBaseKeys;
	}

	public void setReqCertExtKeys(ArrayList reqCertExtKeys) {
		this.reqCertExtKeys = reqCertExtKeys;
	}

	public void setReqTsaCertBaseKeys(ArrayList reqTsaCertBaseKeys) {
		this.reqTsaCertBaseKeys = reqTsaCertBaseKeys;
	}
}
