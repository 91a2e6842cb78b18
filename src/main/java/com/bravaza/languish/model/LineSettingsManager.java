/*
 * Holds the rendering settings for table lines: a default style, a style for description lines, a
 * spell-mistake border colour, and an ordered list of pattern-filtered styles. It reads and writes
 * all of them as XML. getLineSettings(key, values) walks the list in order and returns the first
 * style whose filter accepts the key, falling back to the default style. load rebuilds every part
 * from a stream, and save writes the same attributes back, with colours as #rrggbb strings that
 * Color.decode reads again, so a saved file can be reloaded.
 */
package com.bravaza.languish.model;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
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

public class LineSettingsManager {
    /**
     * XML attribute and element names shared by load, readLS, save and writeLS; renaming one stops
     * files written with the old name from being read the same way.
     */
    private static final String MATCH_CASE_ATTR = "matchCase";
    private static final String EMPTY_CELLS_ATTR = "emptyCells";
    private static final String NEGATE_ATTR = "negate";
    private static final String PATTERN_ATTR = "pattern";
    private static final String BG_COLOR_ATTR = "bgColor";
    private static final String FG_COLOR_ATTR = "fgColor";
    private static final String SPELL_COLOR_ATTR = "spellColor";
    private static final String FONT_STYLE_ATTR = "fontStyle";
    private static final String FONT_SIZE_ATTR = "fontSize";
    private static final String FONT_NAME_ATTR = "fontName";
    private static final String DESCRIPTION_LS_TAG = "description";
    private static final String DEFAULT_LS_TAG = "default";
    private static final String PATTERN_LS_TAG = "patterned";


    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);
    public static final Color DEFAULT_FG = null;
    public static final Color DEFAULT_BG = Color.white;
    public static final Color DEFAULT_ODD_BG = new Color(240, 240, 255);
    public static final Color DEFAULT_SPELL_COLOR = Color.red;
    public static final Font DESCRIPTION_FONT = DEFAULT_FONT;
    public static final Color DESCRIPTION_FG = null;
    public static final Color DESCRIPTION_BG = new Color(228, 214, 214);
    /**
     * Pattern-filtered styles in priority order; every entry is a DefaultLineSettings, which
     * getLineSettings(String, String[]) relies on when it casts.
     */
    private ArrayList lsList;
    /**
     * The default and description styles are created once with a null filter and afterwards only
     * changed in place by their setters, so objects handed out by the getters reflect later
     * changes.
     */
    private DefaultLineSettings base = new DefaultLineSettings(null, DEFAULT_FONT, DEFAULT_FG, DEFAULT_BG);
    private DefaultLineSettings descr = new DefaultLineSettings(null, DESCRIPTION_FONT, DESCRIPTION_FG, DESCRIPTION_BG);
    private Color spellMistakeBorderColor = DEFAULT_SPELL_COLOR;

    //
    //  Constructor
    //

    public LineSettingsManager() {
        lsList = new ArrayList();
    }

    //
    //  Bean Property Getters/Setters
    //

    public Color getSpellMistakeBorderColor() {
        return spellMistakeBorderColor;
    }

    public void setSpellMistakeBorderColor(Color color) {
        // Null restores the default red, which is how load handles a missing spellColor attribute.
        spellMistakeBorderColor = (color == null ? DEFAULT_SPELL_COLOR : color);
    }

    public LineSettings getDefaultLineSettings() {
        return base;
    }

    /**
     * Copies each part into the existing base object; a null part resets that part to its
     * constant, so a style with no font goes back to Dialog plain 11.
     */
    public void setDefaultLineSettings(LineSettings ls) {
        if (ls.getFont() == null) base.setFont(DEFAULT_FONT);
        else base.setFont(ls.getFont());
        if (ls.getForeground() == null) base.setForeground(DEFAULT_FG);
        else base.setForeground(ls.getForeground());
        if (ls.getBackground() == null) base.setBackground(DEFAULT_BG);
        else base.setBackground(ls.getBackground());
    }

    public LineSettings getDescriptionLineSettings() {
        return descr;
    }

    /**
     * Same per-part fallback as setDefaultLineSettings, but to the description constants; for
     * example, a null background becomes (228, 214, 214).
     */
    public void setDescriptionLineSettings(LineSettings ls) {
        if (ls.getFont() == null) descr.setFont(DESCRIPTION_FONT);
        else descr.setFont(ls.getFont());
        if (ls.getForeground() == null) descr.setForeground(DESCRIPTION_FG);
        else descr.setForeground(ls.getForeground());
        if (ls.getBackground() == null) descr.setBackground(DESCRIPTION_BG);
        else descr.setBackground(ls.getBackground());
    }

    public List getLineSettings() {
        // ArrayList.clone is shallow, so adding or removing entries in the result leaves this
        // manager's list and order untouched.
        return (List) lsList.clone();
    }

    public void setLineSettings(List ls) {
        lsList.clear();
        // Each entry is rewrapped in a new DefaultLineSettings, so callers may pass any
        // LineSettings implementation and the list still holds only DefaultLineSettings.
        for (int iCnt = 0; iCnt < ls.size(); iCnt++) lsList.add(new DefaultLineSettings((LineSettings) ls.get(iCnt)));
    }

    //
    //  Misc. Methods
    //

    public LineSettings getLineSettings(String key, String[] values) {
        LineSettings toReturn = null;
        // The loop stops at the first accepted entry, so list order sets priority when several
        // patterns match.
        for (int iCnt = 0; toReturn == null && iCnt < lsList.size(); iCnt++) {
            DefaultLineSettings mls = (DefaultLineSettings) lsList.get(iCnt);
            boolean match = mls.getFilter().matches(key);
            // An empty-cells filter additionally needs at least one value that is null or blank.
            if (match && mls.getFilter().isOnlyEmptyCells()) {
                boolean empty = false;
                // The update clause tests values[jCnt] before incrementing, so values are checked
                // in turn until one is empty; for {"a", " "} the first pass gives false, the
                // second true, and match ends true. An empty array never sets empty, so such a
                // filter then never matches.
                for (int jCnt = 0; !empty && jCnt < values.length; empty = (values[jCnt] == null || values[jCnt].trim().length() == 0), jCnt++)
                    ;
                match = empty;
            }
            if (match) toReturn = mls;
        }
        // With no match, the default style object itself is returned.
        if (toReturn == null) toReturn = base;
        return toReturn;
    }

    //
    //  IO Methods
    //

    public void load(InputStream in) throws IOException {
        // The list is cleared before parsing, so a failed load leaves it empty or holding only
        // entries read before the error, while the other settings keep whatever was already set.
        lsList.clear();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of the parsed settings
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(in);
            // Only the root's spellColor attribute is read from it; the style elements are found
            // by tag name anywhere in the document.
            Element root = (Element) doc.getFirstChild();
            if (root != null) {
                String spell = root.getAttribute(SPELL_COLOR_ATTR);
                // getAttribute yields an empty string when the attribute is absent, so a missing
                // or blank value becomes null and resets the default colour.
                Color cspell = (spell != null && spell.trim().length() > 0) ? Color.decode(spell) : null;
                setSpellMistakeBorderColor(cspell);
            }
            NodeList nodes = doc.getElementsByTagName(DEFAULT_LS_TAG);
            // Only the first default element counts; with none, the current default style is kept.
            if (nodes.getLength() > 0) {
                setDefaultLineSettings(readLS((Element) nodes.item(0)));
            }
            nodes = doc.getElementsByTagName(DESCRIPTION_LS_TAG);
            if (nodes.getLength() > 0) {
                setDescriptionLineSettings(readLS((Element) nodes.item(0)));
            }
            nodes = doc.getElementsByTagName(PATTERN_LS_TAG);
            for (int iCnt = 0; iCnt < nodes.getLength(); iCnt++) {
                Element elem = (Element) nodes.item(iCnt);
                String pattern = elem.getAttribute(PATTERN_ATTR);
                String matchCase = elem.getAttribute(MATCH_CASE_ATTR);
                String emptyCells = elem.getAttribute(EMPTY_CELLS_ATTR);
                String negate = elem.getAttribute(NEGATE_ATTR);
                LineSettings ls = readLS(elem);
                // matchCase "true" in any letter case compiles the pattern with no flags; anything
                // else, including a missing attribute, makes it case-insensitive. Font and colours
                // from readLS are stored as read, possibly null, without the defaulting the
                // setters apply.
                DefaultLineSettings mls = new DefaultLineSettings(new Filter(null, Pattern.compile(pattern, ("true".equalsIgnoreCase(matchCase) ? 0 : Pattern.CASE_INSENSITIVE)), "true".equalsIgnoreCase(emptyCells), "true".equalsIgnoreCase(negate)), ls.getFont(), ls.getForeground(), ls.getBackground());
                lsList.add(mls);
            }
        } catch (Exception e) {
            // Parser, regex, number and colour errors become the cause of an IOException, so
            // callers handle one checked type.
            if (e instanceof IOException)
                throw (IOException) e;
            else {
                IOException ioe = new IOException();
                ioe.initCause(e);
                throw ioe;
            }
        }
    }

    /**
     * Builds a style with no filter from an element's attributes; any part whose attributes are
     * absent stays null.
     */
    private LineSettings readLS(Element elem) {
        Font font = null;
        String fontName = elem.getAttribute(FONT_NAME_ATTR);
        if (fontName != null && fontName.trim().length() > 0) {
            // Once a font name is present, fontSize and fontStyle must both be integers, or the
            // NumberFormatException ends the load.
            int fontSize = Integer.parseInt(elem.getAttribute(FONT_SIZE_ATTR));
            int fontStyle = Integer.parseInt(elem.getAttribute(FONT_STYLE_ATTR));
            font = new Font(fontName, fontStyle, fontSize);
        }

        String fgStr = elem.getAttribute(FG_COLOR_ATTR);
        String bgStr = elem.getAttribute(BG_COLOR_ATTR);
        Color fg = (fgStr == null || fgStr.trim().length() <= 0) ? null : Color.decode(fgStr);
        Color bg = (bgStr == null || bgStr.trim().length() <= 0) ? null : Color.decode(bgStr);
        return new DefaultLineSettings(font, fg, bg);
    }

    public void save(OutputStream out) throws IOException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.newDocument();
            Element root = doc.createElement("lineSettings");
            // Only red, green and blue are written, so a translucent colour reloads opaque.
            root.setAttribute(SPELL_COLOR_ATTR, encodeColor(getSpellMistakeBorderColor()));
            doc.appendChild(root);
            Element defs = doc.createElement(DEFAULT_LS_TAG);
            writeLS(defs, base);
            root.appendChild(defs);
            Element descr = doc.createElement(DESCRIPTION_LS_TAG);
            writeLS(descr, this.descr);
            root.appendChild(descr);

            // Patterned elements are written in list order, which load reads back in document
            // order, so match priority survives a round trip.
            for (int iCnt = 0; iCnt < lsList.size(); iCnt++) {
                DefaultLineSettings mls = (DefaultLineSettings) lsList.get(iCnt);
                Element ls = doc.createElement(PATTERN_LS_TAG);
                writeLS(ls, mls);
                ls.setAttribute(PATTERN_ATTR, mls.getFilter().getPattern().pattern());
                // Written under matchCase so that load's "true" check restores the same case
                // sensitivity.
                ls.setAttribute(MATCH_CASE_ATTR, mls.getFilter().isCaseSensitive() ? "true" : "false");
                ls.setAttribute(EMPTY_CELLS_ATTR, mls.getFilter().isOnlyEmptyCells() ? "true" : "false");
                ls.setAttribute(NEGATE_ATTR, mls.getFilter().isNegate() ? "true" : "false");
                root.appendChild(ls);
            }

            // A transformer made without a stylesheet copies the DOM to the stream unchanged.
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

    /**
     * Null parts write no attributes, matching readLS, which turns missing attributes back into
     * null; size and style go out as decimal integers for Integer.parseInt.
     */
    private void writeLS(Element defs, LineSettings ls) {
        if (ls.getFont() != null) {
            defs.setAttribute(FONT_NAME_ATTR, ls.getFont().getName());
            defs.setAttribute(FONT_SIZE_ATTR, "" + ls.getFont().getSize());
            defs.setAttribute(FONT_STYLE_ATTR, "" + ls.getFont().getStyle());
        }
        if (ls.getForeground() != null) {
            Color col = ls.getForeground();
            defs.setAttribute(FG_COLOR_ATTR, encodeColor(col));
        }

        if (ls.getBackground() != null) {
            Color col = ls.getBackground();
            defs.setAttribute(BG_COLOR_ATTR, encodeColor(col));
        }
    }

    private String encodeColor(Color col) {
        // For example red 255, green 10, blue 0 gives "#ff0a00", which Color.decode parses back to
        // the same colour.
        return "#" + toDiHex(col.getRed()) + toDiHex(col.getGreen()) + toDiHex(col.getBlue());
    }

    private String toDiHex(int num) {
        // Prefixing two zeros and keeping the last two characters pads to two digits: 10 gives
        // "000a" then "0a"; 255 gives "00ff" then "ff".
        String toReturn = "00" + Integer.toHexString(num);
        return toReturn.substring(toReturn.length() - 2);
    }
}
