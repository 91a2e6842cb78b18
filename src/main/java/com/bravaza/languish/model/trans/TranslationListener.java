package com.bravaza.languish.model.trans;

/**
 * Told when a <code>Translation</code> ends.
 */
public interface TranslationListener {
	/**
	 * The translation has ended; its results can be read.
	 */
	void translationFinished(Translation translation);

	/**
	 * The translation has ended after a cancel request.
	 */
	void translationCanceled(Translation translation);
}
