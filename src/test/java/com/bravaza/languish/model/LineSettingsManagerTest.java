package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LineSettingsManagerTest {

	private static final String XML = "<lineSettings>"
		+ "<patterned pattern=\"todo\\..*\" emptyCells=\"true\" fgColor=\"#ff0000\"/>"
		+ "<patterned pattern=\"MAIN\\..*\" negate=\"true\" fgColor=\"#00ff00\"/>"
		+ "</lineSettings>";

	@Test
	public void lineSettingsSelectTheirRows() throws Exception {
		LineSettingsManager manager = new LineSettingsManager();
		manager.load(new ByteArrayInputStream(XML.getBytes("UTF-8")));
		// save and load again, as Preferences does
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		manager.save(out);
		manager = new LineSettingsManager();
		manager.load(new ByteArrayInputStream(out.toByteArray()));

		String[] filled = {"a", "b"};
		String[] empty = {"a", " "};
		assertEquals(Color.red, manager.getLineSettings("todo.x", empty).getForeground());
		// a filled row falls through to the negated pattern
		assertEquals(Color.green, manager.getLineSettings("todo.x", filled).getForeground());
		// matchCase is off: "main.x" matches the negated pattern, so it gets the default
		assertSame(manager.getDefaultLineSettings(), manager.getLineSettings("main.x", filled));
	}
}
