package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Undoes the last action.
 */
public class UndoAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.undo";

	/**
	 * Creates a new <code>UndoAction</code>.
	 * @param frame the associated frame.
	 */
	public UndoAction(PRManFrame frame) {
		super(ID, frame);
	}

	@Override
	protected Runnable go() {
		getFrame().getUndoRedoManager().undo();
		return null;
	}

}
