package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.gui.PullDownButton;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.util.ResourceData;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.SpellCheckForm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The File and Edit actions through the frame as Languish builds it, on a
 * bundle msg.properties + msg_de.properties in a temporary folder.
 */
public class ActionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PRManFrame frame;

	/** Save writes the edited value to the base file. */
	@Test
	public void saveWritesTheEditedBundle() throws Exception {
		open();
		change("Hi");
		LanguishFixture.run("action.save");
		assertEquals("Hi", read("msg.properties").getProperty("greeting"));
		assertFalse(frame.isChanged());
	}

	/** Save as writes the bundle and its locale files under the chosen name. */
	@Test
	public void saveAsWritesUnderTheNewName() throws Exception {
		open();
		change("Hi");
		start("action.saveAs");
		choose(new File(tmp.getRoot(), "copy.properties"));
		LanguishFixture.waitIdle();
		assertEquals("Hi", read("copy.properties").getProperty("greeting"));
		assertEquals("Hallo", read("copy_de.properties").getProperty("greeting"));
		assertEquals(new File(tmp.getRoot(), "copy").getAbsolutePath(), frame.getModel().getBasename());
	}

	/** A name without .properties is confirmed first, then gets the extension. */
	@Test
	public void saveAsAddsTheExtensionOnceConfirmed() throws Exception {
		open();
		start("action.saveAs");
		choose(new File(tmp.getRoot(), "other"));
		answer("Yes");
		LanguishFixture.waitIdle();
		assertEquals("Hello", read("other.properties").getProperty("greeting"));
		assertFalse(new File(tmp.getRoot(), "other.properties.properties").exists());
	}

	/** Reload brings back what changed on disk and keeps the shown locales. */
	@Test
	public void reloadReadsTheDiskAgain() throws Exception {
		open();
		LanguishFixture.write(new File(tmp.getRoot(), "msg.properties"), "greeting=Changed\n");
		LanguishFixture.run("action.reloadModel");
		assertEquals("Changed", frame.getModel().getValue(row()));
		assertEquals(Arrays.asList(new Locale[] {new Locale("de")}), frame.getVisibleLocales());
	}

	/** Redo applies again the change that undo took back. */
	@Test
	public void redoReappliesAnUndoneChange() throws Exception {
		open();
		change("Hi");
		LanguishFixture.run("action.undo");
		assertEquals("Hello", frame.getModel().getValue(row()));
		LanguishFixture.run("action.redo");
		assertEquals("Hi", frame.getModel().getValue(row()));
	}

	/**
	 * Deleting a locale that is not shown marks the bundle changed and keeps the
	 * shown column on its own locale; save removes the locale's file.
	 */
	@Test
	public void deletesALocaleThatIsNotShown() throws Exception {
		LanguishFixture.write(new File(tmp.getRoot(), "msg_ca.properties"), "greeting=Hola\n");
		open();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new DeleteLocaleAction(frame, new Locale("ca")).actionPerformed(null);
			}
		});
		answer("Yes");
		LanguishFixture.waitIdle();
		assertTrue(frame.isChanged());
		assertEquals("Hallo", frame.getCurrentView().resTb.getValueAt(0, 1));
		LanguishFixture.run("action.save");
		assertFalse(new File(tmp.getRoot(), "msg_ca.properties").exists());
	}

	/** A word ignored always during a spell check that runs to its end is saved for the next start. */
	@Test
	public void spellCheckToTheEndSavesIgnoredWords() throws Exception {
		open();
		final Locale de = new Locale("de");
		SpellCheckManager spell = frame.getSpellChecker();
		spell.indexDictionary(de, new InputStream[] {new ByteArrayInputStream("Hallo\n".getBytes("ISO-8859-1"))},
				"ISO-8859-1");
		spell.setup(de);
		// a word of this run only, as words ignored before are not marked
		final String word = Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "x");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.changeValue(row(), de, word);
				frame.getCurrentView().resTb.changeSelection(0, 1, false, false);
			}
		});
		start("action.spellCheck");
		SpellCheckForm form = (SpellCheckForm) LanguishFixture.await(SpellCheckForm.class);
		final PullDownButton ignore = (PullDownButton) LanguishFixture.findButton(form,
				Languish.getResourceData().getText("form.spellCheck.ignoreBt"));
		// ignore always, the third choice; the end of the check then asks on the event thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((Action) ignore.getActionList().get(2)).actionPerformed(null);
			}
		});
		answer("Ok");
		LanguishFixture.waitIdle();
		String saved = new String(Files.readAllBytes(new File("wordsToIgnore.xml").toPath()), "UTF-8");
		assertTrue(saved, saved.indexOf(word) != -1);
	}

	/** Every registered action takes its name from the bundle; save also its accelerator and tooltip. */
	@Test
	public void actionsAreConfiguredFromTheBundle() throws Exception {
		frame = LanguishFixture.frame();
		ResourceData res = Languish.getResourceData();
		ActionMap map = frame.getToolbarManager().getActionMap();
		Object[] keys = map.allKeys();
		for (int iCnt = 0; iCnt < keys.length; iCnt++) {
			PRManAction action = (PRManAction) map.get(keys[iCnt]);
			assertEquals(keys[iCnt], action.getId());
			if (!(action instanceof InsertCharAction))
				assertEquals(res.getText(keys[iCnt] + ".name"), action.getValue(Action.NAME));
		}
		Action save = frame.getAction("action.save");
		assertEquals(KeyStroke.getKeyStroke(res.getText("action.save.accelerator")),
				save.getValue(Action.ACCELERATOR_KEY));
		assertEquals(res.getText("action.save.shortDesc"), save.getValue(Action.SHORT_DESCRIPTION));
		assertNotNull(map.get("action.checkUpdate"));
	}

	private void open() throws Exception {
		frame = LanguishFixture.open(tmp.getRoot(), "greeting=Hello\n", "greeting=Hallo\n");
		assertEquals("Hello", frame.getModel().getValue(row()));
	}

	private void change(final String value) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.changeValue(row(), null, value);
			}
		});
	}

	private int row() {
		ResourceModel model = frame.getModel();
		for (int iCnt = 0; iCnt < model.size(); iCnt++) {
			if ("greeting".equals(model.getKey(iCnt)))
				return iCnt;
		}
		throw new AssertionError("no row greeting");
	}

	/** Starts an action whose dialogs the test answers. */
	private void start(final String id) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getAction(id).actionPerformed(null);
			}
		});
	}

	private void choose(final File file) throws Exception {
		final JFileChooser chooser = (JFileChooser) LanguishFixture.await(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	private void answer(final String option) throws Exception {
		final JOptionPane pane = (JOptionPane) LanguishFixture.await(JOptionPane.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(option);
			}
		});
	}

	private Properties read(String name) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(new File(tmp.getRoot(), name));
		props.load(in);
		in.close();
		return props;
	}
}
