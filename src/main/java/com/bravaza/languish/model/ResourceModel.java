package com.bravaza.languish.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The model of a resource bundle: the base file <code>basename.properties</code>
 * holds the default language, each <code>basename_locale.properties</code> beside
 * it one locale. The rows follow the base file: keys, comment lines (description
 * keys, whose key is the comment line) and blank lines. A key row has a default
 * value and, per locale, a value and a description (the comment lines above the
 * key in the locale file).
 */
public class ResourceModel {
    private static final String PROPERTIES_FILE_END = ".properties";
    /** Suffix of a locale file name: language, country, variant. */
    private static final String LOCALE_PATTERN = "[a-z]{2,3}(_([A-Z]{2}|[0-9]{3})(_\\w+)?)?";

    private String basename;
    private String encoding;
    private boolean escapeChars;
    private List escapeCharsExceptions;
    /** The rows (Row), in the order of the base file. */
    private ArrayList rows = new ArrayList();
    /** The locales of the bundle, without the default language. */
    private ArrayList locales = new ArrayList();
    /** Locales removed since the bundle was read: their files are deleted on save. */
    private ArrayList removedLocales = new ArrayList();
    /** Modification time (Long) of every file read or saved, by path. */
    private HashMap fileTimes = new HashMap();
    private ArrayList listeners = new ArrayList();

    /**
     * Reads the bundle.
     *
     * @param basename the path of the base file without <code>.properties</code>
     * @param encoding the encoding of the files
     * @param escapeChars whether to write characters outside ASCII as \\uXXXX
     * @param escapeCharsExceptions the characters (Character) never escaped
     */
    public ResourceModel(String basename, String encoding, boolean escapeChars,
            List escapeCharsExceptions) throws IOException {
        this.basename = basename;
        this.encoding = encoding;
        this.escapeChars = escapeChars;
        this.escapeCharsExceptions = escapeCharsExceptions;

        File base = new File(basename + PROPERTIES_FILE_END);
        rows = readRows(base);
        fileTimes.put(base.getAbsolutePath(), Long.valueOf(base.lastModified()));

        String prefix = new File(basename).getName() + "_";
        File[] files = base.getAbsoluteFile().getParentFile().listFiles();
        ArrayList localeFiles = new ArrayList();
        for (int iCnt = 0; files != null && iCnt < files.length; iCnt++) {
            String name = files[iCnt].getName();
            if (files[iCnt].isFile() && name.startsWith(prefix) && name.endsWith(PROPERTIES_FILE_END)) {
                String suffix = name.substring(prefix.length(), name.length() - PROPERTIES_FILE_END.length());
                if (suffix.matches(LOCALE_PATTERN)) {
                    localeFiles.add(suffix);
                }
            }
        }
        Collections.sort(localeFiles);
        for (int iCnt = 0; iCnt < localeFiles.size(); iCnt++) {
            Locale locale = Util.parseLocale((String) localeFiles.get(iCnt));
            locales.add(locale);
            readLocale(locale, getFile(locale));
        }
    }

    //
    // Reading
    //

