package com.bravaza.languish.model.trans;

import java.util.Locale;
import java.util.Properties;

/**
 * A translation service, created by name and configured by the <code>TranslatorManager</code>.
 */
public interface Translator {
	/**
	 * Name of the translator, shown to the user.
	 */
	String getName();

	/**
	 * Description of the translator, shown to the user.
	 */
	String getDescription();

	/**
	 * Configures the translator with the properties given to it in <code>/translators.xml</code>.
	 */
	void configure(Properties prop);

	/**
	 * Prepares the translator before its first use.
	 */
	void init();

	/**
	 * Creates a translation of the hints into the target locale, to be run in the background.
	 */
	Translation createTranslation(Locale target, LocaleValuePair[] hints);

	/**
	 * Translates the hints into the target locale and waits for the results.
	 */
	String[] search(Locale target, LocaleValuePair[] pairs) throws TranslationException;
}
