package com.bravaza.languish.model.trans;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base class for translation processors.
 * This is a thread class, so the search runs as a background activity.
 */
public abstract class AbstractTranslation extends Thread implements Translation {
	/**
	 * Requested target locale.
	 */
	private Locale target;
	/**
	 * Values hints for the translation.
	 */
	private LocaleValuePair[] hints;
	/**
	 * The translation result.
	 */
	private String[] result;
	/**
	 * Tells if a cancellation must be tryed.
	 */
	private boolean toCancel;

	/**
	 * Collection of listeners for this class.
	 */
	private ArrayList listeners;
	/**
	 * Exception if any.
	 */
	private TranslationException exception;

	/**
	 * Basic constructor
	 */
	public AbstractTranslation(Locale target, LocaleValuePair[] hints) {
		this.target = target;
		this.hints = hints;
		this.listeners = new ArrayList();
	}

	/**
	 * Check if an error occurred during the searching process.
	 * If no search started yet, method returns <code>true</code>.
	 */
	public boolean isErrorFree() {
		return exception == null;
	}

	/**
	 * Return the error if any, or <code>null</code> if there is no error available.
	 */
	public TranslationException getError() {
		return exception;
	}

	protected void setError(TranslationException error) {
		exception = error;
	}

	/**
	 * Returns the search result.
	 */
	public String[] getResults() {
		return result;
	}

	/**
	 * Method to use during cancellation to know if a cancel operation has been requested.
	 */
	protected boolean isCancelRequested() {
		return toCancel;
	}

	/**
	 * Requests the engine to cancel the seraching process and waits for the thread to end.
	 */
	public void cancel() throws InterruptedException {
		toCancel = true;
		join();
	}

	/**
	 * Return if search is finished.
	 */
	public boolean isFinished() {
		return !super.isAlive();
	}

	/**
	 * Main method executed in a separate thread for background processing.
	 */
	public void run() {
		exception = null;
		toCancel = false;
		try {
			result = search(target, hints);
		} catch (TranslationException e) {
			exception = e;
		}
		if (toCancel) {
			fireTranslationCanceled();
		} else {
			fireTranslationFinished();
		}
	}

	/**
	 * Real method to be overrided by child classes with implementation detail. This has the same behaviour as the <code>search</code> method of the <code>Translator</code>.
	 */
	protected abstract String[] search(Locale target, LocaleValuePair[] hints) throws TranslationException;

	/**
	 * Register the new listener for being notified of search ending events.
	 */
	public void addTranslationListener(TranslationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes the listener from the listeners list.
	 */
	public void removeTranslationListener(TranslationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Fires the translation finished event to all the registered listeners.
	 */
	protected void fireTranslationFinished() {
		TranslationListener[] list;
		synchronized (listeners) {
			list = (TranslationListener[]) listeners.toArray(new TranslationListener[listeners.size()]);
		}
		for (int iCnt = 0; iCnt < list.length; iCnt++) {
			list[iCnt].translationFinished(this);
		}
	}

	/**
	 * Fires the translation canceled event to all the registered listeners.
	 */
	protected void fireTranslationCanceled() {
		TranslationListener[] list;
		synchronized (listeners) {
			list = (TranslationListener[]) listeners.toArray(new TranslationListener[listeners.size()]);
		}
		for (int iCnt = 0; iCnt < list.length; iCnt++) {
			list[iCnt].translationCanceled(this);
		}
	}
}
