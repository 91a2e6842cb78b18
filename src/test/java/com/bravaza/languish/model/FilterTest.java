/*
 * Checks how a Filter's pattern flags and negate option decide which keys match, and that
 * Languish.writeFilters and readFilters carry names, patterns and flags through a file unchanged.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravaza.languish.Languish;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void caseAndNegateSelectTheKeys() {
		// The arguments are name, pattern, only-empty-cells and negate, as the read-back checks
		// below confirm. Case sensitivity is not an argument; it comes from the pattern's
		// CASE_INSENSITIVE flag.
		Filter ignoreCase = new Filter(null, Pattern.compile("main\\..*", Pattern.CASE_INSENSITIVE), false, false);
		assertTrue(ignoreCase.matches("MAIN.title"));
		// Matching is anchored at the start of the key: "form.main.title" contains "main." but
		// does not begin with it, so it fails.
		assertFalse(ignoreCase.matches("form.main.title"));
		assertFalse(ignoreCase.isCaseSensitive());

		Filter matchCase = new Filter(null, Pattern.compile("main\\..*"), false, false);
		assertFalse(matchCase.matches("MAIN.title"));
		assertTrue(matchCase.isCaseSensitive());

		Filter negated = new Filter(null, Pattern.compile("main\\..*"), false, true);
		assertFalse(negated.matches("main.title"));
		assertTrue(negated.matches("form.title"));
		// Negation inverts the result for real keys, but a null key is still rejected.
		assertFalse(negated.matches(null));
	}

	@Test
	public void savedFiltersReadBackEqual() throws Exception {
		String file = new File(tmp.getRoot(), Languish.STATS_XML).getPath();
		// The first name holds XML-special characters and its pattern a caret and escapes, so
		// writing must escape them and reading must restore them exactly.
		Languish.writeFilters(file, new Filter[] {
			new Filter("Menus <&>", Pattern.compile("^main\\.menu\\..*", Pattern.CASE_INSENSITIVE), true, true),
			new Filter(null, Pattern.compile("form\\..*"), false, false) });

		Filter[] read = Languish.readFilters(file);
		assertEquals(2, read.length);
		assertEquals("Menus <&>", read[0].getName());
		assertEquals("^main\\.menu\\..*", read[0].getPattern().pattern());
		assertFalse(read[0].isCaseSensitive());
		assertTrue(read[0].isOnlyEmptyCells());
		assertTrue(read[0].isNegate());
		// A null name reads back as null, not as an empty string.
		assertNull(read[1].getName());
		assertEquals("form\\..*", read[1].getPattern().pattern());
		assertTrue(read[1].isCaseSensitive());
		assertFalse(read[1].isOnlyEmptyCells());
		assertFalse(read[1].isNegate());
	}
}
