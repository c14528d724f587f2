/*
 * Holds the inputs for one request to a signing and envelope service and renders them as an XML
 * request string. The caller sets sid to pick the request kind (1 doSignEnvelop, 2
 * verifyDSignEnvelop, 3 doDigest, 4 doEnvelop, 5 verifyEnvelop) and fills the fields that kind
 * reads, then calls toXMLString. Every field value passes through escapeXml before it is written,
 * and the alias list is written by addAlias2XML inside a CertAlias element that toXMLString opens
 * and closes.
 */
package cn.com.talvevo.assp.css.util;

import java.io.Serializable;

public class EnvelopRequestSet implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Only sid 1 and 4 read this; a null or empty array writes no alias elements, and each entry
	 * becomes one alias element in array order.
	 */
	private String[] certAlias = null;	
	/**
	 * The default 0 matches none of the five branches, so toXMLString returns an empty string
	 * until sid is set to a value from 1 to 5.
	 */
	private int sid = 0;
	/**
	 * Read by sid 1 and 4 as PlainData and by sid 3 as PlainText.
	 */
	private String plainData = "";	
	private String plainDataType = "";
	private String encAlg = "";
	private String digestALG = "";
	private String signedEnvelopData = "";
	private String envelopData = "";
	private String applyID = "";
	private String encryptEnvelopCertId = "";
	
	public String toXMLString() {
		// 3000 is only the starting capacity; StringBuffer grows past it for long plain or
		// envelope data.
		StringBuffer strbuf = new StringBuffer(3000);
		// The sign-and-envelope request fixes the PlainData type attribute at "0", while sid 4
		// takes the type from plainDataType.
		if (this.sid == 1) {
			strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><DSignContext Version =\"1.0\"><Request svcid=\"doSignEnvelop\">");
			strbuf.append("<ApplyID>").append(escapeXml(this.applyID)).append("</ApplyID>");
			strbuf.append("<PlainData type=\"0\">").append(escapeXml(this.plainData)).append("</PlainData>");
			strbuf.append("<CertAlias>");
			addAlias2XML(strbuf);
			strbuf.append("</CertAlias>");
			strbuf.append("<EncAlg>").append(escapeXml(this.encAlg)).append("</EncAlg>");
			strbuf.append("<DSDigestALG>").append(escapeXml(this.digestALG)).append("</DSDigestALG>");
			strbuf.append("</Request>");
			strbuf.append("</DSignContext>");
		} else if (this.sid == 2) {
			strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			strbuf.append("<DSignContext Version =\"1.0\">");
			strbuf.append("<Request svcid=\"verifyDSignEnvelop\">");
			strbuf.append("<SignedEnvelopData>").append(escapeXml(this.signedEnvelopData)).append("</SignedEnvelopData>");
			strbuf.append("<RequestRtnContent>");
			strbuf.append("<DSBaseInfo>");
			strbuf.append("<Item name=\"plaindata\"/>");
			strbuf.append("<Item name=\"dscert\"/>");
			strbuf.append("</DSBaseInfo>");
			strbuf.append("<DSCertBaseInfo>");
			strbuf.append("<Item name=\"serialnumber\"/>");
			strbuf.append("<Item name=\"version\"/>");
			strbuf.append("<Item name=\"subjectdn\"/>");
			strbuf.append("<Item name=\"issuerdn\"/>");
			strbuf.append("</DSCertBaseInfo>");
			strbuf.append("</RequestRtnContent>");
			strbuf.append("</Request>");
			strbuf.append("</DSignContext>");
		} else if (this.sid == 3) {
			strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			strbuf.append("<DSignContext Version =\"2.0\">");
			strbuf.append("<Request svcid=\"doDigest\">");
			strbuf.append("<ParaInfo>");
			strbuf.append("<PlainText>").append(escapeXml(this.plainData)).append("</PlainText>");
			strbuf.append("<DigestALG>").append(escapeXml(this.digestALG)).append("</DigestALG>");
			strbuf.append("</ParaInfo>");
			strbuf.append("</Request>");
			strbuf.append("</DSignContext>");
		} else if (this.sid == 4) {
			strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><DSignContext Version =\"1.0\"><Request svcid=\"doEnvelop\"><PlainData type=\"");
			// The type is written inside a quoted attribute; because escapeXml turns a double
			// quote into &quot;, a type value cannot close the attribute early.
			strbuf.append(escapeXml(this.plainDataType)).append("\">");
			strbuf.append(escapeXml(this.plainData)).append("</PlainData>");
			// A non-empty EncryptEnvelopCertId tells the service how the aliases name the certificates.
			strbuf.append(this.encryptEnvelopCertId == null || this.encryptEnvelopCertId.length() == 0 ? "<CertAlias>"
					: "<CertAlias paramType=\"" + escapeXml(this.encryptEnvelopCertId) + "\">");
			addAlias2XML(strbuf);
			strbuf.append("</CertAlias>");
			strbuf.append("<EncAlg>").append(escapeXml(this.encAlg)).append("</EncAlg>");
			strbuf.append("<DSDigestALG>").append(escapeXml(this.digestALG)).append("</DSDigestALG>");
			strbuf.append("</Request>");
			strbuf.append("</DSignContext>");
		} else if (this.sid == 5) {
			strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			strbuf.append("<DSignContext Version =\"1.0\">");
			strbuf.append("<Request svcid=\"verifyEnvelop\">");
			strbuf.append("<EnvelopData>").append(escapeXml(this.envelopData)).append("</EnvelopData>");
			strbuf.append("<RequestRtnContent>");
			strbuf.append("<DSBaseInfo>");
			strbuf.append("<Item name=\"plaindata\"/>");
			strbuf.append("<Item name=\"dscert\"/>");
			strbuf.append("</DSBaseInfo>");
			strbuf.append("<DSCertBaseInfo>");
			strbuf.append("<Item name=\"serialnumber\"/>");
			strbuf.append("<Item name=\"version\"/>");
			strbuf.append("<Item name=\"subjectdn\"/>");
			strbuf.append("<Item name=\"issuerdn\"/>");
			strbuf.append("</DSCertBaseInfo>");
			strbuf.append("</RequestRtnContent>");
			strbuf.append("</Request>");
			strbuf.append("</DSignContext>");
		}
		// Example: sid 3 with plainData "a&b" and digestALG "X" yields a doDigest request whose
		// PlainText is "a&amp;b" and whose DigestALG is "X".
		return strbuf.toString();
	}
	
	/**
	 * Appends only the alias elements to the given buffer; the caller writes the enclosing
	 * CertAlias tags, as toXMLString does for sid 1 and 4.
	 */
	public void addAlias2XML(StringBuffer sb) {
		if (sb == null) {
			throw new IllegalArgumentException("The argument sb is can't null");
		}
		// With no aliases nothing is appended, so the request carries an empty CertAlias element.
		if ((this.certAlias != null) && (this.certAlias.length > 0))
			for (int i = 0; i < this.certAlias.length; i++) {
				sb.append("<alias>");
				sb.append(escapeXml(this.certAlias[i]));
				sb.append("</alias>");
			}
		else
			sb.append("");
	}
	
	/**
	 * Replaces the five XML special characters with entities, so "a<b" becomes "a&lt;b". Null is
	 * returned as null, and StringBuffer.append writes that as the text "null" in the request.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The 16 extra chars leave room for a few entity expansions, each of which adds up to five
		// chars, before the buffer has to grow.
		StringBuffer out = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(50);
		sb.append(getClass().getName());
		sb.append("certAlias:");
		// This appends the array's default Object string, not the alias values.
		sb.append(this.certAlias);
		sb.append("sid:");
		sb.append(this.sid);
		return sb.toString();
	}
	
	public String[] getCertAlias() {
		return this.certAlias;
	}
	
	public void setCertAlias(String[] certAlias) {
		this.certAlias = certAlias;
	}
	
	public int getSid() {
		return this.sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}
	
	public String getPlainData() {
		return this.plainData;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public String getEncAlg() {
		return this.encAlg;
	}
	
	public void setEncAlg(String encAlg) {
		this.encAlg = encAlg;
	}
	
	public String getDigestALG() {
		return this.digestALG;
	}
	
	public void setDigestALG(String digestALG) {
		this.digestALG = digestALG;
	}
	
	public String getSignedEnvelopData() {
		return this.signedEnvelopData;
	}

	public void setSignedEnvelopData(String signedEnvelopData) {
		this.signedEnvelopData = signedEnvelopData;
	}

	public String getEnvelopData() {
		return this.envelopData;
	}
	
	public void setEnvelopData(String envelopData) {
		this.envelopData = envelopData;
	}

	public String getApplyID() {
		return this.applyID;
	}
	
	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}
	
	public String getPlainDataType() {
		return this.plainDataType;
	}
	
	public void setPlainDataType(String plainDataType) {
		this.plainDataType = plainDataType;
	}

	/**
	 * There is no getter; passing null or an empty string makes sid 4 write CertAlias without its
	 * paramType attribute.
	 */
	public void setEncryptEnvelopCertId(String encryptEnvelopCertId) {
		this.encryptEnvelopCertId = encryptEnvelopCertId;
	}
}
