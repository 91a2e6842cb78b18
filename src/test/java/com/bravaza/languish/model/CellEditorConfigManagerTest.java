/*
 * Loads the bundled cell-editor configuration before each test. Checks that key bindings pick an
 * editor class, that restrict-to-default overrides every binding, and that save followed by load
 * gives back the same editors and bindings. Bindings are compared through describe, a list of
 * strings, so the result does not depend on how Filter or the map compare their entries.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.celledit.AcceleratorCellEditor;
import com.bravaza.languish.view.celledit.AutoResizeCellEditor;
import com.bravaza.languish.view.celledit.PRBDefaultCellEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class CellEditorConfigManagerTest {

	private CellEditorConfigManager manager;

	@Before
	public void loadBundledEditors() throws Exception {
		manager = new CellEditorConfigManager();
		InputStream in = CellEditorConfigManager.class.getResourceAsStream(Languish.CELL_EDITORS_RES_XML);
		manager.load(in);
		in.close();
	}

	@Test
	public void bindingForAKeyPicksItsEditor() {
		// The bundled file defines four editors, and accelerator keys and main.title are bound to
		// different classes.
		assertEquals(4, manager.getEditors().size());
		assertEquals(AcceleratorCellEditor.class.getName(), manager.getEditorData("action.save.accelerator").getImplementingClass());
		assertEquals(AutoResizeCellEditor.class.getName(), manager.getEditorData("main.title").getImplementingClass());
		assertTrue(manager.getEditorData("action.save.accelerator").createEditor() instanceof AcceleratorCellEditor);

		// With the flag on, the same accelerator key gets PRBDefaultCellEditor, so the restriction
		// wins over its binding.
		manager.setRestrictToDefault(true);
		assertEquals(PRBDefaultCellEditor.class.getName(), manager.getEditorData("action.save.accelerator").getImplementingClass());
	}

	@Test
	public void configurationSavedAndLoadedIsEqual() throws Exception {
		LinkedHashMap bindings = manager.getBindings();
		List editors = manager.getEditors();
		// Adds a binding whose arguments are name, pattern, only-empty-cells and negate: an
		// unnamed, negated html filter bound to the third editor. The round trip must then keep a
		// new binding along with its flags.
		bindings.put(new Filter(null, Pattern.compile("html\\..*"), false, true), editors.get(2));
		manager.setBindings(bindings);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		manager.save(out);

		CellEditorConfigManager loaded = new CellEditorConfigManager();
		loaded.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(editors, loaded.getEditors());
		// The third editor's name is checked separately, in addition to the equality of the two
		// lists.
		assertEquals(((CellEditorConfigManager.CellEditorData)editors.get(2)).getName(),
			((CellEditorConfigManager.CellEditorData)loaded.getEditors().get(2)).getName());
		assertEquals(describe(bindings), describe(loaded.getBindings()));
	}

	/**
	 * Builds one string per binding, "pattern caseSensitive onlyEmpty negate class", in the map's
	 * insertion order. The binding added above gives "html\..* true false true" followed by the
	 * class of editor 2. Two configurations therefore describe alike only when they hold the same
	 * bindings in the same order.
	 */
	private static List describe(LinkedHashMap bindings) {
		List toReturn = new ArrayList();
		Iterator it = bindings.keySet().iterator();
		while (it.hasNext()) {
			Filter f = (Filter)it.next();
			toReturn.add(f.getPattern().pattern() + " " + f.isCaseSensitive() + " " + f.isOnlyEmptyCells() + " " + f.isNegate()
				+ " " + ((CellEditorConfigManager.CellEditorData)bindings.get(f)).getImplementingClass());
		}
		return toReturn;
	}
}
