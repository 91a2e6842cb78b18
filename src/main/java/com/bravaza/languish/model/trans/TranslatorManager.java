package com.bravaza.languish.model.trans;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the translators listed in <code>/translators.xml</code>, keeps the default one
 * and whether translation is enabled.
 */
public class TranslatorManager {
	// The attribute of the root telling if translation is enabled.
	private static final String ENABLED_ATTR = "enabled";

	// The attribute of the root naming the id of the default translator.
	private static final String DEFAULT_ATTR = "default";

	// The element describing one translator.
	private static final String TRANSLATOR_TAG = "translator";

	// The attributes of a translator: its id and its class.
	private static final String ID_ATTR = "id";
	private static final String CLASS_ATTR = "class";

	// The element giving one property to a translator, with its name and value.
	private static final String PROPERTY_TAG = "property";
	private static final String NAME_ATTR = "name";
	private static final String VALUE_ATTR = "value";

	private Translator defaultTranslator;
	private boolean isEnabled;

	public TranslatorManager() {
	}

	/**
	 * Returns the translator used for suggestions and translations.
	 */
	public Translator getDefaultTranslator() {
		return defaultTranslator;
	}

	/**
	 * Tells if translation is enabled.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Enables or disables translation.
	 */
	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	/**
	 * Reads the translators: each one is created from its class name and configured
	 * with its properties.
	 *
	 * @param in the stream of <code>translators.xml</code>.
	 * @throws IOException if the file cannot be read or a translator cannot be created.
	 */
	public void load(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations to keep external entities out.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);

			Element root = doc.getDocumentElement();
			isEnabled = Boolean.toString(true).equalsIgnoreCase(root.getAttribute(ENABLED_ATTR));
			String defaultId = root.getAttribute(DEFAULT_ATTR);

			NodeList list = doc.getElementsByTagName(TRANSLATOR_TAG);
			for (int iCnt = 0; iCnt < list.getLength(); iCnt++) {
				Element te = (Element) list.item(iCnt);
				Translator translator = (Translator) Class.forName(te.getAttribute(CLASS_ATTR)).newInstance();
				Properties prop = new Properties();
				NodeList props = te.getElementsByTagName(PROPERTY_TAG);
				for (int jCnt = 0; jCnt < props.getLength(); jCnt++) {
					Element pe = (Element) props.item(jCnt);
					prop.setProperty(pe.getAttribute(NAME_ATTR), pe.getAttribute(VALUE_ATTR));
				}
				translator.configure(prop);
				if (defaultId.equals(te.getAttribute(ID_ATTR))) {
					defaultTranslator = translator;
				}
			}
		} catch (Exception e) {
			if (e instanceof IOException) {
				throw (IOException) e;
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}
}
