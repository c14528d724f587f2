/*
 * Wraps one ResponseSet and decodes its Base64 items when they are read. It also holds the raw
 * reply body of the stream path in data. Status, error and item reads are delegated to the
 * ResponseSet, and missing items mostly come back as "" or an empty array instead of null.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.util.ResponseSet;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 签名、验证签名和解信封的结果集：服务端返回的状态、错误、原文和证书项（Base64 项已解码）。
 * 原始流方式的结果体由 setData 放入。
 */
public class ResultSet {

	private ResponseSet response;

	private Config config = null;

	/** 原始流方式的应答体 */
	private byte[] data = null;

	public ResultSet() {
		this(new ResponseSet());
	}

	public ResultSet(ResponseSet response) {
		// A null response is replaced with an empty one, so the delegating getters never hit a
		// null response.
		this.response = response == null ? new ResponseSet() : response;
	}

	/**
	 * Resets both the response and the raw body, so getPlainData reports no data afterwards.
	 */
	public void clear() {
		response = new ResponseSet();
		data = null;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public boolean isSucceed() {
		return response.isSucceed();
	}

	public void setSucceed(boolean succeed) {
		response.setSucceed(succeed);
	}

	public String getErrcode() {
		return response.getErrCode();
	}

	public void setErrcode(String errcode) {
		response.setErrCode(errcode);
	}

	public String getErrDesc() {
		return response.getErrDesc();
	}

	/**
	 * Same value as getErrDesc.
	 */
	public String getErrDisc() {
		return response.getErrDesc();
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Null when the response has no signeddata item.
	 */
	public byte[] getSignedData() {
		return decode(response.getSignedData());
	}

	/**
	 * 原文（已解码）；原始流方式时为应答体；没有原文时为空数组
	 */
	public byte[] getPlainData() {
		// The raw body is used only when the response has no plaindata item.
		if (response.getPlainData() == null && data != null) {
			return data;
		}
		byte[] plain = decode(response.getPlainData());
		return plain == null ? new byte[0] : plain;
	}

	/** 原文文件名，没有时为 "" */
	public String getFileName() {
		return response.getFileName() == null ? "" : response.getFileName();
	}

	public String getDigestAlgID() {
		return (String) response.getDsBaseInfoMap().get("digestalg");
	}

	/**
	 * 证书项（subjectdn、issuerdn、serialnumber、version、notbefore、notafter 或扩展项 OID），没有时为 ""
	 */
	public String getCertItemValue(String key) {
		// Keys are lower-cased to match how the items are stored. A null key looks up null and
		// yields "".
		String value = (String) response.getDsCertInfo().get(key == null ? null : key.toLowerCase());
		return value == null ? "" : value;
	}

	public void setCertInfo(HashMap<String, String> certInfo) {
		response.setDsCertInfo(certInfo);
	}

	public String getBase64DsCert() {
		return (String) response.getDsBaseInfoMap().get("dscert");
	}

	/** 时间戳项（createdtime、serialnumber、signedtime 等） */
	public String getTsaValue(String item) {
		// Unlike getCertItemValue, a missing item returns null, not "".
		return (String) response.getTsaInfoMap().get(item == null ? null : item.toLowerCase());
	}

	/** 时间戳时间，signedtime 格式 yyyyMMddHHmmss+时区；没有时为 null */
	public Date getTsaTime() {
		return parseTime(getTsaValue("signedtime"), "yyyyMMddHHmmssz");
	}

	/** 时间戳时间（毫秒），signedtimebyms 格式 yyyyMMddHHmmssSSSS；没有时为 null */
	public Date getTsaTimeByMS() {
		return parseTime(getTsaValue("signedtimebyms"), "yyyyMMddHHmmssSSSS");
	}

	/**
	 * An empty or unparseable value returns null, the same as a missing one.
	 */
	private static Date parseTime(String value, String pattern) {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			// English date symbols keep parsing independent of the JVM's default locale.
			return new SimpleDateFormat(pattern, new DateFormatSymbols(Locale.ENGLISH)).parse(value);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	private static byte[] decode(String b64) {
		return b64 == null ? null : Base64.decode(b64);
	}
}
