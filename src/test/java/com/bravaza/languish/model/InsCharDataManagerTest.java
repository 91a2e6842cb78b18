/*
 * Checks that the bundled insChar.xml loads with its characters and optional key strokes, and that
 * saveData followed by loadData returns the same characters and key strokes.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.KeyStroke;

import org.junit.Test;

public class InsCharDataManagerTest {

	@Test
	public void bundledInsCharLoadsWithItsKeyStrokes() throws Exception {
		InputStream in = getClass().getClassLoader().getResourceAsStream("insChar.xml");
		InsCharData[] data = new InsCharDataManager().loadData(in);
		in.close();
		// Entry 1 is é with alt shift E; entry 6 is ü with no key stroke, which must read as null.
		assertEquals("\u00e9", data[1].getChars());
		assertEquals(KeyStroke.getKeyStroke("alt shift E"), data[1].getKeyStroke());
		assertEquals("\u00fc", data[6].getChars());
		assertNull(data[6].getKeyStroke());
	}

	@Test
	public void userInsCharsSavedAndReadBack() throws Exception {
		InsCharDataManager manager = new InsCharDataManager();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The euro sign tests a character outside Latin-1, "<&>" tests XML-special characters, and
		// the null key stroke must stay null after the round trip.
		manager.saveData(out, new InsCharData[] {
			new InsCharData("\u20ac", KeyStroke.getKeyStroke("control alt shift F3")),
			new InsCharData("<&>", null) });
		InsCharData[] read = manager.loadData(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("\u20ac", read[0].getChars());
		assertEquals(KeyStroke.getKeyStroke("control alt shift F3"), read[0].getKeyStroke());
		assertEquals("<&>", read[1].getChars());
		assertNull(read[1].getKeyStroke());
	}
}
