/*
 * Turns the XML answer of a service into a ResponseSet, or into the subclass that fits the svcid
 * of a successful answer. parseResponse finds the Response element and getResult picks its result
 * child. The ReturnContent sections are then copied by readItems into the set's three maps. The
 * plaindata file name is the one value decoded here: it is Base64 in the configured file-system
 * charset. The package-level static helpers are shared with EnvelopSimpResponseParser, and only
 * decodeName depends on the instance's config.
 */
package cn.com.talvevo.assp.css.util.parser;

import cn.com.talvevo.angel.response.WSDelCertTrustListResponseSet;
import cn.com.talvevo.angel.response.WSParseXMLSignedDataResponseSet;
import cn.com.talvevo.angel.response.WSPriKeyDecryptResponseSet;
import cn.com.talvevo.angel.response.WSPubKeyEncryptResponseSet;
import cn.com.talvevo.angel.response.WSQueryCertTrustListAltNamesResponseSet;
import cn.com.talvevo.angel.response.WSQueryCertTrustListResponseSet;
import cn.com.talvevo.angel.response.WSResponseSet;
import cn.com.talvevo.angel.response.WSSetCertTrustListResponseSet;
import cn.com.talvevo.angel.response.WSValidateCertResponseSet;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.encrypt.SymmDecryptResponseSet;
import cn.com.talvevo.assp.encrypt.SymmEncryptResponseSet;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads a service answer:
 * <pre>
 * &lt;DSignContext&gt;&lt;Response svcid="SVC"&gt;&lt;SVCResult status="true|false" errcode=".." errdesc=".."/&gt;
 *   &lt;ReturnContent&gt;&lt;DSInfo&gt;&lt;Item name="plaindata" fileName="B64"&gt;..&lt;/Item&gt;..&lt;/DSInfo&gt;
 *   &lt;DSCertInfo&gt;..&lt;/DSCertInfo&gt;&lt;TsaCertInfo&gt;..&lt;/TsaCertInfo&gt;&lt;/ReturnContent&gt;&lt;/Response&gt;&lt;/DSignContext&gt;
 * </pre>
 * A failed answer, or an &lt;Exception errcode errdesc/&gt;, gives a plain ResponseSet; a
 * successful one the set of its service (doSymEncrypt, doSymDecrypt, the WS services) or a plain
 * ResponseSet.
 */
public class ResponseParser {

	public static final String CLASS_NAME = ResponseParser.class.getName();

	/**
	 * Read only by decodeName. While it is null, file names are decoded with the JVM's
	 * file.encoding property.
	 */
	private Config config = null;

	public void setConfig(Config config) {
		this.config = config;
	}

	/**
	 * The set class is chosen from the status and the svcid. For example, a status of true with
	 * doSymEncrypt gives a SymmEncryptResponseSet, and a failed doDSign answer gives a plain
	 * ResponseSet. The same fields and maps are then filled whatever class was chosen.
	 */
	public ResponseSet parserXML(String xml) throws CSSException {
		SimpleElement response = parseResponse(xml);
		SimpleElement result = getResult(response);
		boolean succeed = "true".equals(result.getAttribute("status"));
		String svcid = response.getAttribute("svcid");
		ResponseSet set;
		// The two do services are checked before newWSSet because they share result classes with
		// WSSymmEncrypt and WSSymmDecrypt.
		if (succeed && "doSymEncrypt".equals(svcid)) {
			set = new SymmEncryptResponseSet();
		} else if (succeed && "doSymDecrypt".equals(svcid)) {
			set = new SymmDecryptResponseSet();
		} else if (succeed) {
			set = newWSSet(svcid);
		} else {
			set = new ResponseSet();
		}
		set.setSucceed(succeed);
		set.setErrCode(result.getAttribute("errcode"));
		set.setErrDesc(result.getAttribute("errdesc"));
		SimpleElement content = getChild(response, "ReturnContent");
		// A missing ReturnContent or a missing section makes getChild return null, and readItems
		// then adds nothing, so such an answer still parses.
		String fileName = readItems(getChild(content, "DSInfo"), set.getDsBaseInfoMap());
		readItems(getChild(content, "DSCertInfo"), set.getDsCertInfo());
		readItems(getChild(content, "TsaCertInfo"), set.getTsaInfoMap());
		// An absent or empty fileName leaves the set's file name unset instead of decoding an
		// empty string.
		if (fileName != null && fileName.length() > 0) {
			set.setFileName(decodeName(fileName));
		}
		return set;
	}

	/**
	 * WS (angel) services whose successful answer is a WSResponseSet.
	 */
	private static final List WS_SERVICES = Arrays.asList(new String[] { "SetSignMethod", "GetSignMethod",
			"SetEncryptMethod", "GetEncryptMethod", "GetServerCertificate", "GetCertInfo", "GetCertInfoByOid",
			"GetP7SignDataInfo", "CreateTimeStampRequest", "CreateTimeStampResponse", "GetTimeStampInfo" });

