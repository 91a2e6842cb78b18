/*
 * Drives the preferences dialog of the frame that LanguishFixture builds: each test opens it
 * through its action, changes pane values on the event thread, then presses OK or Cancel by the
 * button's bundle text. After OK, fresh AppConf, LineSettingsManager and CellEditorConfigManager
 * objects load the files Languish names, so the checks see what a new start would read, not the
 * live frame. Every press ends with LanguishFixture.waitIdle, so saving has finished before any
 * file is read. All tests share the one frame the fixture keeps.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.AppConf;
import com.bravaza.languish.Languish;
import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.model.CellEditorConfigManager;
import com.bravaza.languish.model.DefaultLineSettings;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.LineSettingsManager;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.celledit.PaneCellEditor;
import com.bravaza.languish.view.prefs.ConfiguratorForm;
import com.bravaza.languish.view.prefs.EditorConfPane;
import com.bravaza.languish.view.prefs.FontColorSettingsConfPane;
import com.bravaza.languish.view.prefs.GeneralConfPane;
import com.bravaza.languish.view.prefs.SpellCheckerConfPane;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The preferences dialog through the frame as Languish builds it: OK saves
 * what the panes changed where the program reads it at start, Cancel
 * changes nothing.
 */
public class PreferencesActionTest {

	/**
	 * An uncommon colour, so reading it back shows that the added line setting was saved and
	 * applied, not a default.
	 */
	private static final Color MENU_FG = new Color(0x12, 0x34, 0x56);

