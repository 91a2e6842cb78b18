package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.celledit.AcceleratorCellEditor;

import java.io.File;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The start-up reads the bundled insert characters, HTML entities and cell
 * editors, the last ones through the user's copy it creates.
 */
public class ConfigurationStartupTest {

	@Test
	public void startupLoadsTheBundledConfigurations() throws Exception {
		PRManFrame frame = LanguishFixture.frame();

		assertEquals(13, frame.getInsCharActions().length);
		assertEquals(KeyStroke.getKeyStroke("alt shift E"), frame.getInsCharActions()[1].getValue(Action.ACCELERATOR_KEY));
		assertEquals("&eacute;", frame.getHtmlConverter().convert("\u00e9"));
		assertTrue(new File("cellEditors.xml").isFile());
		assertEquals(AcceleratorCellEditor.class.getName(),
			frame.getCellEditConfManager().getEditorData("action.save.accelerator").getImplementingClass());
	}
}
