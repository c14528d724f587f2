/*
 * Turns an envelope or digest service answer into an EnvelopResponseSet by reusing the static
 * helpers of ResponseParser. The XML is reduced to its Response element, and the status, errcode
 * and errdesc come from the result child. DSInfo items go into a local map, DSCertInfo items go
 * straight into the set's certificate map, and three known items are then copied out of the local
 * map.
 */
package cn.com.talvevo.assp.css.util.parser;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.util.EnvelopResponseSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the answer of the envelope and digest services (the layout of ResponseParser) into an
 * EnvelopResponseSet; the plaindata file name is left Base64.
 */
public class EnvelopSimpResponseParser {

	public EnvelopResponseSet parserXML(String xml) throws CSSException {
		SimpleElement response = ResponseParser.parseResponse(xml);
		SimpleElement result = ResponseParser.getResult(response);
		EnvelopResponseSet set = new EnvelopResponseSet();
		// Any status other than the exact text true, including a missing attribute, leaves the set
		// marked as failed.
		set.setSucceed("true".equals(result.getAttribute("status")));
		set.setErrCode(result.getAttribute("errcode"));
		set.setErrDisc(result.getAttribute("errdesc"));
		SimpleElement content = ResponseParser.getChild(response, "ReturnContent");
		Map items = new HashMap();
		// readItems stores keys in lower case, so an item sent as PlainData is still found under
		// plaindata below. The file name it returns is stored undecoded.
		set.setFileName(ResponseParser.readItems(ResponseParser.getChild(content, "DSInfo"), items));
		ResponseParser.readItems(ResponseParser.getChild(content, "DSCertInfo"), set.getCertInfo());
		set.setPlainData((String) items.get("plaindata"));
		set.setEnvelopData((String) items.get("envelopdata"));
		set.setSignedEnvelopData((String) items.get("signedenvelopdata"));
		return set;
	}
}
