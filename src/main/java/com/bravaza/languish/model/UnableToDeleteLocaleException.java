package com.bravaza.languish.model;

/**
 * This exception is thrown when Languish.exch is unable to delete
 * a locale for a reason stated in the message.
 */
@SuppressWarnings("unchecked")
public class UnableToDeleteLocaleException extends Exception {

	/** Default ctor for UnableToDeleteLocaleException. */
	public UnableToDeleteLocaleException() {
		super();
	}

	/**
	 * Creates a new UnableToDeleteLocaleException.
	 * @param message The message with the reason why the operation failed.
	 */
	public UnableToDeleteLocaleException(String message) {
		super(message);
	}
	
	/**
	 * Creates a new UnableToDeleteLocaleException.
	 * @param cause The throwable that caused this exception.
	 */
	public UnableToDeleteLocaleException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new UnableToDeleteLocaleException.
	 * @param message The message with the reason why the operation failed.
	 * @param cause The throwable that caused this exception.
	 */
	public UnableToDeleteLocaleException(String message, Throwable cause) {
		super(message, cause);
	}
}
