/*
 * Stands in for the DSS signing service's message layer: reads a request
 * <DSignContext><Request svcid="..">..</Request></DSignContext> and writes the reply
 * <DSignContext><Response svcid=".."><..Result status=".."/><ReturnContent><DSInfo|DSCertInfo><Item name="..">
 * (dss-protocol.md §2-4).
 */
package cn.com.talvevo.stub.dss;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Msg {

	final String svcid;
	private final Element req;

	private Msg(Element req) {
		this.req = req;
		this.svcid = req.getAttribute("svcid");
	}

	static Msg parse(byte[] body) {
		try {
			Element req = first(parseXml(body, false).getDocumentElement(), "Request");
			if (req == null)
				throw new DssException(DssException.BAD_REQUEST, "no Request element");
			return new Msg(req);
		} catch (DssException e) {
			throw e;
		} catch (Exception e) {
			throw new DssException(DssException.BAD_REQUEST, "request is not XML: " + e.getMessage());
		}
	}

	static Document parseXml(byte[] xml, boolean ns) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(ns);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(null);
		return b.parse(new ByteArrayInputStream(xml));
	}

	static Element first(Element parent, String tag) {
		NodeList l = parent.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	/** Text of the first element of this name in the request; null when absent, blank or the text "null". */
	String text(String tag) {
		Element e = first(req, tag);
		return e == null ? null : val(e.getTextContent());
	}

	/** Text that must be there. */
	String need(String tag) {
		String v = text(tag);
		if (v == null)
			throw new DssException(DssException.BAD_PARAM, tag + " is missing");
		return v;
	}

	/** Attribute of the first element of this name; null when absent, blank or "null". */
	String attr(String tag, String name) {
		Element e = first(req, tag);
		return e == null ? null : val(e.getAttribute(name));
	}

	/** Texts of every element of this name (e.g. alias). */
	List<String> all(String tag) {
		List<String> r = new ArrayList<String>();
		NodeList l = req.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++)
			if (val(l.item(i).getTextContent()) != null)
				r.add(l.item(i).getTextContent().trim());
		return r;
	}

	/** Item names asked for in RequestRtnContent/section, lower case. */
	List<String> items(String section) {
		List<String> r = new ArrayList<String>();
		Element s = first(req, section);
		if (s != null)
			for (Node n = s.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && ((Element) n).getAttribute("name").trim().length() > 0)
					r.add(((Element) n).getAttribute("name").trim().toLowerCase());
		return r;
	}

	/** Decoded Base64 of a required element (line breaks and blanks allowed). */
	byte[] bytes(String tag) {
		return b64(need(tag));
	}

	static String val(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim()) ? null : s.trim();
	}

	static byte[] b64(String s) {
		try {
			return Base64.getMimeDecoder().decode(s == null ? "" : s.trim());
		} catch (IllegalArgumentException e) {
			throw new DssException(DssException.BAD_PARAM, "bad Base64 data");
		}
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A success reply; items are added in order into DSInfo and DSCertInfo. */
	static final class Reply {
		private final String svcid;
		private final StringBuilder ds = new StringBuilder(), cert = new StringBuilder();

		Reply(String svcid) {
			this.svcid = svcid;
		}

		Reply ds(String name, String value) {
			return item(ds, name, value, null);
		}

		Reply ds(String name, String value, String fileName) {
			return item(ds, name, value, fileName);
		}

		Reply cert(String name, String value) {
			return item(cert, name, value, null);
		}

		private Reply item(StringBuilder sb, String name, String value, String fileName) {
			if (value != null)
				sb.append("<Item name=\"").append(esc(name)).append('"')
						.append(fileName == null ? "" : " fileName=\"" + esc(fileName) + "\"").append('>').append(esc(value))
						.append("</Item>");
			return this;
		}

		@Override
		public String toString() {
			StringBuilder sb = head(svcid).append("<").append(svcid).append("Result status=\"true\"/><ReturnContent>");
			section(sb, "DSInfo", ds);
			section(sb, "DSCertInfo", cert);
			return sb.append("</ReturnContent></Response></DSignContext>").toString();
		}

		private static void section(StringBuilder sb, String name, StringBuilder items) {
			if (items.length() > 0)
				sb.append('<').append(name).append('>').append(items).append("</").append(name).append('>');
		}

		private static StringBuilder head(String svcid) {
			return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Response svcid=\"")
					.append(esc(svcid)).append("\">");
		}

		/** A failure reply; no text of it reads status="true". */
		static String fail(String svcid, String code, String desc) {
			String d = esc(desc == null ? "" : desc);
			if (svcid == null)
				return head("errBussiness").append("<Exception errcode=\"").append(esc(code)).append("\" errdesc=\"").append(d)
						.append("\"/></Response></DSignContext>").toString();
			return head(svcid).append('<').append(esc(svcid)).append("Result status=\"false\" errcode=\"").append(esc(code))
					.append("\" errdesc=\"").append(d).append("\"/></Response></DSignContext>").toString();
		}
	}
}
