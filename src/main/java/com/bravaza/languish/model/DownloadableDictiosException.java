package com.bravaza.languish.model;

/**
 * Failure while reading the list of dictionaries that can be downloaded.
 */
public class DownloadableDictiosException extends Exception {

	public DownloadableDictiosException(Throwable cause) {
		super(cause);
	}
}
