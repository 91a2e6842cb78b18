/*
 * Converts between arrays of InsCharData and XML documents of insChar elements under an insChars
 * root. loadData reads each element's chars and optional key, in document order, into an
 * InsCharData. saveData writes each entry back, leaving out the key attribute when there is no key
 * stroke, so that loadData reads it back as null. Failures are rethrown through
 * Util.toIOException.
 */
package com.bravaza.languish.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.KeyStroke;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the insert-character definitions (insChar.xml,
 * usersInsChar.xml): <code>&lt;insChars&gt;&lt;insChar chars=".." key="alt E"/&gt;&lt;/insChars&gt;</code>,
 * the key in <code>KeyStroke.getKeyStroke(String)</code> syntax, optional.
 */
public class InsCharDataManager {
    private static final String ROOT_TAG = "insChars";
    private static final String INS_CHAR_TAG = "insChar";
    private static final String CHARS_ATTR = "chars";
    private static final String KEY_ATTR = "key";

    public InsCharData[] loadData(InputStream in) throws IOException {
        try {
            Document doc = Util.parseXml(in);
            NodeList nodes = doc.getElementsByTagName(INS_CHAR_TAG);
            // Elements are found at any depth, so a document without insChar elements gives an
            // empty array.
            InsCharData[] toReturn = new InsCharData[nodes.getLength()];
            for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
                Element elem = (Element) nodes.item(iCnt);
                String key = elem.getAttribute(KEY_ATTR);
                // A missing or blank key gives no key stroke. KeyStroke.getKeyStroke(String)
                // returns null for text it can't parse, so a malformed key also ends as null
                // instead of failing the load.
                KeyStroke ks = key.trim().length() > 0 ? KeyStroke.getKeyStroke(key) : null;
                // getAttribute gives an empty string when chars is missing, so every entry gets
                // non-null chars.
                toReturn[iCnt] = new InsCharData(elem.getAttribute(CHARS_ATTR), ks);
            }
            return toReturn;
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    public void saveData(OutputStream out, InsCharData[] data) throws IOException {
        try {
            Document doc = Util.newXmlDocument();
            Element root = doc.createElement(ROOT_TAG);
            doc.appendChild(root);
            for (int iCnt = 0; iCnt < data.length; iCnt++) {
                Element elem = doc.createElement(INS_CHAR_TAG);
                elem.setAttribute(CHARS_ATTR, data[iCnt].getChars());
                // KeyStroke.toString() is read back by KeyStroke.getKeyStroke(String)
                if (data[iCnt].getKeyStroke() != null) elem.setAttribute(KEY_ATTR, data[iCnt].getKeyStroke().toString());
                root.appendChild(elem);
            }

            Util.writeXml(doc, out);
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }
}
