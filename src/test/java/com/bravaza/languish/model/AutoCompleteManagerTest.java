/*
 * Writes a small bundle to a temporary folder, loads it into a ResourceModel and checks which key
 * completions AutoCompleteManager offers. Keys are split at '.', the row being edited is skipped,
 * and a disabled manager returns null.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Key completion as KeyCellEditor asks for it, from the keys of a bundle. */
public class AutoCompleteManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void completesKeySegmentsFromTheBundleKeys() throws Exception {
		File file = folder.newFile("res.properties");
		FileOutputStream out = new FileOutputStream(file);
		// The comment line and three keys supply the segments main, menu, file, form, open, title
		// and name; the bytes are ISO-8859-1 to match the encoding passed to the model.
		out.write("# main menu\nmain.menu.file=File\nform.open.title=Open\nform.open.name=Name\n".getBytes("ISO-8859-1"));
		out.close();
		ResourceModel model = new ResourceModel(new File(folder.getRoot(), "res").getPath(), "ISO-8859-1", true, new ArrayList());
		// The row of main.menu.file is searched for rather than assumed, because the leading
		// comment also takes a row; -1 stays if the key is absent.
		int mainRow = -1;
		for (int iCnt = 0; iCnt < model.size(); iCnt++) {
			if ("main.menu.file".equals(model.getKey(iCnt))) {
				mainRow = iCnt;
			}
		}
		AutoCompleteManager manager = new AutoCompleteManager();

		// A prefix completes only up to the end of its segment, so "fo" gives "form", not a whole
		// key; a trailing dot asks for the next segment, so "form." gives "form.open". -1 excludes
		// no row.
		assertEquals("form", manager.getKeyBestCandidate("fo", -1, model, '.'));
		assertEquals("form.open", manager.getKeyBestCandidate("form.", -1, model, '.'));
		assertEquals("form.open.title", manager.getKeyBestCandidate("form.open.t", -1, model, '.'));
		// getKeyWordBestCandidate matches a single segment anywhere in a key, here "menu" from the
		// middle of main.menu.file.
		assertEquals("menu", manager.getKeyWordBestCandidate("me", -1, model, '.'));
		// the key being edited doesn't complete itself
		assertNull(manager.getKeyBestCandidate("ma", mainRow, model, '.'));
		assertNull(manager.getKeyWordBestCandidate("me", mainRow, model, '.'));

		manager.setEnabled(false);
		assertNull(manager.getKeyBestCandidate("fo", -1, model, '.'));
	}
}
