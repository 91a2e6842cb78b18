/*
 * Builds one recent-files entry that points at a temporary English/Spanish bundle and stores it in
 * the configuration. It then checks that init reads that bundle, reports 100 percent progress, and
 * suggests the Spanish value for the English default text.
 */
package com.bravaza.languish.model.trans;

import com.bravaza.languish.Languish;
import com.bravaza.languish.LanguishFixture;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The database of the translations made in the recently opened bundles.
 */
public class InternalTranslationDbTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A text gets the translation a recent bundle has for it, once init has read them all. */
	@Test
	public void suggestsKnownTranslation() throws Exception {
		// Creates a Languish through its private constructor and puts it in the static launcher
		// field before Languish's configuration manager is used below.
		Constructor constructor = Languish.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field launcher = Languish.class.getDeclaredField("launcher");
		launcher.setAccessible(true);
		launcher.set(null, constructor.newInstance());

		File base = new File(folder.getRoot(), "menu");
		// The base path has no extension; the default and "_es" files are named from it as a
		// property bundle's files are.
		LanguishFixture.write(new File(base + ".properties"), "open=Open file\nsave=Save\n");
		LanguishFixture.write(new File(base + "_es.properties"), "open=Abrir archivo\n");
		// the recent files as the last run saved them
		Constructor data = Class.forName(Languish.class.getName() + "$Data").getDeclaredConstructor();
		data.setAccessible(true);
		Object saved = data.newInstance();
		// getField finds only public fields, so lastOpened must be public in the nested Data
		// class.
		Field recent = saved.getClass().getField("lastOpened");
		recent.setAccessible(true);
		recent.set(saved, Collections.singletonList(base.getAbsolutePath()));
		// Stored under "launcher" with the bundle's absolute base path, as the recent files of a
		// last run.
		Languish.getConfigurationManager().putData("launcher", (Serializable) saved);

		InternalTranslationDb db = new InternalTranslationDb();
		// A one-element array, because the anonymous class can only write to a final local.
		final double[] progress = {0};
		db.init(new InternalTranslationDb.Progress() {
			public void progress(double percent) {
				progress[0] = percent;
			}
		});
		// A delta of 0 requires progress to end at exactly 100.
		assertEquals(100, progress[0], 0);
		assertArrayEquals(new String[] {"Abrir archivo"}, db.search(new Locale("es"),
				new LocaleValuePair[] {new LocaleValuePair(Locale.ENGLISH, "Open file")}));
	}
}
