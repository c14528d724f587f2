package cn.com.talvevo.angel.request;

import cn.com.talvevo.assp.css.client.CSSException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base of the requests WSClinet sends to the WS services. Each setter of a subclass adds one
 * element, named after its property ("setSymmKey" gives &lt;SymmKey&gt;), and the service id is the
 * class name without its "RequestSet" or "Request" ending.
 */
public abstract class WSRequestSet {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	protected void put(String name, String value) {
		this.params.put(name, value);
	}

	/**
	 * Writes the request XML. A parameter that was set to null is refused with -10700101.
	 */
	public String write2XMLString() throws CSSException {
		String svcid = getClass().getSimpleName().replaceFirst("Request(Set)?$", "");
		StringBuffer bf = new StringBuffer(3000);
		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
		bf.append("<DSignContext Version =\"1.0\">");
		bf.append("<Request svcid=\"").append(svcid).append("\">");
		for (Map.Entry<String, String> e : this.params.entrySet()) {
			if (e.getValue() == null) {
				throw new CSSException("-10700101", "WSRequestSet.write2XMLString()", "参数为空或不合法: " + e.getKey());
			}
			bf.append('<').append(e.getKey()).append('>').append(StringEscapeUtils.escapeXml(e.getValue()))
					.append("</").append(e.getKey()).append('>');
		}
		bf.append("</Request>");
		bf.append("</DSignContext>");
		return bf.toString();
	}
}
