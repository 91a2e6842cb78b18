package com.bravaza.languish.model;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class Util {
	static Class keyEventClass;
	static Class utilClass;

	public static Locale parseLocale(String localeName) {
		Locale toReturn;
		StringTokenizer parser = new StringTokenizer(localeName, "_");
		String language = parser.nextToken();
		if (!parser.hasMoreTokens()) {
			toReturn = new Locale(language);
		} else {
			String country = parser.nextToken();
			if (!parser.hasMoreTokens()) {
				toReturn = new Locale(language, country);
			} else {
				toReturn = new Locale(language, country, parser.nextToken());
			}
		}
		return toReturn;
	}

	public static String getText(ResourceModel model, int source, Locale language) {
		if (language == null) {
			return model.getValue(source);
		} else {
			String toReturn = model.getValue(source, language);
			if (toReturn == null || toReturn.trim().length() == 0) {
				// No text for this locale, fall back to a less specific one
				if (language.getVariant().length() > 0) {
					return getText(model, source, new Locale(language.getLanguage(), language.getCountry()));
				} else if (language.getCountry().length() > 0) {
					return getText(model, source, new Locale(language.getLanguage()));
				} else {
					return getText(model, source, null);
				}
			} else {
				return toReturn;
			}
		}
	}

	public static String computeTextFromKeyStroke(KeyStroke value) {
		KeyStroke accelerator = value;
		String acceleratorText = "";
		if (accelerator != null) {
			int modifiers = accelerator.getModifiers();
			if (modifiers > 0) {
				if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0)
					acceleratorText += "alt ";
				if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0)
					acceleratorText += "control ";
				if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0)
					acceleratorText += "shift ";
			}
			int keyCode = accelerator.getKeyCode();
			String descr = null;
			Field[] fields;
			if (keyEventClass == null) {
				fields = (keyEventClass = classForName("java.awt.event.KeyEvent")).getDeclaredFields();
			} else {
				fields = keyEventClass.getDeclaredFields();
			}
			for (int iCnt = 0; descr == null && iCnt < fields.length; iCnt++) {
				int mod = fields[iCnt].getModifiers();
				if (Modifier.isFinal(mod) && Modifier.isStatic(mod) && fields[iCnt].getName().startsWith("VK_")) {
					// It is a final constant field starting with VK_.
					try {
						if (keyCode == fields[iCnt].getInt(null)) {
							descr = fields[iCnt].getName().substring(3);
						}
					} catch (IllegalAccessException ex) {
						Logger.getLogger((utilClass == null ? (utilClass = classForName("com.bravaza.languish.model.Util")) : utilClass).getName()).log(Level.WARNING, "Error accessing field ["
								+ fields[iCnt].getName() + "]", ex);
					}
				}
			}
			if (descr != null) {
				acceleratorText += descr;
			} else {
				if (keyCode != KeyEvent.VK_UNDEFINED) {
					acceleratorText += KeyEvent.getKeyText(keyCode);
				} else {
					acceleratorText += accelerator.getKeyChar();
				}
			}
		}
		return acceleratorText;
	}

	/**
	 * Changes the case of the text to match 
	 * the case of modelString
	 * If modelString is all lower case make the text all lower case.
	 * If modelString is all upper case make the text all upper case.
	 * If modelString orginal case is mixed case the first letter will make the text that case. 
	 * The other letters will all be lowercase
	 */
	public static String matchCase(String text, String modelString) {

		if (modelString.toLowerCase().equals(modelString)) {
			text = text.toLowerCase();
		} else if (modelString.toUpperCase().equals(modelString)) {
			text = text.toUpperCase();
		} else if (Character.isUpperCase(modelString.charAt(0))) {
			text = Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase();
		}
		
		return text;
	}
	
	/**
	 * Loads the named class, reporting a missing class
	 * as a NoClassDefFoundError instead of a checked exception.
	 * 
	 * @param s
	 * @return Class of class
	 */
    static Class classForName(String s) {
    	try {
    		   return Class.forName(s);
    	} catch (ClassNotFoundException ex) {
    		   throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    	}
    }

    /**
     * Parses the XML data files of the model, keeping external entities and
     * DTDs out.
     */
    static Document parseXml(InputStream in) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setExpandEntityReferences(false);
        return dbf.newDocumentBuilder().parse(in);
    }

    /** A new, empty XML document. */
    static Document newXmlDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /** Writes the XML document. */
    static void writeXml(Document doc, OutputStream out) throws Exception {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
    }

    /** The exception as an IOException, wrapped unless it is one. */
    static IOException toIOException(Exception e) {
        if (e instanceof IOException) return (IOException) e;
        IOException ioe = new IOException();
        ioe.initCause(e);
        return ioe;
    }
}
