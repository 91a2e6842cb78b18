/*
 * Opens a five-row bundle in the main frame through LanguishFixture and drives its current
 * TableView, mostly on the Swing event thread. The tests check the result in the table and in the
 * frame's ResourceModel. Model rows count the comment as row 0, so a.hello is 1 and d.no is 4;
 * view rows differ from these while a filter hides rows. Named frame actions are run with
 * LanguishFixture.run, and each test calls open() first.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.actions.BookmarkKeyAddAction;
import com.bravaza.languish.actions.InsertCharAction;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.ResourceModel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The table view of the main frame, on a bundle msg.properties + msg_de.properties
 * (rows: the comment, a.hello, b.bye, c.yes, d.no).
 */
public class TableViewTest {

	private static final Locale DE = new Locale("de");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PRManFrame frame;
	private TableView view;

	/** The opened bundle shows its comment, keys, default and locale values. */
	@Test
	public void showsTheOpenedBundle() throws Exception {
		open();
		// Five rows: the comment and four keys.
		assertEquals(5, view.keysTb.getRowCount());
		assertEquals("# Greetings", view.keysTb.getValueAt(0, 0));
		assertTrue(frame.isDescriptionRow(0));
		assertFalse(view.tableModel.isCellEditable(0, 1));
		assertEquals("a.hello", view.keysTb.getValueAt(1, 0));
		assertEquals("Hello", view.resTb.getValueAt(1, 0));
		// Column 0 of resTb is the default value; column 1's header is the German Locale itself.
		assertEquals(DE, view.resTb.getColumnModel().getColumn(1).getHeaderValue());
		assertEquals("Hallo", view.resTb.getValueAt(1, 1));
		assertEquals(Collections.singletonList(DE), view.getDisplayedLocales());
	}

