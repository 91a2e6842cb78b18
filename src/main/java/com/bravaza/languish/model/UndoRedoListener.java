package com.bravaza.languish.model;

/**
 * Listener interface for the Undo/Redo functions for languish.
 */
@SuppressWarnings("unchecked")
public interface UndoRedoListener {
	/**
	 * This method is called every-time a value changes.
	 */
	public void valueChanged();
}
