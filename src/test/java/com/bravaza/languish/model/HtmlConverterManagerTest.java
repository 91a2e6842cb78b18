/*
 * Loads the bundled HTML character table before each test. Checks conversion of characters to
 * named entities and back, the positions reverseConvertFull reports, and that saved match and
 * no-match patterns still select the right keys after reloading.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravaza.languish.Languish;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class HtmlConverterManagerTest {

	private HtmlConverterManager manager;

	@Before
	public void loadBundledCharacters() throws Exception {
		manager = new HtmlConverterManager();
		InputStream in = getClass().getClassLoader().getResourceAsStream(Languish.HTML_CHARS_XML);
		manager.loadCharacters(in);
		in.close();
	}

	@Test
	public void valueConvertedAndBackIsTheSame() {
		// markup and its entities are left alone
		String text = "<b>Caf\u00e9</b> &amp; cr\u00e8me \u20ac";
		// Only é, è and € become entities; the tags and the existing &amp; are kept, which is why
		// reverseConvert returns the original text.
		String stored = manager.convert(text);
		assertEquals("<b>Caf&eacute;</b> &amp; cr&egrave;me &euro;", stored);
		assertEquals(text, manager.reverseConvert(stored));
	}

	@Test
	public void reverseConvertFullGivesTheChangedPositions() {
		// Known entities become characters, while "&unknown;" and the trailing lone "&" stay as
		// written. Each Point's x is an index in the result: é at 1, and ñ at 12, after a, é, b
		// and the nine characters of &unknown;.
		HtmlConverterManager.ConversionInfo info = manager.reverseConvertFull("a&eacute;b&unknown;&ntilde;&");
		assertEquals("a\u00e9b&unknown;\u00f1&", info.getResult());
		assertEquals(Arrays.asList(new Point[] {new Point(1, 1), new Point(12, 1)}), info.getChangePoints());
	}

	@Test
	public void criteriaSavedAndLoadedSelectTheKeys() throws Exception {
		// The settings are saved and loaded into a fresh manager, so only what save writes carries
		// over; showSpecialChars was never set and reads back false.
		manager.setEnabled(true);
		manager.setMatchPatterns(new Pattern[] {Pattern.compile("html\\..*", Pattern.CASE_INSENSITIVE)});
		manager.setNoMatchPatterns(new Pattern[] {Pattern.compile(".*\\.raw")});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		manager.save(out);

		HtmlConverterManager loaded = new HtmlConverterManager();
		loaded.load(new ByteArrayInputStream(out.toByteArray()));
		assertTrue(loaded.isEnabled());
		assertFalse(loaded.isShowSpecialChars());
		// The match pattern ignores case, so HTML.title matches. The no-match pattern is
		// case-sensitive, so it excludes html.title.raw but not html.title.RAW.
		assertTrue(loaded.matchesCriteria("HTML.title"));
		assertFalse(loaded.matchesCriteria("main.title"));
		assertFalse(loaded.matchesCriteria("html.title.raw"));
		assertTrue(loaded.matchesCriteria("html.title.RAW"));
	}
}
