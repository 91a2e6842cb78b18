package com.bravaza.languish.model.trans;

import java.util.Locale;

/**
 * A value of a key in one locale, given to translators as a hint.
 */
public class LocaleValuePair {
	private Locale locale;
	private String value;

	public LocaleValuePair(Locale locale, String value) {
		this.locale = locale;
		this.value = value;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getValue() {
		return value;
	}
}