	/** A changed encoding, line setting and editor binding are written and read back. */
	@Test
	public void okSavesWhatThePanesChanged() throws Exception {
		final PRManFrame frame = LanguishFixture.frame();
		final ConfiguratorForm form = open(frame);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((GeneralConfPane) LanguishFixture.find(form, GeneralConfPane.class)).setCharset("UTF-8");

				FontColorSettingsConfPane fonts = (FontColorSettingsConfPane) LanguishFixture.find(form, FontColorSettingsConfPane.class);
				List ls = new ArrayList(fonts.getLineSettings());
				// Inserted at index 0, ahead of the existing settings; the pattern matches keys
				// such as "menu.file", which is checked below.
				ls.add(0, new DefaultLineSettings(new Filter(null, Pattern.compile("menu\\..*"), false, false),
						new Font("Dialog", Font.BOLD, 12), MENU_FG, Color.white));
				fonts.setLineSettings(ls);

				EditorConfPane editors = (EditorConfPane) LanguishFixture.find(form, EditorConfPane.class);
				// LinkedHashMap keeps insertion order, so the new html binding comes before the
				// pane's existing bindings when they are set back.
				LinkedHashMap binds = new LinkedHashMap();
				binds.put(new Filter(null, Pattern.compile("html\\..*"), false, false), paneEditor(frame));
				binds.putAll(editors.getBindings());
				editors.setBindings(binds);
			}
		});
		press(form, "form.ok");

		// A new AppConf loaded from disk, not Languish.getAppConf(), so the check reads what OK
		// wrote.
		AppConf conf = new AppConf();
		conf.load();
		assertEquals("UTF-8", conf.getEncoding());

		LineSettingsManager lsm = new LineSettingsManager();
		InputStream in = new FileInputStream(Languish.LINESETTINGS_XML);
		lsm.load(in);
		in.close();
		assertEquals(MENU_FG, lsm.getLineSettings("menu.file", new String[] {"File"}).getForeground());

		// bundled editors first, then the user's file, as PRManFrame.initCellEditConfManager
		CellEditorConfigManager cecm = new CellEditorConfigManager();
		in = CellEditorConfigManager.class.getResourceAsStream(Languish.CELL_EDITORS_RES_XML);
		cecm.load(in);
		in.close();
		in = new FileInputStream(Languish.CELL_EDITORS_XML);
		cecm.load(in);
		in.close();
		// "html.title" matches the html pattern bound above, so the data found must name the pane
		// editor.
		assertEquals(PaneCellEditor.class.getName(), cecm.getEditorData("html.title").getImplementingClass());
	}

	/** Cancel leaves the settings and the files as they were. */
	@Test
	public void cancelChangesNothing() throws Exception {
		PRManFrame frame = LanguishFixture.frame();
		String before = Languish.getAppConf().getEncoding();
		// Picks a charset unlike the current one: "UTF-16" gives "UTF-8", anything else gives
		// "UTF-16", so Cancel has a real change to discard.
		final String other = "UTF-16".equals(before) ? "UTF-8" : "UTF-16";
		final ConfiguratorForm form = open(frame);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((GeneralConfPane) LanguishFixture.find(form, GeneralConfPane.class)).setCharset(other);
			}
		});
		press(form, "form.cancel");
		// Checks the running configuration and then the file, since Cancel must leave both
		// untouched.
		assertEquals(before, Languish.getAppConf().getEncoding());
		AppConf conf = new AppConf();
		conf.load();
		assertEquals(before, conf.getEncoding());
	}

	/** Installing a word list, as the web dictionaries window does, ends its indexing thread. */
	@Test
	public void installingAWordListEnds() throws Exception {
		PRManFrame frame = LanguishFixture.frame();
		ConfiguratorForm form = open(frame);
		File words = File.createTempFile("words", ".txt");
		LanguishFixture.write(words, "casa\nventana\n");
		Locale eo = new Locale("eo");
		Thread indexer = ((SpellCheckerConfPane) LanguishFixture.find(form, SpellCheckerConfPane.class))
				.indexWords(eo, "ISO-8859-1", words.getPath());
		// Waits at most ten seconds; a thread still indexing then leaves ended false. The clean-up
		// runs before the assertion, so the eo dictionary and the temporary file go even when the
		// test fails.
		indexer.join(10000);
		boolean ended = !indexer.isAlive();
		frame.getSpellChecker().unindexDictionary(eo);
		words.delete();
		assertTrue(ended);
		press(form, "form.cancel");
	}

	/**
	 * Returns the first configured editor implemented by PaneCellEditor, or fails the test when
	 * the frame has none.
	 */
	private static CellEditorConfigManager.CellEditorData paneEditor(PRManFrame frame) {
		List editors = frame.getCellEditConfManager().getEditors();
		for (int iCnt = 0; iCnt < editors.size(); iCnt++) {
			CellEditorConfigManager.CellEditorData data = (CellEditorConfigManager.CellEditorData) editors.get(iCnt);
			if (PaneCellEditor.class.getName().equals(data.getImplementingClass()))
				return data;
		}
		throw new AssertionError("no pane editor");
	}

	/** Starts the action as its menu item does and waits for its dialog. */
	private static ConfiguratorForm open(final PRManFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getAction("action.preferences").actionPerformed(null);
			}
		});
		// Polls up to 200 times, 50 ms apart (about ten seconds), for a showing ConfiguratorForm,
		// as the action may show it after returning.
		for (int iCnt = 0; iCnt < 200; iCnt++) {
			Window[] windows = Window.getWindows();
			for (int jCnt = 0; jCnt < windows.length; jCnt++) {
				if (windows[jCnt] instanceof ConfiguratorForm && windows[jCnt].isShowing())
					return (ConfiguratorForm) windows[jCnt];
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no preferences dialog");
	}

	/** Presses the dialog's button with the bundle text and waits for the action to end. */
	private static void press(final Container form, String key) throws Exception {
		// The text comes from the bundle, so the lookup follows whatever the buttons show. With no
		// matching button the click throws on the event thread, and invokeAndWait rethrows it
		// wrapped.
		final String text = Languish.getResourceData().getText(key);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) LanguishFixture.findButton(form, text)).doClick();
			}
		});
		// Lets the pressed action finish, including any saving, before the caller asserts.
		LanguishFixture.waitIdle();
	}
}
