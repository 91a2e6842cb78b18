package com.bravaza.languish.model;

/**
 * Failure while reading the current or the available version information.
 */
public class UpdateCheckException extends Exception {

	public UpdateCheckException(Throwable cause) {
		super(cause);
	}
}
