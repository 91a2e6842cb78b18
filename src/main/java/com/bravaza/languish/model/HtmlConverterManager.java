/*
 * Holds an entity table and the user's conversion settings, and uses them to convert text in both
 * directions. loadCharacters fills the char-to-entity and entity-to-char maps and the longest
 * entity length. convert and reverseConvertFull read those maps, so until the table is loaded both
 * return the text unchanged. load and save read and write the enabled and show-special flags and
 * the two pattern lists, which matchesCriteria applies to a key. Each loader replaces its state
 * from one document and rethrows failures through Util.toIOException.
 */
package com.bravaza.languish.model;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Converts between special characters and their HTML entities, for the
 * values whose key matches the criteria (every match pattern, no "no match"
 * pattern). The entity table comes from htmlSpecialChars.xml
 * (<code>&lt;htmlChars&gt;&lt;char code="&amp;amp;eacute;" char=".."/&gt;&lt;/htmlChars&gt;</code>),
 * the settings from htmlConvConf.xml
 * (<code>&lt;htmlConverter enabled=".." showSpecial=".."&gt;&lt;matches pattern=".." matchCase=".."/&gt;&lt;noMatches ../&gt;&lt;/htmlConverter&gt;</code>).
 */
public class HtmlConverterManager {
    private static final String ROOT_TAG = "htmlConverter";
    private static final String ENABLED_ATTR = "enabled";
    private static final String SHOW_SPECIAL_ATTR = "showSpecial";
    private static final String MATCHES_TAG = "matches";
    private static final String NO_MATCHES_TAG = "noMatches";
    private static final String PATTERN_ATTR = "pattern";
    private static final String MATCH_CASE_ATTR = "matchCase";
    private static final String CHAR_TAG = "char";
    private static final String CODE_ATTR = "code";
    private static final String CHAR_ATTR = "char";

    private boolean enabled;
    private boolean showSpecialChars;
    /**
     * Both pattern lists start empty, so before load matchesCriteria accepts every non-null key.
     */
    private Pattern[] matchList = new Pattern[0];
    private Pattern[] nomatchList = new Pattern[0];
    private ConvPair[] pairs = new ConvPair[0];
    private HashMap charToCode = new HashMap();
    private HashMap codeToChar = new HashMap();
    /**
     * Length of the longest entity, counting the ampersand and the semicolon; it stays 0 until
     * loadCharacters runs, and while it is 0 reverseConvertFull converts nothing.
     */
    private int maxCodeLength;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the table and find show values with their entities converted. */
    public boolean isShowSpecialChars() {
        return showSpecialChars;
    }

    public void setShowSpecialChars(boolean showSpecialChars) {
        this.showSpecialChars = showSpecialChars;
    }

    public Pattern[] getMatchPatterns() {
        // The array is cloned so callers can't change the manager's lists; the Pattern objects are
        // shared, which is harmless because patterns are immutable.
        return (Pattern[]) matchList.clone();
    }

    public void setMatchPatterns(Pattern[] list) {
        matchList = (Pattern[]) list.clone();
    }

    public Pattern[] getNoMatchPatterns() {
        return (Pattern[]) nomatchList.clone();
    }

    public void setNoMatchPatterns(Pattern[] list) {
        nomatchList = (Pattern[]) list.clone();
    }

    public ConvPair[] getConversionPairs() {
        return (ConvPair[]) pairs.clone();
    }

    /** Whether the key matches every match pattern and no "no match" pattern. */
    public boolean matchesCriteria(String key) {
        // A null key fails at once; otherwise each loop stops at the first pattern that fails.
        // Each pattern must match the whole key. Example: with matches ".*\.title" and no-match
        // "menu\..*", "menu.title" passes the first loop and fails the second, giving false, while
        // "help.title" gives true.
        boolean toReturn = key != null;
        for (int iCnt = 0; toReturn && iCnt < matchList.length; iCnt++) {
            toReturn = matchList[iCnt].matcher(key).matches();
        }
        for (int iCnt = 0; toReturn && iCnt < nomatchList.length; iCnt++) {
            toReturn = !nomatchList[iCnt].matcher(key).matches();
        }
        return toReturn;
    }

    /** Replaces the special characters of the text by their entities. */
    public String convert(String text) {
        StringBuffer toReturn = new StringBuffer(text.length());
        for (int iCnt = 0; iCnt < text.length(); iCnt++) {
            // Each char is looked up alone as a one-character string, so only table entries whose
            // char is a single character ever apply. Example: with the pair "&eacute;" and "é",
            // "café" becomes "caf&eacute;".
            String code = (String) charToCode.get(text.substring(iCnt, iCnt + 1));
            if (code != null) toReturn.append(code);
            else toReturn.append(text.charAt(iCnt));
        }
        return toReturn.toString();
    }

    /** Replaces the known entities of the text by their characters. */
    public String reverseConvert(String text) {
        return reverseConvertFull(text).getResult();
    }