	/**
	 * @return the set of a successful answer of WS (angel) service svcid, a plain ResponseSet for other
	 *         services
	 */
	private static ResponseSet newWSSet(String svcid) {
		// Each service with its own result class is tested by exact name first. Only after that
		// does the WS_SERVICES list decide between WSResponseSet and a plain ResponseSet.
		if ("WSSymmEncrypt".equals(svcid)) {
			return new SymmEncryptResponseSet();
		} else if ("WSSymmDecrypt".equals(svcid)) {
			return new SymmDecryptResponseSet();
		} else if ("WSPubKeyEncrypt".equals(svcid)) {
			return new WSPubKeyEncryptResponseSet();
		} else if ("WSPriKeyDecrypt".equals(svcid)) {
			return new WSPriKeyDecryptResponseSet();
		} else if ("WSValidateCert".equals(svcid)) {
			return new WSValidateCertResponseSet();
		} else if ("WSSetCertTrustList".equals(svcid)) {
			return new WSSetCertTrustListResponseSet();
		} else if ("WSQueryCertTrustListAltNames".equals(svcid)) {
			return new WSQueryCertTrustListAltNamesResponseSet();
		} else if ("WSQueryCertTrustList".equals(svcid)) {
			return new WSQueryCertTrustListResponseSet();
		} else if ("WSDelCertTrustList".equals(svcid)) {
			return new WSDelCertTrustListResponseSet();
		} else if ("WSParseXMLSignedData".equals(svcid)) {
			return new WSParseXMLSignedDataResponseSet();
		} else if (WS_SERVICES.contains(svcid)) {
			return new WSResponseSet();
		}
		return new ResponseSet();
	}

	/**
	 * The file name is Base64 of the name's bytes in FileSystemCharSet (system charset when unset).
	 */
	private String decodeName(String fileName) throws CSSException {
		// With a config whose FileSystemCharSet is unset, empty or default, the config's
		// SystemCharSet is used. Without any config, the file.encoding property is used.
		String charset = config == null ? null : config.getFileSystemCharSet();
		if (charset == null || charset.length() == 0 || "default".equals(charset)) {
			charset = config == null ? System.getProperty("file.encoding") : config.getSystemCharSet();
		}
		try {
			// Both a bad Base64 text and an unknown charset name end up as CSSException -10702027.
			return new String(Base64.decode(fileName), charset);
		} catch (Exception e) {
			throw new CSSException("-10702027", CLASS_NAME + ".decodeName(String fileName)", "解析返回报文出现错误", e.toString());
		}
	}

	/**
	 * @return the Response element of the answer
	 */
	static SimpleElement parseResponse(String xml) throws CSSException {
		// A null or blank answer gets its own code, -10702004, which keeps it apart from the
		// -10702027 of an answer that fails to parse.
		if (xml == null || xml.trim().length() == 0) {
			throw new CSSException("-10702004", CLASS_NAME + ".parserXML(String xml)", "获取返回报文失败！");
		}
		SimpleElement root;
		try {
			// The text is trimmed first because whitespace in front of an XML declaration makes
			// the document not well-formed.
			root = new SimpleDOMParser().parse(new StringReader(xml.trim()));
		} catch (IOException e) {
			throw new CSSException("-10702027", CLASS_NAME + ".parserXML(String xml)", "解析返回报文出现错误", e.getMessage());
		}
		// The root may itself be Response, or Response may be a direct child of the root, as with
		// DSignContext. Deeper nesting is not searched.
		SimpleElement response = "Response".equals(root.getTagName()) ? root : getChild(root, "Response");
		if (response == null) {
			throw new CSSException("-10702027", CLASS_NAME + ".parserXML(String xml)", "解析返回报文出现错误", "no Response");
		}
		return response;
	}

	/**
	 * @return the first child of Response with a status attribute, else its Exception element
	 */
	static SimpleElement getResult(SimpleElement response) throws CSSException {
		// The result element is found by its attribute rather than its tag name, so doDSignResult,
		// doSymEncryptResult and others all match. An Exception element has no status, so the
		// caller treats it as failed.
		Object[] children = response.getChildElements();
		for (int i = 0; i < children.length; i++) {
			SimpleElement e = (SimpleElement) children[i];
			if (e.getAttribute("status") != null || "Exception".equals(e.getTagName())) {
				return e;
			}
		}
		throw new CSSException("-10702027", CLASS_NAME + ".parserXML(String xml)", "解析返回报文出现错误", "no result");
	}

	/**
	 * A null parent gives null, which lets the callers chain getChild(getChild(...)) without
	 * checks.
	 */
	static SimpleElement getChild(SimpleElement parent, String tagName) {
		if (parent == null) {
			return null;
		}
		Object[] children = parent.getChildElements();
		for (int i = 0; i < children.length; i++) {
			if (tagName.equals(((SimpleElement) children[i]).getTagName())) {
				return (SimpleElement) children[i];
			}
		}
		return null;
	}

	/**
	 * Puts each Item's trimmed text under its lower-case name.
	 * 
	 * @return the fileName attribute of the plaindata item, as sent
	 */
	static String readItems(SimpleElement section, Map items) {
		String fileName = null;
		// Child elements without a name attribute are skipped. For a duplicate name, the later
		// item overwrites the earlier one.
		Object[] children = section == null ? new Object[0] : section.getChildElements();
		for (int i = 0; i < children.length; i++) {
			SimpleElement item = (SimpleElement) children[i];
			String name = item.getAttribute("name");
			if (name != null) {
				// The text is trimmed, but line breaks inside it are kept. For example, QUJD CRLF
				// REVG is stored with the CRLF still in it.
				items.put(name.toLowerCase(), item.getText().trim());
				if ("plaindata".equalsIgnoreCase(name)) {
					// If several items are named plaindata, the file name of the last one is
					// returned.
					fileName = item.getAttribute("fileName");
				}
			}
		}
		return fileName;
	}
}
