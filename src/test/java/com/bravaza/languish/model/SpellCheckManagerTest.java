/*
 * Indexes a five-word Spanish list read from a byte stream, then checks that the manager accepts
 * listed words, rejects a misspelling and suggests the listed word first. It also checks that a
 * new manager finds an index written for a language and country, and that removing an index
 * deletes its folder and stops checks for that locale.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/** Index and remove a word list as SpellCheckerConfPane does (in ./spellCheck). */
public class SpellCheckManagerTest {

	private static final Locale ES = new Locale("es");

	private SpellCheckManager manager = new SpellCheckManager();

	@Before
	public void indexWordList() throws Exception {
		byte[] words = "casa\nMadrid\ncanci\u00f3n\npalabra\nventana\n".getBytes("ISO-8859-1");
		manager.indexDictionary(ES, new InputStream[] {new ByteArrayInputStream(words)}, "ISO-8859-1");
		// Runs after indexing, so each test starts with the "es" index both on disk and set up for
		// checks.
		manager.setup(ES);
	}

	@Test
	public void indexedWordListChecksAndSuggests() throws Exception {
		// The list holds the word in lower case; the test expects a capitalised form to pass too.
		assertTrue(manager.isGood("Canci\u00f3n", ES));
		assertTrue(manager.isGood("Madrid", ES));
		assertFalse(manager.isGood("palabar", ES));
		assertEquals("palabra", manager.suggestSimilar("palabar", ES, 5)[0]);
	}

	/** After a restart, a dictionary for a language and country checks that locale's values. */
	@Test
	public void countryDictionaryIsFoundAfterARestart() throws Exception {
		Locale mx = new Locale("es", "MX");
		manager.indexDictionary(mx, new InputStream[] {new ByteArrayInputStream("chamba\n".getBytes("ISO-8859-1"))},
				"ISO-8859-1");
		// A new manager that calls setupAll stands for a restart: it knows only the indexes it
		// finds on disk.
		SpellCheckManager restarted = new SpellCheckManager();
		restarted.setupAll();
		try {
			assertTrue(restarted.isGood("chamba", mx));
		} finally {
			// Removes the es_MX index even when the check fails, so it is not left on disk.
			restarted.unindexDictionary(mx);
		}
	}

	@Test
	public void unindexRemovesTheIndex() throws Exception {
		manager.unindexDictionary(ES);
		assertFalse(manager.isIndexed(ES));
		assertFalse(new File("spellCheck", "es").exists());
		assertFalse(Arrays.asList(manager.getAvailableDictionaries()).contains(ES));
		// With the index removed, the test expects the same misspelling to be accepted.
		assertTrue(manager.isGood("palabar", ES));
	}
}
