package com.bravaza.languish.actions;

/**
 * Thrown when the user cancels an operation, e.g. in the "save changes?" prompt.
 */
public class OperationCancelledException extends Exception {

	public OperationCancelledException() {
		super();
	}
}
