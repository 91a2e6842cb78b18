/*
 * Tests UndoRedoManager, first with three small commands on a list of strings and then through
 * PRManFrame's row deletion and insertion on a ResourceModel. Each test command changes the shared
 * rows list and registers with the manager the command that reverses that change. Running an undo
 * therefore registers the matching redo, and running a redo registers a new undo.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;

import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.view.PRManFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UndoRedoManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UndoRedoManager manager = new UndoRedoManager();
    /**
     * Shared by the inner commands; JUnit builds a new test instance per test method, so each test
     * starts from [a, b, c].
     */
    private ArrayList rows = new ArrayList(Arrays.asList(new String[] {"a", "b", "c"}));

    /** Inserts an empty row and registers its removal, as PRManFrame.insertRow does. */
    private class Insert implements Command {
        private int index;

        Insert(int index) {
            this.index = index;
        }

        public void go() {
            rows.add(index, "");
            manager.addCommand(new Remove(index));
        }
    }

    /** Removes a row and registers its restoring. */
    private class Remove implements Command {
        private int index;

        Remove(int index) {
            this.index = index;
        }

        public void go() {
            // The row is removed while the undo is being built: rows.remove returns the old text,
            // which becomes the Set's argument. Insert is added before Set because the row must
            // exist before its text can be restored.
            ComposedCommand undo = new ComposedCommand();
            undo.addCommand(new Insert(index));
            undo.addCommand(new Set(index, (String) rows.remove(index)));
            manager.addCommand(undo);
        }
    }

    /** Sets a row and registers the old text, as PRManFrame.changeKey does. */
    private class Set implements Command {
        private int index;
        private String text;

        Set(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public void go() {
            // rows.set returns the text it replaced, so the registered Set puts the old text back.
            manager.addCommand(new Set(index, (String) rows.set(index, text)));
        }
    }

    @Test
    public void aComposedChangeIsUndoneAndRedoneInOrder() {
        // Removes "b" from [a, b, c] and registers the composed Insert(1) + Set(1, "b") as one
        // undo step.
        new Remove(1).go();
        assertEquals(Arrays.asList(new String[] {"a", "c"}), rows);

        manager.undo();
        assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), rows);
        // Everything registered while one undo runs is expected to count as a single redo step.
        assertEquals(1, manager.getRedoSize());

        manager.redo();
        assertEquals(Arrays.asList(new String[] {"a", "c"}), rows);

        manager.undo();
        assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), rows);
        // The redo's registrations also form one undo step, so after undoing it the undo stack is
        // empty.
        assertEquals(0, manager.getUndoSize());
    }

    @Test
    public void deletedAndInsertedRowsAreUndoneAndRedoneThroughTheFrame() throws Exception {
        final PRManFrame frame = LanguishFixture.frame();
        // The default file has keys a, b and c; the German file has only b, so undoing the
        // deletion must restore a locale value as well.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "msg.properties"));
        out.write("a=1\nb=2\nc=3\n".getBytes("ISO-8859-1"));
        out.close();
        out = new FileOutputStream(new File(folder.getRoot(), "msg_de.properties"));
        out.write("b=zwei\n".getBytes("ISO-8859-1"));
        out.close();
        Locale de = new Locale("de");
        final ResourceModel model = new ResourceModel(new File(folder.getRoot(), "msg").getPath(),
                "ISO-8859-1", true, Collections.EMPTY_LIST);
        frame.setModel(model, Collections.singletonList(de));
        // Lets the frame finish handling the new model on the event thread before rows are
        // changed.
        LanguishFixture.waitIdle();

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.deleteRow(1, 1);
            }
        });
        assertEquals("[a, c]", keys(model));
        LanguishFixture.run("action.undo");
        assertEquals("[a, b, c]", keys(model));
        // Undo restores both the default value and the German value of the deleted row.
        assertEquals("2", model.getValue(1));
        assertEquals("zwei", model.getValue(1, de));
        LanguishFixture.run("action.redo");
        assertEquals("[a, c]", keys(model));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.insertRow(1, 2);
            }
        });
        // Two rows with empty keys are inserted at index 1; keys() shows them as blanks between
        // commas.
        assertEquals("[a, , , c]", keys(model));
        // The first undo removes both inserted rows at once; the second undoes the redone
        // deletion.
        LanguishFixture.run("action.undo");
        assertEquals("[a, c]", keys(model));
        LanguishFixture.run("action.undo");
        assertEquals("[a, b, c]", keys(model));
    }

    /**
     * Builds the keys in model order as a bracketed list string, so a whole row order can be
     * compared in one assertion.
     */
    private static String keys(ResourceModel model) {
        ArrayList keys = new ArrayList();
        for (int iCnt = 0; iCnt < model.size(); iCnt++) {
            keys.add(model.getKey(iCnt));
        }
        return keys.toString();
    }
}
