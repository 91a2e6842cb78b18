package com.bravaza.languish.model.trans;

import com.google.api.translate.Language;
import com.google.api.translate.Translate;

import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translator backed by the Google translation api.
 */
@SuppressWarnings("unchecked")
public class GoogleTranslator implements Translator {
	private String name;
	private String description;
	private String referrer;
	private Pattern curlyBrackets;
	private Pattern roundBrackets;

	public GoogleTranslator() {
	}

	/**
	 * Reads name, description and referrer from the properties and prepares the bracket patterns.
	 */
	public void configure(Properties prop) {
		this.name = prop.getProperty("name");
		this.description = prop.getProperty("description");
		this.referrer = prop.getProperty("referrer");
		Translate.setHttpReferrer(referrer);
		curlyBrackets = Pattern.compile("\\{([0-9])}");
		roundBrackets = Pattern.compile("\\(([0-9])\\)");
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public void init() {
	}

	public void unload() {
	}

	public Translation createTranslation(Locale target, LocaleValuePair[] hints) {
		return new GoogleTranslationEngine(target, hints);
	}

	/**
	 * Runs a translation engine and waits for its results.
	 * 
	 * @param target
	 * @param pairs
	 * @return the translation results
	 * @throws TranslationException
	 *             if some errors happens during the translation process.
	 */
	public String[] search(Locale target, LocaleValuePair[] pairs) throws TranslationException {
		GoogleTranslationEngine t = (GoogleTranslationEngine) createTranslation(target, pairs);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
		}
		if (t.isErrorFree()) {
			return t.getResults();
		} else {
			throw t.getError();
		}
	}

	/**
	 * Concrete implementation of translation engine.
	 */
	private class GoogleTranslationEngine extends AbstractTranslation {
		/**
		 * Main constructor
		 */
		public GoogleTranslationEngine(Locale target, LocaleValuePair[] hints) {
			super(target, hints);
		}

		private boolean isEmpty(String line) {
			return line == null || line.length() == 0;
		}

		/**
		 * Checks that the english text of the first pair can be handled for the target language.
		 * 
		 * @param target
		 * @param pairs
		 * @see com.bravaza.languish.model.trans.AbstractTranslation#search(java.util.Locale, com.bravaza.languish.model.trans.LocaleValuePair[])
		 */
		public String[] search(Locale target, LocaleValuePair[] pairs) throws TranslationException {
			HashSet tmpHash = new HashSet();

			if (pairs == null || target == null || pairs.length == 0 || isEmpty(pairs[0].getValue())) {
				return new String[0];
			}
			String english = pairs[0].getValue();

			try {
				Language googleLanguage = getLanguage(target.getLanguage());
				if (googleLanguage == null) {
					throw new TranslationException("Google translator cannot convert from english to " + target.getDisplayLanguage());
				}

				if (!english.equals(convertRoundBrackets(english))) {
					throw new TranslationException("Google translator cannot safetly convert '" + english + "' because already contains values of the form ([0-9)");
				}
				tmpHash.add(convertRoundBrackets(Translate.execute(convertCurlyBrackets(english), Language.ENGLISH, googleLanguage)));
				return (String[]) tmpHash.toArray(new String[tmpHash.size()]);
			} catch (Exception ex) {
				throw new TranslationException(ex);
			}
		}

	}

	/******************************************************************************
	 * Utility method to render the language if the normal way does not succeed.
	 ******************************************************************************/
	private static Language getLanguage(String lang) {
		Language language = Language.fromString(lang);
		if (language != null)
			return language;
		language = Language.fromString(lang.substring(0, 2));
		return language;
	}

	private String convertCurlyBrackets(String msg) {
		Matcher matcher = curlyBrackets.matcher(msg);
		return matcher.replaceAll("($1)");
	}

	private String convertRoundBrackets(String msg) {
		Matcher matcher = roundBrackets.matcher(msg);
		return matcher.replaceAll("{$1}");
	}

}