	/**
	 * With a filter, only its rows show; an edit, a deletion and its undo reach the
	 * rows of the bundle behind them, and an inserted row shows.
	 */
	@Test
	public void filterHidesRowsAndEditsReachTheirRows() throws Exception {
		open();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The filter keeps keys starting with "b." or "d.", so view row 0 is model row 2
				// (b.bye) and view row 1 is model row 4 (d.no).
				frame.setFilter(new Filter(null, Pattern.compile("[bd]\\..*"), false, false));
				view.resTb.setValueAt("Ciao", 0, 1);
				view.resTb.changeSelection(1, 0, false, false);
			}
		});
		assertEquals(2, view.resTb.getRowCount());
		assertEquals("d.no", view.keysTb.getValueAt(1, 0));
		ResourceModel model = frame.getModel();
		// The edit of view row 0 reached model row 2 and not rows 0 or 1, whose German value stays
		// "Hallo".
		assertEquals("Ciao", model.getValue(2, DE));
		assertEquals("Hallo", model.getValue(1, DE));

		LanguishFixture.run("action.delete");
		// Delete cleared the selected cell, d.no's default value; the undo restores it and leaves
		// c.yes unchanged.
		assertEquals("", model.getValue(4));
		LanguishFixture.run("action.undo");
		assertEquals("No", model.getValue(4));
		assertEquals("Yes", model.getValue(3));

		LanguishFixture.run("action.insertRow");
		assertEquals(3, view.keysTb.getRowCount());
		// After the insertion the view maps indices 1 and 2 to model rows 4 and 5; c.yes at model
		// row 3 stays outside the filter, so it has no view index (-1).
		assertEquals(4, view.tableModel.getModelRowForIndex(1));
		assertEquals(5, view.tableModel.getModelRowForIndex(2));
		assertEquals(-1, view.tableModel.getIndexForModelRow(3));
	}

	/** A block of cells copied is pasted from the selected cell on. */
	@Test
	public void copiesAndPastesABlockOfCells() throws Exception {
		open();
		// Selects a 2 x 2 block: the default and German values of a.hello and b.bye.
		select(1, 0, 2, 1);
		LanguishFixture.run("action.copy");
		select(3, 0, 3, 0);
		LanguishFixture.run("action.paste");
		ResourceModel model = frame.getModel();
		assertEquals("Hello", model.getValue(3));
		assertEquals("Hallo", model.getValue(3, DE));
		assertEquals("Bye", model.getValue(4));
		assertEquals("Tschuess", model.getValue(4, DE));
		// Paste writes only values from row 3 on; the keys of the target rows stay as they were.
		assertEquals("d.no", model.getKey(4));
	}

	/** Bookmark on the popup of the selected keys lists them in the bookmark pane. */
	@Test
	public void bookmarksTheSelectedKeys() throws Exception {
		open();
		final JPopupMenu[] menu = new JPopupMenu[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.keysTb.changeSelection(0, 0, false, false);
				// Extending from row 0 to row 2 selects the comment, a.hello and b.bye; only the
				// two keys are expected in the bookmark pane.
				view.keysTb.changeSelection(2, 0, false, true);
				menu[0] = view.createRowPopup(view.keysTb, view.keysTb.getCellRect(2, 0, true).getLocation());
				for (int iCnt = 0; iCnt < menu[0].getComponentCount(); iCnt++) {
					Component item = menu[0].getComponent(iCnt);
					// Runs the action of every popup item that bookmarks keys.
					if (item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof BookmarkKeyAddAction)
						((JMenuItem) item).getAction().actionPerformed(null);
				}
			}
		});
		JComponent pane = view.getBookmarkPane();
		// The bookmark pane fills later, so this polls for up to 100 rounds of 50 ms, letting the
		// event queue drain each time.
		for (int iCnt = 0; iCnt < 100 && pane.getComponentCount() < 2; iCnt++) {
			Thread.sleep(50);
			LanguishFixture.waitIdle();
		}
		assertEquals(2, pane.getComponentCount());
		assertEquals("a.hello", ((JComponent) pane.getComponent(0)).getToolTipText());
		assertEquals("b.bye", ((JComponent) pane.getComponent(1)).getToolTipText());
	}

	/** A character chosen from the insert-character pull-down goes into the open value editor. */
	@Test
	public void insertsACharacterIntoTheEditedValue() throws Exception {
		open();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Opens an editor on b.bye's German value; the inserted character goes into that
				// editor, and stopCellEditing commits it to the model.
				view.resTb.editCellAt(2, 1);
				new InsertCharAction(frame, "\u00a1").actionPerformed(null);
				view.resTb.getCellEditor().stopCellEditing();
			}
		});
		assertTrue(frame.getModel().getValue(2, DE), frame.getModel().getValue(2, DE).indexOf('\u00a1') != -1);
	}

	/** Replace after Find replaces the found text of a comment line. */
	@Test
	public void replacesTheTextFoundInAComment() throws Exception {
		open();
		final FindData data = new FindData();
		data.setFindStr("Greetings");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertTrue(frame.find(data));
				frame.replace("Welcome");
				// replace leaves the key column's editor open on the comment, so it is stopped to
				// commit the new text.
				view.keysTb.getCellEditor().stopCellEditing();
			}
		});
		assertEquals("# Welcome", view.keysTb.getValueAt(0, 0));
	}

	/** The Edit menu's keys run its actions on the table: Ctrl+Delete deletes as Edit > Delete. */
	@Test
	public void editMenuKeysRunOnTheTable() throws Exception {
		open();
		select(4, 0, 4, 0);
		// Takes the accelerator from the Delete action and sends it as a key press on resTb, so
		// the binding reached from the table runs the action.
		final KeyStroke key = (KeyStroke) frame.getAction("action.delete").getValue(Action.ACCELERATOR_KEY);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SwingUtilities.processKeyBindings(new KeyEvent(view.resTb, KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), key.getModifiers(), key.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
			}
		});
		LanguishFixture.waitIdle();
		assertEquals("", frame.getModel().getValue(4));
	}

	/** Close Others on a view's tab leaves that view alone, filtered by the filter bar, and views can be added again. */
	@Test
	public void closeOtherTabsKeepsOneWorkingView() throws Exception {
		open();
		LanguishFixture.run("action.newView");
		LanguishFixture.run("action.newView");
		final JTabbedPane tabs = (JTabbedPane) frame.getCurrentView().getParent();
		// Two newView runs give three tabs; the middle one, index 1, is the one kept.
		final TableView kept = (TableView) tabs.getComponentAt(1);
		final Constructor close = Class.forName(PRManFrame.class.getName() + "$CloseOtherTabsAction")
				.getDeclaredConstructor(PRManFrame.class, JTabbedPane.class, int.class);
		close.setAccessible(true);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					((Action) close.newInstance(frame, tabs, 1)).actionPerformed(null);
				} catch (Exception ex) {
					// run() cannot throw checked reflection exceptions, so they are wrapped.
					throw new RuntimeException(ex);
				}
				frame.setFilter(new Filter(null, Pattern.compile("a\\..*"), false, false));
			}
		});
		assertSame(kept, frame.getCurrentView());
		// The kept view shows the new filter: only a.hello matches "a.".
		assertEquals(1, kept.resTb.getRowCount());
		LanguishFixture.run("action.newView");
		assertEquals(2, ((JTabbedPane) frame.getCurrentView().getParent()).getTabCount());
		LanguishFixture.run("action.closeView");
	}

	/**
	 * Clears any filter on the frame before the bundle opens, so all five rows show.
	 */
	private void open() throws Exception {
		frame = LanguishFixture.frame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.unsetFilter();
			}
		});
		LanguishFixture.open(tmp.getRoot(), "# Greetings\na.hello=Hello\nb.bye=Bye\nc.yes=Yes\nd.no=No\n",
				"a.hello=Hallo\nb.bye=Tschuess\n");
		view = frame.getCurrentView();
	}

	/**
	 * The first changeSelection sets the anchor cell; the second, with extend set, stretches the
	 * selection to the opposite corner of the block.
	 */
	private void select(final int row0, final int col0, final int row1, final int col1)
			throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.resTb.changeSelection(row0, col0, false, false);
				view.resTb.changeSelection(row1, col1, false, true);
			}
		});
	}
}
