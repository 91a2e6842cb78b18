/*
 * Checked exception reporting a translator failure, by message or by wrapped cause.
 */
package com.bravaza.languish.model.trans;

/**
 * Failure of a translator.
 */
public class TranslationException extends Exception {

	public TranslationException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString when cause is non-null.
	 */
	public TranslationException(Throwable cause) {
		super(cause);
	}
}
