/*
 * Reads the version.xml resource on the test classpath through loadCurrent, then checks its
 * formatted number and its notes.
 */
package com.bravaza.languish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

public class VersionManagerTest {

	@Test
	public void loadCurrentReadsTheShippedVersion() throws Exception {
		VersionManager manager = new VersionManager(getClass().getResource("/version.xml"), new URL("http://localhost:8000/version.xml"));
		manager.loadCurrent();
		VersionManager.VersionData current = manager.getCurrentVersion();
		// The pattern's three placeholders take the version's parts, giving "1.0.0".
		assertEquals("1.0.0", current.format("{0}.{1}.{2}"));
		assertTrue(current.getNotes().contains("Languish"));
	}
}
