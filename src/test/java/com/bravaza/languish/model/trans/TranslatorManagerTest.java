package com.bravaza.languish.model.trans;

import java.io.InputStream;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The translators the frame loads at start.
 */
public class TranslatorManagerTest {

	/** The shipped translators.xml loads enabled, and its default translator answers. */
	@Test
	public void shippedDefaultTranslatorAnswers() throws Exception {
		TranslatorManager manager = new TranslatorManager();
		InputStream in = TranslatorManager.class.getResourceAsStream("/translators.xml");
		try {
			manager.load(in);
		} finally {
			in.close();
		}
		assertTrue(manager.isEnabled());
		String[] results = manager.getDefaultTranslator().search(new Locale("es"),
				new LocaleValuePair[] {new LocaleValuePair(Locale.ENGLISH, "Open file")});
		assertArrayEquals(new String[] {"Abrir archivo"}, results);
	}
}
