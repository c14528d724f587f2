package cn.com.talvevo.assp.css.util.parser;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an XML document into SimpleElement objects (JAXP DOM, no namespaces).
 */
public class SimpleDOMParser {

	/**
	 * @return the root element
	 * @throws IOException when the text can't be read or is not well-formed XML
	 */
	public SimpleElement parse(Reader reader) throws IOException {
		try {
			return new SimpleElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(reader)).getDocumentElement());
		} catch (SAXException e) {
			throw new IOException(e.toString(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.toString(), e);
		}
	}

	/** nothing is held between calls */
	public void destroy() {
	}
}
