package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Delete the currently selected row.
 *
 */
public class DeleteAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.delete";

	/**
	 * Instantiates a <code>DeleteAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public DeleteAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Call <code>deleteRow</code> on the frame.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		getFrame().deleteRow();
		return null;
	}
}
