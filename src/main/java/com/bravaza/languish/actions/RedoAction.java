package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Redoes the last undone action.
 */
public class RedoAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.redo";

	/**
	 * Creates a new <code>RedoAction</code>.
	 * @param frame the associated frame.
	 */
	public RedoAction(PRManFrame frame) {
		super(ID, frame);
	}

	@Override
	protected Runnable go() {
		getFrame().getUndoRedoManager().redo();
		return null;
	}

}
