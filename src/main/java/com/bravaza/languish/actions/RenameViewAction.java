package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Starts editing the title of the current view.
 *
 */
public class RenameViewAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.renameView";

	/**
	 * Instantiates a <code>RenameViewAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public RenameViewAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Call <code>renameView</code> on the frame.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		getFrame().renameView();
		return null;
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
