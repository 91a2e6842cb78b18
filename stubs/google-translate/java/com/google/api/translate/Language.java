/*
 * Stand-in for Google's translation library (google-api-translate-java), which cannot
 * be had: the languages the stand-in Translate has a word list for, by ISO 639 code.
 */
package com.google.api.translate;

/**
 * A language known to the translator.
 */
public enum Language {
	ENGLISH("en"),
	FRENCH("fr"),
	GERMAN("de"),
	SPANISH("es");

	private final String code;

	private Language(String code) {
		this.code = code;
	}

	/**
	 * Returns the language of the code, or <code>null</code> when it is not known.
	 */
	public static Language fromString(String code) {
		Language[] all = values();
		for (int iCnt = 0; iCnt < all.length; iCnt++) {
			if (all[iCnt].code.equals(code)) {
				return all[iCnt];
			}
		}
		return null;
	}

	/**
	 * Returns the code of the language.
	 */
	public String toString() {
		return code;
	}
}
