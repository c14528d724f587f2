package cn.com.talvevo.assp.css.util.parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One element of a document read by SimpleDOMParser.
 */
public class SimpleElement {

	private final Element element;

	SimpleElement(Element element) {
		this.element = element;
	}

	public String getTagName() {
		return element.getTagName();
	}

	/** the attribute's value, null when it is absent */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** the child elements in document order (text and comments left out) */
	public Object[] getChildElements() {
		List<SimpleElement> list = new ArrayList<SimpleElement>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add(new SimpleElement((Element) nodes.item(i)));
			}
		}
		return list.toArray();
	}

	/** the text content, entities decoded */
	public String getText() {
		return element.getTextContent();
	}
}
