package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Edit the currently selected cell.
 *
 */
public class EditAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.edit";

	/**
	 * Instantiates a <code>EditAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public EditAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Call <code>editCell</code> on the frame.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		getFrame().editCell();
		return null;
	}

	/**
	 * Do not cancel cell edits.
	 *
	 * @return False.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#shouldCancelTableEdit()
	 */
	protected boolean shouldCancelTableEdit() {
		return false;
	}

	/**
	 * Action doesn't need to be in a new thread.
	 *
	 * @return False.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#isThreaded()
	 */
	protected boolean isThreaded() {
		return false;
	}
}
