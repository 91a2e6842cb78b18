package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

import java.awt.event.ActionEvent;

/**
 * Cut a selected cell to the clipboard.
 * 
 */
public class CutAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.cut";

	/**
	 * Instantiates a <code>CutAction</code>.
	 * 
	 * @param frame
	 *            The top-level frame of the application.
	 */
	public CutAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Cuts directly on the calling thread.
	 */
	public void actionPerformed(ActionEvent anEvent) {
		try {
			getFrame().cut();
		} catch (Throwable t) {
			unhandledException(t);
		}
	}
	
	/**
	 * Execute action (but does nothing)
	 * 
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		return null;
	}
}
