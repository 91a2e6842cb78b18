package com.bravaza.languish.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of the parsed data
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(in);
            NodeList nodes = doc.getElementsByTagName(INS_CHAR_TAG);
            InsCharData[] toReturn = new InsCharData[nodes.getLength()];
            for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
                Element elem = (Element) nodes.item(iCnt);
                String key = elem.getAttribute(KEY_ATTR);
                KeyStroke ks = key.trim().length() > 0 ? KeyStroke.getKeyStroke(key) : null;
                toReturn[iCnt] = new InsCharData(elem.getAttribute(CHARS_ATTR), ks);
            }
            return toReturn;
        } catch (Exception e) {
            if (e instanceof IOException)
                throw (IOException) e;
            else {
                IOException ioe = new IOException();
                ioe.initCause(e);
                throw ioe;
            }
        }
    }

    public void saveData(OutputStream out, InsCharData[] data) throws IOException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.newDocument();
            Element root = doc.createElement(ROOT_TAG);
            doc.appendChild(root);
            for (int iCnt = 0; iCnt < data.length; iCnt++) {
                Element elem = doc.createElement(INS_CHAR_TAG);
                elem.setAttribute(CHARS_ATTR, data[iCnt].getChars());
                // KeyStroke.toString() is read back by KeyStroke.getKeyStroke(String)
                if (data[iCnt].getKeyStroke() != null) elem.setAttribute(KEY_ATTR, data[iCnt].getKeyStroke().toString());
                root.appendChild(elem);
            }

            Transformer trans = TransformerFactory.newInstance().newTransformer();
            trans.transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            if (e instanceof IOException)
                throw (IOException) e;
            else {
                IOException ioe = new IOException();
                ioe.initCause(e);
                throw ioe;
            }
        }
    }
}
