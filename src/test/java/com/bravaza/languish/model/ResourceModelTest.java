/*
 * Writes ISO-8859-1 .properties files into a temporary folder and drives ResourceModel over them.
 * It reads a base bundle with its locale files, edits values and comments, saves, reorders rows,
 * adds and removes locales, compares and merges two bundles, and detects files changed on disk.
 * The helpers write and read raw file text, so saved output is checked character for character,
 * with the platform line separator after every line.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceModelTest {

    private static final String NL = System.getProperty("line.separator");
    private static final Locale DE = new Locale("de");
    private static final Locale FR = new Locale("fr");
    /**
     * ü is the single character in this list; the German value Zeileü is expected to save with it
     * unescaped.
     */
    private static final List EXCEPTIONS = Arrays.asList(new Character[] {Character.valueOf('\u00fc')});

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every line, the last included, ends with NL. The returned path drops ".properties", giving
     * the base-name form that ResourceModel and read take.
     */
    private String write(String name, String[] lines) throws IOException {
        File file = new File(folder.getRoot(), name + ".properties");
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
        for (int iCnt = 0; iCnt < lines.length; iCnt++) {
            writer.write(lines[iCnt] + NL);
        }
        writer.close();
        return file.getPath().substring(0, file.getPath().length() - ".properties".length());
    }

    private String read(String basename) throws IOException {
        File file = new File(basename + ".properties");
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(data);
        in.close();
        // The bytes are decoded as ISO-8859-1 so the text compares directly with the output of
        // lines().
        return new String(data, "ISO-8859-1");
    }

    private static String lines(String[] lines) {
        StringBuffer sb = new StringBuffer();
        for (int iCnt = 0; iCnt < lines.length; iCnt++) {
            sb.append(lines[iCnt]).append(NL);
        }
        return sb.toString();
    }

    private ResourceModel open(String basename) throws IOException {
        return new ResourceModel(basename, "ISO-8859-1", true, EXCEPTIONS);
    }

    /**
     * Returns -1 when no row holds the key.
     */
    private static int row(ResourceModel model, String key) {
        for (int iCnt = 0; iCnt < model.size(); iCnt++) {
            if (key.equals(model.getKey(iCnt))) return iCnt;
        }
        return -1;
    }

    @Test
    public void aBundleIsReadChangedAndSavedKeepingEverythingElse() throws Exception {
        String base = write("msg", new String[] {
                "# Gr\u00fc\u00dfe", "hello=Hello \\u00E9t\u00e9", "a\\ key\\=x=back\\\\slash", "",
                "# Two", "multi=line one\\nline two", "cont : first \\", "    second"});
        write("msg_de", new String[] {
                "# Gru\u00df", "hello=Hallo", "", "multi=Zeile\u00fc"});
        write("msg_fr", new String[] {"hello=Bonjour", "a\\ key\\=x=Cl\\u00E9"});
        write("msg_other", new String[] {"x=y"});
        ResourceModel model = open(base);

        assertEquals(Arrays.asList(new Locale[] {DE, FR}), model.getLocales());
        // Comments and the blank line are rows of their own: rows 0 and 4 are comments, row 3 is
        // blank, and the four keys sit at rows 1, 2, 5 and 6.
        assertEquals(7, model.size());
        assertEquals("# Gr\u00fc\u00dfe", model.getKey(0));
        assertTrue(model.isDescriptionKey(0) && !model.isEmptyLine(0));
        assertTrue(model.isDescriptionKey(3) && model.isEmptyLine(3));
        assertFalse(model.isDescriptionKey(1));
        assertEquals("Hello \u00e9t\u00e9", model.getValue(1));
        // Escapes are decoded in keys and values. The French file supplies a value for this key;
        // the German file has none, so its value is null.
        assertEquals("a key=x", model.getKey(2));
        assertEquals("back\\slash", model.getValue(2));
        assertEquals("Cl\u00e9", model.getValue(2, FR));
        assertNull(model.getValue(2, DE));
        // The \n escape becomes a newline, and the continuation joins "first " to "second" after
        // dropping the leading spaces of the second line.
        assertEquals("line one\nline two", model.getValue(5));
        assertEquals("first second", model.getValue(6));
        // In a locale file, a comment above a key is read as that key's description, so hello gets
        // "Gruß" in German.
        assertEquals("Gru\u00df", model.getDescription(1, DE));

        model.setValue(1, "Hi");
        // The trailing newline of the description does not survive: it saves as "# Neu" and reads
        // back as "Neu". The French leading space is saved escaped, and the new French key lands
        // after a blank line, as the base has one before multi.
        model.setDescription(5, DE, "Neu\n");
        model.setValue(5, FR, " Ligne");
        // With true, the lines shown below keep their escapes and the \n stays inside a single
        // line, while the continued cont line is rewritten as "cont=first second".
        model.save(true);

        assertEquals(lines(new String[] {
                "# Gr\u00fc\u00dfe", "hello=Hi", "a\\ key\\=x=back\\\\slash", "",
                "# Two", "multi=line one\\nline two", "cont=first second"}), read(base));
        assertEquals(lines(new String[] {
                "# Gru\u00df", "hello=Hallo", "", "# Neu", "multi=Zeile\u00fc"}), read(base + "_de"));
        assertEquals(lines(new String[] {
                "hello=Bonjour", "a\\ key\\=x=Cl\\u00E9", "", "multi=\\ Ligne"}), read(base + "_fr"));
        assertEquals(lines(new String[] {"x=y"}), read(base + "_other"));

        // A new line kept as a line continuation reads back the same
        model.save(false);
        // With false, each \n is followed by a backslash and a line break, and reading back joins
        // them into the same value; the French leading space and the German description also
        // survive the reload.
        assertTrue(read(base).indexOf("multi=line one\\n\\" + NL + "line two" + NL) >= 0);
        ResourceModel back = open(base);
        assertEquals("line one\nline two", back.getValue(5));
        assertEquals(" Ligne", back.getValue(5, FR));
        assertEquals("Neu", back.getDescription(5, DE));
    }

    @Test
    public void rowsAndLocalesChangedAreSaved() throws Exception {
        String base = write("rows", new String[] {"b=2", "", "# for a", "a=1"});
        write("rows_de", new String[] {"b=zwei", "a=eins"});
        ResourceModel model = open(base);
        final int[] events = new int[1];
        model.addResourceModelListener(new ResourceModelListener() {
            public void modelDataChanged() {
                events[0]++;
            }
        });

        // As SortAction: blank lines go, a key moves with its comment, blank line before comments
        model.removeEmptyLines();
        // Trace from b, blank, "# for a", a: removing empty lines gives b, comment, a; move(1,0)
        // gives comment, b, a; move(2,1) gives comment, a, b; and insertKey(2, "") puts a blank
        // line before b.
        model.move(1, 0);
        model.move(2, 1);
        model.insertKey(2, "");
        // On save, the removed German locale's file is deleted, and the added French locale's file
        // holds only the key given a value, so b is absent from it.
        model.removeLocale(DE);
        model.addLocale(FR);
        model.setValue(1, FR, "un");
        model.save(true);

        // The seven changing calls from removeEmptyLines to setValue are expected to raise seven
        // events in all.
        assertEquals(7, events[0]);
        assertEquals(lines(new String[] {"# for a", "a=1", "", "b=2"}), read(base));
        assertFalse(new File(base + "_de.properties").exists());
        assertEquals(lines(new String[] {"a=un"}), read(base + "_fr"));
        assertEquals(Collections.singletonList(FR), open(base).getLocales());
    }

    @Test
    public void newDeletedAndChangedEntriesAreFoundAndMerged() throws Exception {
        write("mine_de", new String[] {"b=zwei"});
        write("other_de", new String[] {"b=deux", "c=drei"});
        ResourceModel mine = open(write("mine", new String[] {"# old", "a=1", "b=2", "c=3"}));
        ResourceModel other = open(write("other", new String[] {"b=2", "c=three", "", "# new", "d=4"}));

        // New entries are indexed in other (4 is d); deleted entries are indexed in mine (1 is a).
        // The comment rows on either side are not reported.
        assertEquals(Collections.singletonList(Integer.valueOf(4)), mine.compareReturnNewEntries(other));
        assertEquals(Collections.singletonList(Integer.valueOf(1)), mine.compareReturnDeletedEntries(other));
        ArrayList current = new ArrayList();
        ArrayList toMerge = new ArrayList();
        // A null locale compares default values. Only c differs, "3" against "three", so current
        // gets its row in mine (3) and toMerge its row in other (1); b is equal in both.
        mine.compareReturnChangedEntries(other, current, toMerge, null);
        assertEquals(Arrays.asList(new Integer[] {Integer.valueOf(3)}), current);
        assertEquals(Arrays.asList(new Integer[] {Integer.valueOf(1)}), toMerge);
        current.clear();
        toMerge.clear();
        mine.compareReturnChangedEntries(other, current, toMerge, DE);
        // In German, b differs (zwei against deux), and c has no value in mine but drei in other.
        assertEquals(Arrays.asList(new Integer[] {Integer.valueOf(2), Integer.valueOf(3)}), current);

        // With true, a key comes with the comment above it: including d brings "# new", and
        // removing a also takes "# old", leaving b, c, "# new", d. changeValues then copies only
        // c's German value; its default stays "3".
        mine.includeKeys(new int[] {4}, other, true);
        mine.removeKeys(new int[] {1}, true);
        mine.changeValues(new int[] {1}, other, DE);
        assertEquals(Arrays.asList(new String[] {"b", "c", "# new", "d"}), keys(mine));
        assertEquals("drei", mine.getValue(1, DE));
        assertEquals("3", mine.getValue(1));
    }

    private static List keys(ResourceModel model) {
        ArrayList toReturn = new ArrayList();
        for (int iCnt = 0; iCnt < model.size(); iCnt++) {
            toReturn.add(model.getKey(iCnt));
        }
        return toReturn;
    }

    @Test
    public void aFileChangedOnDiskIsDetected() throws Exception {
        String base = write("disk", new String[] {"a=1"});
        File de = new File(write("disk_de", new String[] {"a=eins"}) + ".properties");
        ResourceModel model = open(base);
        assertFalse(model.checkFilesModified());

        // Moving the German file's modification time back 5000 ms must be reported as a change on
        // disk, and saving must clear that report.
        de.setLastModified(de.lastModified() - 5000);
        assertTrue(model.checkFilesModified());

        model.save(true);
        assertFalse(model.checkFilesModified());
    }
}
