/*
 * Writes a catalogue of two dictionaries to a temporary file, reads it through its file URL and
 * checks each field parsed from an entry's attributes and CDATA body. A catalogue that does not
 * exist must raise DownloadableDictiosException.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadableDictiosManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void catalogueIsReadIntoEntries() throws Exception {
		File file = folder.newFile("dictios.xml");
		FileOutputStream out = new FileOutputStream(file);
		// The first entry has a relative url and CDATA notes; the second has an absolute url and
		// no body, so both url forms and the empty-body case are read.
		out.write(("<dictionaries>"
			+ "<dictionary locale=\"es_ES\" modified=\"2010-01-31\" size=\"1234\" charset=\"ISO-8859-1\" url=\"es.zip\"><![CDATA[<b>notes</b>]]></dictionary>"
			+ "<dictionary locale=\"en\" modified=\"2011-02-01\" size=\"99\" charset=\"UTF-8\" url=\"http://localhost:8000/en.zip\"/>"
			+ "</dictionaries>").getBytes("UTF-8"));
		out.close();

		List dictios = new DownloadableDictiosManager().getDownloadableDictiosInfo(file.toURI().toURL());
		assertEquals(2, dictios.size());
		DownloadableDictiosManager.DownloadableDictio es = (DownloadableDictiosManager.DownloadableDictio) dictios.get(0);
		// The locale attribute "es_ES" is expected to split into language "es" and country "ES".
		assertEquals(new Locale("es", "ES"), es.getLocale());
		// The modified attribute is expected as the Date that yyyy-MM-dd parsing gives in the
		// default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2010-01-31"), es.getModified());
		assertEquals(1234, es.getSize());
		assertEquals("ISO-8859-1", es.getCharset());
		// The relative "es.zip" is expected to resolve against the catalogue's own URL, giving a
		// file URL beside dictios.xml.
		assertEquals(new File(folder.getRoot(), "es.zip").toURI().toURL().toString(), es.getUrl());
		assertEquals("<b>notes</b>", es.getNotes());
		// An absolute url is expected to come back unchanged.
		assertEquals("http://localhost:8000/en.zip", ((DownloadableDictiosManager.DownloadableDictio) dictios.get(1)).getUrl());

		try {
			// none.xml is never created, so the call must throw DownloadableDictiosException; a
			// normal return reaches fail(), and any other exception also fails the test.
			new DownloadableDictiosManager().getDownloadableDictiosInfo(new File(folder.getRoot(), "none.xml").toURI().toURL());
			fail();
		} catch (DownloadableDictiosException expected) {
		}
	}
}
