package com.bravaza.languish.model.trans;

/**
 * A translation running in the background; its listeners are told when it ends.
 */
public interface Translation {
	/**
	 * Starts the translation.
	 */
	void start();

	/**
	 * Sets the priority of the thread running the translation.
	 */
	void setPriority(int priority);

	/**
	 * Registers a listener told when the translation ends.
	 */
	void addTranslationListener(TranslationListener listener);

	/**
	 * Returns the translations found, or <code>null</code> before the end or after an error.
	 */
	String[] getResults();

	/**
	 * Requests the translation to cancel and waits for it to end.
	 */
	void cancel() throws InterruptedException;
}