    /**
     * Replaces the known entities of the text by their characters, and gives
     * the places of the result that changed: a Point per character, x its
     * offset, y its length.
     */
    public ConversionInfo reverseConvertFull(String text) {
        StringBuffer result = new StringBuffer(text.length());
        ArrayList changes = new ArrayList();
        int iCnt = 0;
        while (iCnt < text.length()) {
            String ch = null;
            // end is the first ';' at or after an '&', or -1 when there is none or the current
            // char is not '&'.
            int end = text.charAt(iCnt) == '&' ? text.indexOf(';', iCnt) : -1;
            // end - iCnt is the candidate's length minus one, so the map is consulted only for
            // candidates no longer than the longest entity. Example: if the longest entity is
            // "&eacute;" (8 chars), a candidate at 0 ending at 7 passes, since 7 < 8.
            if (end > iCnt && end - iCnt < maxCodeLength) {
                ch = (String) codeToChar.get(text.substring(iCnt, end + 1));
            }
            if (ch != null) {
                // x is the offset in the result, not in the input. Example: "caf&eacute; &amp;"
                // gives "café &" with Points (3,1) and (5,1), provided both entities are in the
                // table.
                changes.add(new Point(result.length(), ch.length()));
                result.append(ch);
                iCnt = end + 1;
            } else {
                // An unknown or unterminated entity is copied one char at a time, so "&foo;" stays
                // as it is and scanning resumes right after the '&'.
                result.append(text.charAt(iCnt));
                iCnt++;
            }
        }
        return new ConversionInfo(result.toString(), changes);
    }

    /** Reads the table of entities and characters. */
    public void loadCharacters(InputStream in) throws IOException {
        try {
            Document doc = Util.parseXml(in);
            NodeList nodes = doc.getElementsByTagName(CHAR_TAG);
            // The new pairs replace the old ones only after every element has been read, while the
            // maps and maxCodeLength are cleared here and refilled as the loop goes.
            ConvPair[] npairs = new ConvPair[nodes.getLength()];
            charToCode.clear();
            codeToChar.clear();
            maxCodeLength = 0;
            for (int iCnt = 0; iCnt < npairs.length; iCnt++) {
                Element elem = (Element) nodes.item(iCnt);
                npairs[iCnt] = new ConvPair(elem.getAttribute(CODE_ATTR), elem.getAttribute(CHAR_ATTR));
                // When two entries share a character, the later one wins in charToCode, and
                // likewise for shared entities in codeToChar; the pairs array keeps both entries.
                charToCode.put(npairs[iCnt].getSpecialChar(), npairs[iCnt].getHtmlCode());
                codeToChar.put(npairs[iCnt].getHtmlCode(), npairs[iCnt].getSpecialChar());
                maxCodeLength = Math.max(maxCodeLength, npairs[iCnt].getHtmlCode().length());
            }
            pairs = npairs;
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    /** Reads the user's settings. */
    public void load(InputStream in) throws IOException {
        try {
            Document doc = Util.parseXml(in);
            Element root = doc.getDocumentElement();
            // Each flag is true only for the text "true" in any letter case, so a missing
            // attribute gives false.
            enabled = "true".equalsIgnoreCase(root.getAttribute(ENABLED_ATTR));
            showSpecialChars = "true".equalsIgnoreCase(root.getAttribute(SHOW_SPECIAL_ATTR));
            // Elements are found at any depth, in document order; an absent list gives an empty
            // array, which matchesCriteria treats as imposing no condition.
            matchList = readPatterns(doc.getElementsByTagName(MATCHES_TAG));
            nomatchList = readPatterns(doc.getElementsByTagName(NO_MATCHES_TAG));
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    /** Writes the user's settings. */
    public void save(OutputStream out) throws IOException {
        try {
            Document doc = Util.newXmlDocument();
            Element root = doc.createElement(ROOT_TAG);
            root.setAttribute(ENABLED_ATTR, enabled ? "true" : "false");
            root.setAttribute(SHOW_SPECIAL_ATTR, showSpecialChars ? "true" : "false");
            doc.appendChild(root);
            writePatterns(doc, root, MATCHES_TAG, matchList);
            writePatterns(doc, root, NO_MATCHES_TAG, nomatchList);

            Util.writeXml(doc, out);
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    private Pattern[] readPatterns(NodeList nodes) {
        Pattern[] toReturn = new Pattern[nodes.getLength()];
        for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
            Element elem = (Element) nodes.item(iCnt);
            // A matchCase of "true" compiles a case-sensitive pattern; any other value, or none,
            // compiles with CASE_INSENSITIVE.
            toReturn[iCnt] = Pattern.compile(elem.getAttribute(PATTERN_ATTR), "true".equalsIgnoreCase(elem.getAttribute(MATCH_CASE_ATTR)) ? 0 : Pattern.CASE_INSENSITIVE);
        }
        return toReturn;
    }

    private void writePatterns(Document doc, Element root, String tag, Pattern[] list) {
        for (int iCnt = 0; iCnt < list.length; iCnt++) {
            Element elem = doc.createElement(tag);
            elem.setAttribute(PATTERN_ATTR, list[iCnt].pattern());
            // matchCase is written as the inverse of the CASE_INSENSITIVE flag, the form
            // readPatterns reads back; no other flag is stored.
            elem.setAttribute(MATCH_CASE_ATTR, (list[iCnt].flags() & Pattern.CASE_INSENSITIVE) == 0 ? "true" : "false");
            root.appendChild(elem);
        }
    }

    /**
     * An entity and its character.
     */
    public static class ConvPair {
        private String htmlCode;
        private String specialChar;

        public ConvPair(String htmlCode, String specialChar) {
            this.htmlCode = htmlCode;
            this.specialChar = specialChar;
        }

        public String getHtmlCode() {
            return htmlCode;
        }

        public String getSpecialChar() {
            return specialChar;
        }
    }

    /**
     * The result of a conversion and the places that changed (Points:
     * x offset, y length).
     */
    public static class ConversionInfo {
        private String result;
        /**
         * Points in the order their characters appear in the result, as reverseConvertFull
         * produced them.
         */
        private List changePoints;

        public ConversionInfo(String result, List changePoints) {
            this.result = result;
            this.changePoints = changePoints;
        }

        public String getResult() {
            return result;
        }

        public List getChangePoints() {
            return changePoints;
        }
    }
}
