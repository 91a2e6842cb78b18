/*
 * Converts between arrays of Filter and XML documents of filter elements under a filters root.
 * loadData parses the stream and turns each filter element, in document order, into a Filter with
 * readFilter. saveData builds a new document with one element per filter, written by writeFilter.
 * Both helpers are package-level, so the cell-editor bindings store their filters in this same
 * attribute form. Parse and write failures are rethrown through Util.toIOException.
 */
package com.bravaza.languish.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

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
            Document doc = Util.parseXml(in);
            NodeList nodes = doc.getElementsByTagName(FILTER_TAG);
            // getElementsByTagName finds filter elements at any depth, so the array has one slot
            // per such element, and a document with none gives an empty array.
            Filter[] toReturn = new Filter[nodes.getLength()];
            for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
                toReturn[iCnt] = readFilter((Element) nodes.item(iCnt));
            }
            return toReturn;
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    public void saveData(OutputStream out, Filter[] filters) throws IOException {
        try {
            Document doc = Util.newXmlDocument();
            Element root = doc.createElement(FILTERS_TAG);
            doc.appendChild(root);
            for (int iCnt = 0; iCnt < filters.length; iCnt++) {
                Element elem = doc.createElement(FILTER_TAG);
                writeFilter(elem, filters[iCnt]);
                root.appendChild(elem);
            }

            Util.writeXml(doc, out);
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    /** Reads the filter attributes of an element (also used for editor bindings). */
    static Filter readFilter(Element elem) {
        // getAttribute gives an empty string for a missing attribute, so hasAttribute is checked
        // to keep null for an unnamed filter; writeFilter then writes no name, and the null
        // survives a round trip.
        String name = elem.hasAttribute(NAME_ATTR) ? elem.getAttribute(NAME_ATTR) : null;
        // Case sensitivity lives only in the pattern flags: matchCase "true" in any letter case
        // compiles with no flags, and anything else, including a missing attribute, compiles with
        // CASE_INSENSITIVE. A malformed expression throws here, and loadData turns that into an
        // IOException.
        Pattern pattern = Pattern.compile(elem.getAttribute(PATTERN_ATTR), "true".equalsIgnoreCase(elem.getAttribute(MATCH_CASE_ATTR)) ? 0 : Pattern.CASE_INSENSITIVE);
        // Each flag is true only for the text "true" in any case, so "yes" or a missing attribute
        // gives false.
        return new Filter(name, pattern, "true".equalsIgnoreCase(elem.getAttribute(EMPTY_CELLS_ATTR)), "true".equalsIgnoreCase(elem.getAttribute(NEGATE_ATTR)));
    }

    /** Writes the filter as attributes of an element. */
    static void writeFilter(Element elem, Filter filter) {
        if (filter.getName() != null) elem.setAttribute(NAME_ATTR, filter.getName());
        elem.setAttribute(PATTERN_ATTR, filter.getPattern().pattern());
        // isCaseSensitive tests the CASE_INSENSITIVE flag, so this writes the inverse of that
        // flag, which readFilter maps back to the same flag.
        elem.setAttribute(MATCH_CASE_ATTR, filter.isCaseSensitive() ? "true" : "false");
        elem.setAttribute(EMPTY_CELLS_ATTR, filter.isOnlyEmptyCells() ? "true" : "false");
        elem.setAttribute(NEGATE_ATTR, filter.isNegate() ? "true" : "false");
    }
}