    /** Reads the rows of a file: keys, comment lines and blank lines. */
    private ArrayList readRows(File file) throws IOException {
        ArrayList lines = new ArrayList();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), encoding));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }

        ArrayList toReturn = new ArrayList();
        for (int iCnt = 0; iCnt < lines.size(); iCnt++) {
            String line = skipWhiteSpace((String) lines.get(iCnt));
            if (line.length() == 0) {
                toReturn.add(new Row(""));
            } else if (line.charAt(0) == '#' || line.charAt(0) == '!') {
                toReturn.add(new Row((String) lines.get(iCnt)));
            } else {
                // A logical line goes on while a line ends with an odd number of backslashes
                StringBuffer logical = new StringBuffer(line);
                while (isContinued(logical)) {
                    logical.setLength(logical.length() - 1);
                    if (++iCnt >= lines.size()) break;
                    logical.append(skipWhiteSpace((String) lines.get(iCnt)));
                }
                toReturn.add(parseEntry(logical.toString()));
            }
        }
        return toReturn;
    }

    /** Reads the values and descriptions of a locale file into the rows. */
    private void readLocale(Locale locale, File file) throws IOException {
        ArrayList lines = readRows(file);
        HashMap index = getKeyIndex();
        StringBuffer descr = null;
        for (int iCnt = 0; iCnt < lines.size(); iCnt++) {
            Row line = (Row) lines.get(iCnt);
            if (line.isComment()) {
                // "# text" gives the description line "text"
                String text = skipWhiteSpace(line.key).substring(1);
                if (text.startsWith(" ")) text = text.substring(1);
                if (descr == null) descr = new StringBuffer(text);
                else descr.append('\n').append(text);
            } else if (!line.isEmptyLine()) {
                Integer row = (Integer) index.get(line.key);
                if (row == null) {
                    // A key missing in the base file is added at the end
                    rows.add(new Row(line.key));
                    row = Integer.valueOf(rows.size() - 1);
                    index.put(line.key, row);
                }
                Row target = (Row) rows.get(row.intValue());
                target.values.put(locale, line.value);
                if (descr != null) {
                    target.descriptions.put(locale, descr.toString());
                    descr = null;
                }
            }
        }
        fileTimes.put(file.getAbsolutePath(), Long.valueOf(file.lastModified()));
    }

    private static String skipWhiteSpace(String line) {
        int iCnt = 0;
        while (iCnt < line.length() && (line.charAt(iCnt) == ' ' || line.charAt(iCnt) == '\t'
                || line.charAt(iCnt) == '\f')) {
            iCnt++;
        }
        return line.substring(iCnt);
    }

    private static boolean isContinued(StringBuffer line) {
        int count = 0;
        for (int iCnt = line.length() - 1; iCnt >= 0 && line.charAt(iCnt) == '\\'; iCnt--) {
            count++;
        }
        return count % 2 == 1;
    }

    /**
     * Splits a logical line into key and value: the key ends at the first
     * unescaped '=', ':' or blank; blanks and one '=' or ':' follow.
     */
    private static Row parseEntry(String line) {
        int len = line.length();
        int keyLen = 0;
        int valueStart = len;
        boolean hasSep = false;
        boolean backslash = false;
        while (keyLen < len) {
            char c = line.charAt(keyLen);
            if ((c == '=' || c == ':') && !backslash) {
                valueStart = keyLen + 1;
                hasSep = true;
                break;
            } else if ((c == ' ' || c == '\t' || c == '\f') && !backslash) {
                valueStart = keyLen + 1;
                break;
            }
            backslash = c == '\\' && !backslash;
            keyLen++;
        }
        while (valueStart < len) {
            char c = line.charAt(valueStart);
            if (c != ' ' && c != '\t' && c != '\f') {
                if (!hasSep && (c == '=' || c == ':')) {
                    hasSep = true;
                } else {
                    break;
                }
            }
            valueStart++;
        }
        Row row = new Row(unescape(line.substring(0, keyLen)));
        row.value = unescape(line.substring(valueStart));
        return row;
    }

    private static String unescape(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int iCnt = 0; iCnt < text.length(); iCnt++) {
            char c = text.charAt(iCnt);
            if (c != '\\' || iCnt == text.length() - 1) {
                sb.append(c);
                continue;
            }
            c = text.charAt(++iCnt);
            if (c == 'u' && iCnt + 4 < text.length()) {
                try {
                    sb.append((char) Integer.parseInt(text.substring(iCnt + 1, iCnt + 5), 16));
                    iCnt += 4;
                    continue;
                } catch (NumberFormatException nfe) {
                    // Not an escape: keep the text
                }
            }
            if (c == 't') sb.append('\t');
            else if (c == 'n') sb.append('\n');
            else if (c == 'r') sb.append('\r');
            else if (c == 'f') sb.append('\f');
            else sb.append(c);
        }
        return sb.toString();
    }

    //
    // Writing
    //

    /**
     * Writes the base file and every locale file, keeping the order of the rows,
     * the comments and the blank lines. The files of removed locales are deleted.
     *
     * @param saveNewLineCharacters true to write a new line in a value as \n,
     *        false to write it as \n followed by a line continuation
     */
    public synchronized void save(boolean saveNewLineCharacters) throws IOException {
        String lineSep = System.getProperty("line.separator");
        CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
        StringBuffer base = new StringBuffer();
        StringBuffer[] texts = new StringBuffer[locales.size()];
        // A locale file gets one blank line where the base file has blank lines between its entries
        boolean[] blank = new boolean[locales.size()];
        for (int iCnt = 0; iCnt < texts.length; iCnt++) {
            texts[iCnt] = new StringBuffer();
        }

        for (int iCnt = 0; iCnt < rows.size(); iCnt++) {
            Row row = (Row) rows.get(iCnt);
            if (row.isEmptyLine()) {
                base.append(lineSep);
                for (int jCnt = 0; jCnt < texts.length; jCnt++) {
                    blank[jCnt] = texts[jCnt].length() > 0;
                }
            } else if (row.isComment()) {
                base.append(escape(row.key, false, false, true, lineSep, encoder)).append(lineSep);
            } else {
                String key = escape(row.key, true, true, false, lineSep, encoder);
                base.append(key).append('=').append(escape(row.value, false, saveNewLineCharacters,
                        false, lineSep, encoder)).append(lineSep);
                for (int jCnt = 0; jCnt < texts.length; jCnt++) {
                    Locale locale = (Locale) locales.get(jCnt);
                    String value = (String) row.values.get(locale);
                    if (value == null || value.length() == 0) continue;
                    if (blank[jCnt]) texts[jCnt].append(lineSep);
                    blank[jCnt] = false;
                    String descr = (String) row.descriptions.get(locale);
                    if (descr != null && descr.length() > 0) {
                        String[] descrLines = descr.split("\r\n|\r|\n");
                        for (int zCnt = 0; zCnt < descrLines.length; zCnt++) {
                            texts[jCnt].append(descrLines[zCnt].length() == 0 ? "#" : "# ");
                            texts[jCnt].append(escape(descrLines[zCnt], false, false, true, lineSep,
                                    encoder)).append(lineSep);
                        }
                    }
                    texts[jCnt].append(key).append('=').append(escape(value, false,
                            saveNewLineCharacters, false, lineSep, encoder)).append(lineSep);
                }
            }
        }

        fileTimes.clear();
        writeFile(new File(basename + PROPERTIES_FILE_END), base.toString());
        for (int iCnt = 0; iCnt < texts.length; iCnt++) {
            writeFile(getFile((Locale) locales.get(iCnt)), texts[iCnt].toString());
        }
        for (int iCnt = 0; iCnt < removedLocales.size(); iCnt++) {
            File file = getFile((Locale) removedLocales.get(iCnt));
            if (file.exists() && !file.delete()) {
                throw new IOException(file.getPath());
            }
        }
        removedLocales.clear();
    }

    private void writeFile(File file, String text) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
        fileTimes.put(file.getAbsolutePath(), Long.valueOf(file.lastModified()));
    }

    /**
     * Escapes a key, a value or a comment in the .properties syntax.
     * Comments only get \\uXXXX for characters the encoding lacks.
     */
    private String escape(String text, boolean isKey, boolean saveNewLineCharacters,
            boolean isComment, String lineSep, CharsetEncoder encoder) {
        StringBuffer sb = new StringBuffer(text.length());
        boolean lineStart = true;
        for (int iCnt = 0; iCnt < text.length(); iCnt++) {
            char c = text.charAt(iCnt);
            boolean wasLineStart = lineStart;
            lineStart = false;
            if (isComment) {
                if (!encoder.canEncode(c)) appendUnicode(sb, c);
                else sb.append(c);
                continue;
            }
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\n':
                sb.append("\\n");
                if (!saveNewLineCharacters && iCnt < text.length() - 1) {
                    sb.append('\\').append(lineSep);
                    lineStart = true;
                }
                break;
            case ' ':
                sb.append(isKey || wasLineStart ? "\\ " : " ");
                break;
            case '=':
            case ':':
            case '#':
            case '!':
                if (isKey) sb.append('\\');
                sb.append(c);
                break;
            default:
                if (c < 0x20 || (c > 0x7e && escapeChars
                        && !escapeCharsExceptions.contains(Character.valueOf(c)))
                        || !encoder.canEncode(c)) {
                    appendUnicode(sb, c);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static void appendUnicode(StringBuffer sb, char c) {
        String hex = Integer.toHexString(c).toUpperCase();
        sb.append("\\u");
        for (int iCnt = hex.length(); iCnt < 4; iCnt++) {
            sb.append('0');
        }
        sb.append(hex);
    }

    private File getFile(Locale locale) {
        return new File(basename + "_" + locale + PROPERTIES_FILE_END);
    }

    /**
     * True when a file of the bundle changed on disk since it was read or saved.
     */
    public boolean checkFilesModified() {
        for (Iterator it = fileTimes.keySet().iterator(); it.hasNext();) {
            String path = (String) it.next();
            if (new File(path).lastModified() != ((Long) fileTimes.get(path)).longValue()) {
                return true;
            }
        }
        return false;
    }

    //
    // Rows
    //

    public int size() {
        return rows.size();
    }

    /** The key of a row; the comment line for a comment row, "" for a blank line. */
    public String getKey(int index) {
        return ((Row) rows.get(index)).key;
    }

    /** The default-language value of a row ("" when none). */
    public String getValue(int index) {
        return ((Row) rows.get(index)).value;
    }

    /** The value of a row in a locale (null when none). */
    public String getValue(int index, Locale locale) {
        return (String) ((Row) rows.get(index)).values.get(locale);
    }

    /** The description (comment) of a row in a locale (null when none). */
    public String getDescription(int index, Locale locale) {
        return (String) ((Row) rows.get(index)).descriptions.get(locale);
    }

    /** True for comment lines and blank lines. */
    public boolean isDescriptionKey(int index) {
        Row row = (Row) rows.get(index);
        return row.isEmptyLine() || row.isComment();
    }

    public boolean isEmptyLine(int index) {
        return ((Row) rows.get(index)).isEmptyLine();
    }

    /**
     * Inserts a row. Its kind follows the key: "" gives a blank line, a key
     * starting with '#' or '!' a comment line.
     */
    public synchronized void insertKey(int index, String key) {
        rows.add(index, new Row(key));
        fireModelDataChanged();
    }

    public synchronized void removeKey(int index) {
        rows.remove(index);
        fireModelDataChanged();
    }

    /** Moves a row: it is taken out at <code>from</code> and put at <code>to</code>. */
    public synchronized void move(int from, int to) {
        rows.add(to, rows.remove(from));
        fireModelDataChanged();
    }

    public synchronized void removeEmptyLines() {
        for (int iCnt = rows.size() - 1; iCnt >= 0; iCnt--) {
            if (((Row) rows.get(iCnt)).isEmptyLine()) rows.remove(iCnt);
        }
        fireModelDataChanged();
    }

    public synchronized void setKey(int index, String key) {
        ((Row) rows.get(index)).key = key;
        fireModelDataChanged();
    }

    public synchronized void setValue(int index, String value) {
        ((Row) rows.get(index)).value = value == null ? "" : value;
        fireModelDataChanged();
    }

    public synchronized void setValue(int index, Locale locale, String value) {
        ((Row) rows.get(index)).values.put(locale, value);
        fireModelDataChanged();
    }

    /** Sets the description of a row in a locale; null removes it. */
    public synchronized void setDescription(int index, Locale locale, String description) {
        ((Row) rows.get(index)).descriptions.put(locale, description);
        fireModelDataChanged();
    }

    //
    // Locales and files
    //

    /** The locales (Locale) of the bundle; the default language is not one of them. */
    public List getLocales() {
        return locales;
    }

    public synchronized void addLocale(Locale locale) {
        if (!locales.contains(locale)) locales.add(locale);
        removedLocales.remove(locale);
        fireModelDataChanged();
    }

    /** Removes a locale: its file is deleted on the next save. */
    public synchronized void removeLocale(Locale locale) {
        locales.remove(locale);
        for (int iCnt = 0; iCnt < rows.size(); iCnt++) {
            Row row = (Row) rows.get(iCnt);
            row.values.remove(locale);
            row.descriptions.remove(locale);
        }
        if (!removedLocales.contains(locale)) removedLocales.add(locale);
        fireModelDataChanged();
    }

    public String getBasename() {
        return basename;
    }

    /** Sets the path, without <code>.properties</code>, the next save writes to. */
    public void setBasename(String basename) {
        this.basename = basename;
    }

    //
    // Merge
    //

    /** Key (String) to the index (Integer) of its first key row. */
    private HashMap getKeyIndex() {
        HashMap index = new HashMap();
        for (int iCnt = 0; iCnt < rows.size(); iCnt++) {
            Row row = (Row) rows.get(iCnt);
            if (!row.isEmptyLine() && !row.isComment() && !index.containsKey(row.key)) {
                index.put(row.key, Integer.valueOf(iCnt));
            }
        }
        return index;
    }

    /** The rows (Integer) of the other model whose keys this model lacks. */
    public ArrayList compareReturnNewEntries(ResourceModel other) {
        return other.getMissingKeys(getKeyIndex());
    }

    /** The rows (Integer) of this model whose keys the other model lacks. */
    public ArrayList compareReturnDeletedEntries(ResourceModel other) {
        return getMissingKeys(other.getKeyIndex());
    }

    private ArrayList getMissingKeys(HashMap index) {
        ArrayList toReturn = new ArrayList();
        for (int iCnt = 0; iCnt < rows.size(); iCnt++) {
            if (!isDescriptionKey(iCnt) && !index.containsKey(getKey(iCnt))) {
                toReturn.add(Integer.valueOf(iCnt));
            }
        }
        return toReturn;
    }

    /**
     * Fills <code>current</code> and <code>toMerge</code> with the rows (Integer)
     * of this and the other model of the keys whose values differ: the default
     * values, or those of <code>locale</code> when it is not null.
     */
    public void compareReturnChangedEntries(ResourceModel other, ArrayList current,
            ArrayList toMerge, Locale locale) {
        HashMap index = other.getKeyIndex();
        for (int iCnt = 0; iCnt < rows.size(); iCnt++) {
            Integer row = isDescriptionKey(iCnt) ? null : (Integer) index.get(getKey(iCnt));
            if (row == null) continue;
            String mine = locale == null ? getValue(iCnt) : getValue(iCnt, locale);
            String theirs = locale == null ? other.getValue(row.intValue())
                    : other.getValue(row.intValue(), locale);
            if (!(mine == null ? "" : mine).equals(theirs == null ? "" : theirs)) {
                current.add(Integer.valueOf(iCnt));
                toMerge.add(row);
            }
        }
    }

    /**
     * The first row of the comments above a key row: the comment and blank
     * lines up to the previous key, without the leading blank lines.
     */
    private int getCommentStart(int index) {
        int first = index;
        while (first > 0 && isDescriptionKey(first - 1)) first--;
        while (first < index && isEmptyLine(first)) first++;
        return first;
    }

    /**
     * Copies rows of the other model, with the comments above them if
     * <code>includeComments</code>. Each goes after the nearest key that
     * precedes it in the other model and exists here, else at the end.
     */
    public synchronized void includeKeys(int[] indexes, ResourceModel other, boolean includeComments) {
        for (int iCnt = 0; iCnt < indexes.length; iCnt++) {
            int first = includeComments ? other.getCommentStart(indexes[iCnt]) : indexes[iCnt];
            HashMap index = getKeyIndex();
            int pos = rows.size();
            for (int jCnt = first - 1; jCnt >= 0; jCnt--) {
                Integer row = other.isDescriptionKey(jCnt) ? null : (Integer) index.get(other.getKey(jCnt));
                if (row != null) {
                    pos = row.intValue() + 1;
                    break;
                }
            }
            for (int jCnt = first; jCnt <= indexes[iCnt]; jCnt++) {
                Row source = (Row) other.rows.get(jCnt);
                Row row = new Row(source.key);
                row.value = source.value;
                for (int zCnt = 0; zCnt < locales.size(); zCnt++) {
                    Object locale = locales.get(zCnt);
                    if (source.values.containsKey(locale)) row.values.put(locale, source.values.get(locale));
                    if (source.descriptions.containsKey(locale)) {
                        row.descriptions.put(locale, source.descriptions.get(locale));
                    }
                }
                rows.add(pos++, row);
            }
        }
        fireModelDataChanged();
    }

    /** Removes rows, with the comments above them if <code>includeComments</code>. */
    public synchronized void removeKeys(int[] indexes, boolean includeComments) {
        int[] sorted = (int[]) indexes.clone();
        Arrays.sort(sorted);
        for (int iCnt = sorted.length - 1; iCnt >= 0; iCnt--) {
            int first = includeComments ? getCommentStart(sorted[iCnt]) : sorted[iCnt];
            for (int jCnt = sorted[iCnt]; jCnt >= first; jCnt--) {
                rows.remove(jCnt);
            }
        }
        fireModelDataChanged();
    }

    /** Adds locales with the values and descriptions the other model has for them. */
    public synchronized void includeLocales(List locales, ResourceModel other) {
        HashMap index = other.getKeyIndex();
        for (int iCnt = 0; iCnt < locales.size(); iCnt++) {
            Locale locale = (Locale) locales.get(iCnt);
            if (!this.locales.contains(locale)) this.locales.add(locale);
            removedLocales.remove(locale);
            for (int jCnt = 0; jCnt < rows.size(); jCnt++) {
                Integer row = isDescriptionKey(jCnt) ? null : (Integer) index.get(getKey(jCnt));
                if (row == null) continue;
                Row target = (Row) rows.get(jCnt);
                target.values.put(locale, other.getValue(row.intValue(), locale));
                target.descriptions.put(locale, other.getDescription(row.intValue(), locale));
            }
        }
        fireModelDataChanged();
    }

    /**
     * Takes the values of rows of this model from the rows of the same keys in
     * the other model: the default values, or those of <code>locale</code>.
     */
    public synchronized void changeValues(int[] indexes, ResourceModel other, Locale locale) {
        HashMap index = other.getKeyIndex();
        for (int iCnt = 0; iCnt < indexes.length; iCnt++) {
            Integer row = (Integer) index.get(getKey(indexes[iCnt]));
            if (row == null) continue;
            Row target = (Row) rows.get(indexes[iCnt]);
            if (locale == null) target.value = other.getValue(row.intValue());
            else target.values.put(locale, other.getValue(row.intValue(), locale));
        }
        fireModelDataChanged();
    }

    //
    // Listeners
    //

    public void addResourceModelListener(ResourceModelListener listener) {
        listeners.add(listener);
    }

    public void removeResourceModelListener(ResourceModelListener listener) {
        listeners.remove(listener);
    }

    protected void fireModelDataChanged() {
        Object[] list = listeners.toArray();
        for (int iCnt = 0; iCnt < list.length; iCnt++) {
            ((ResourceModelListener) list[iCnt]).modelDataChanged();
        }
    }

    /**
     * A row of the bundle.
     */
    private static class Row {
        String key;
        String value = "";
        /** Value (String) by Locale. */
        HashMap values = new HashMap();
        /** Description (String) by Locale. */
        HashMap descriptions = new HashMap();

        Row(String key) {
            this.key = key;
        }

        boolean isEmptyLine() {
            return key == null || key.trim().length() == 0;
        }

        boolean isComment() {
            String text = key == null ? "" : key.trim();
            return text.startsWith("#") || text.startsWith("!");
        }
    }
}
