/*
 * getInstance configures one factory up front and fails there if a feature is not supported; parse
 * then asks that factory for a fresh builder on each call, so no builder is shared between parses.
 */
package cn.com.talvevo.cinas.commons.jaxp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Namespace-aware DOM parsing with builders of one configured factory.
 */
public class DocumentBuilderPool {

	private final DocumentBuilderFactory factory;

	private DocumentBuilderPool(DocumentBuilderFactory factory) {
		this.factory = factory;
	}

	/**
	 * Builders from factoryClass (null: the JAXP default) with the given features (feature name
	 * -&gt; Boolean; null: none).
	 */
	public static DocumentBuilderPool getInstance(String factoryClass, Map features) throws JAXPException {
		// Given a class name, JAXP loads that factory with the context class loader, since null is
		// passed as the loader.
		DocumentBuilderFactory f = factoryClass == null ? DocumentBuilderFactory.newInstance()
				: DocumentBuilderFactory.newInstance(factoryClass, null);
		f.setNamespaceAware(true);
		try {
			// A null map gives a null iterator, and the loop then does nothing; each value must be
			// a Boolean.
			for (Iterator it = features == null ? null : features.entrySet().iterator(); it != null && it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				f.setFeature((String) e.getKey(), ((Boolean) e.getValue()).booleanValue());
			}
		} catch (ParserConfigurationException e) {
			throw new JAXPException(e);
		}
		return new DocumentBuilderPool(f);
	}

	public Document parse(InputStream in) throws JAXPException, SAXException, IOException {
		try {
			return factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new JAXPException(e);
		}
	}
}
