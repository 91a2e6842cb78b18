package com.bravaza.languish.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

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
 * Reads and writes saved filters (filters.xml, stats.xml):
 * <code>&lt;filters&gt;&lt;filter name=".." pattern=".." matchCase=".." emptyCells=".." negate=".."/&gt;&lt;/filters&gt;</code>.
 */
public class FilterDataManager {
    private static final String FILTERS_TAG = "filters";
    private static final String FILTER_TAG = "filter";
    private static final String NAME_ATTR = "name";
    private static final String PATTERN_ATTR = "pattern";
    private static final String MATCH_CASE_ATTR = "matchCase";
    private static final String EMPTY_CELLS_ATTR = "emptyCells";
    private static final String NEGATE_ATTR = "negate";

    public Filter[] loadData(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of the parsed filters
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(in);
            NodeList nodes = doc.getElementsByTagName(FILTER_TAG);
            Filter[] toReturn = new Filter[nodes.getLength()];
            for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
                toReturn[iCnt] = readFilter((Element) nodes.item(iCnt));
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

    public void saveData(OutputStream out, Filter[] filters) throws IOException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.newDocument();
            Element root = doc.createElement(FILTERS_TAG);
            doc.appendChild(root);
            for (int iCnt = 0; iCnt < filters.length; iCnt++) {
                Element elem = doc.createElement(FILTER_TAG);
                writeFilter(elem, filters[iCnt]);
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

    /** Reads the filter attributes of an element (also used for editor bindings). */
    static Filter readFilter(Element elem) {
        String name = elem.hasAttribute(NAME_ATTR) ? elem.getAttribute(NAME_ATTR) : null;
        Pattern pattern = Pattern.compile(elem.getAttribute(PATTERN_ATTR), "true".equalsIgnoreCase(elem.getAttribute(MATCH_CASE_ATTR)) ? 0 : Pattern.CASE_INSENSITIVE);
        return new Filter(name, pattern, "true".equalsIgnoreCase(elem.getAttribute(EMPTY_CELLS_ATTR)), "true".equalsIgnoreCase(elem.getAttribute(NEGATE_ATTR)));
    }

    /** Writes the filter as attributes of an element. */
    static void writeFilter(Element elem, Filter filter) {
        if (filter.getName() != null) elem.setAttribute(NAME_ATTR, filter.getName());
        elem.setAttribute(PATTERN_ATTR, filter.getPattern().pattern());
        elem.setAttribute(MATCH_CASE_ATTR, filter.isCaseSensitive() ? "true" : "false");
        elem.setAttribute(EMPTY_CELLS_ATTR, filter.isOnlyEmptyCells() ? "true" : "false");
        elem.setAttribute(NEGATE_ATTR, filter.isNegate() ? "true" : "false");
    }
}
