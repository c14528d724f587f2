/*
 * Holds one service reply: the status, error code and text, the file name, and three item maps
 * keyed by lower-case name. The named getters are shortcuts into the DSInfo map (dsBaseInfoMap)
 * through getItem, and setPlainData writes to that same map. toXMLString writes the status, error
 * and the three maps back out as a Response element. The file name is kept outside the maps and is
 * not written there.
 */
package cn.com.talvevo.assp.css.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One service answer as read by ResponseParser: the result status and error, and the returned
 * items by lower-case name (DSInfo, DSCertInfo and TsaCertInfo of the response).
 */
public class ResponseSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean succeed = false;
	private String errCode = null;
	private String errDesc = null;
	private String fileName = null;
	/**
	 * DSInfo items; every named getter such as getSignedData reads from this map.
	 */
	private Map dsBaseInfoMap = new HashMap();
	private Map dsCertInfo = new HashMap();
	private Map tsaInfoMap = new HashMap();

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

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public Map getDsBaseInfoMap() {
		return dsBaseInfoMap;
	}

	public Map getDsCertInfo() {
		return dsCertInfo;
	}

	public void setDsCertInfo(Map dsCertInfo) {
		// A null map is replaced with an empty one, so certificate lookups never hit null.
		this.dsCertInfo = dsCertInfo == null ? new HashMap() : dsCertInfo;
	}

	public Map getTsaInfoMap() {
		return tsaInfoMap;
	}

	/** Base64 of the plain data */
	public String getPlainData() {
		return getItem("plaindata");
	}

	public void setPlainData(String plainData) {
		// Stored as a DSInfo item, so getPlainData and toXMLString see it like a parsed value.
		dsBaseInfoMap.put("plaindata", plainData);
	}

	/** name of the file the plain data came from (decoded by ResponseParser); null when none */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSignedData() {
		return getItem("signeddata");
	}

	public String getDigestAlg() {
		return getItem("digestalg");
	}

	public String getDigestData() {
		return getItem("digestdata");
	}

	public String getRandomData() {
		return getItem("randomdata");
	}

	public String getTsaSid() {
		return getItem("tsasid");
	}

	/** a DSInfo item by its lower-case name */
	protected String getItem(String name) {
		// Null when absent. Names must already be lower case, since no case folding happens here.
		return (String) dsBaseInfoMap.get(name);
	}

	public String toXMLString() {
		StringBuffer sb = new StringBuffer();
		// The status is written as the text true or false.
		sb.append("<Response><Result status=\"").append(succeed).append("\"");
		// The error attributes appear only when an error code is set.
		if (errCode != null) {
			sb.append(" errcode=\"").append(errCode).append("\" errdesc=\"").append(errDesc).append("\"");
		}
		sb.append("/><ReturnContent>");
		// All three sections are always written, empty tags included.
		appendItems(sb, "DSInfo", dsBaseInfoMap);
		appendItems(sb, "DSCertInfo", dsCertInfo);
		appendItems(sb, "TsaCertInfo", tsaInfoMap);
		sb.append("</ReturnContent></Response>");
		return sb.toString();
	}

	private static void appendItems(StringBuffer sb, String tag, Map items) {
		sb.append('<').append(tag).append('>');
		// The order of items follows HashMap iteration, so it can differ from the order they were
		// added.
		for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append("<Item name=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</Item>");
		}
		sb.append("</").append(tag).append('>');
	}
}
