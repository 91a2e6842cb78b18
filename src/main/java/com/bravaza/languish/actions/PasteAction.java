package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Pastes the clipboard from the selected cell onwards.
 *
 */
public class PasteAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.paste";

	/**
	 * Instantiates a <code>PasteAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public PasteAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Call <code>paste</code> on the frame.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		getFrame().paste();
		return null;
	}

	/**
	 * Pastes on the calling thread, as it changes the table selection.
	 *
	 * @return False.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#isThreaded()
	 */
	protected boolean isThreaded() {
		return false;
	}
}
