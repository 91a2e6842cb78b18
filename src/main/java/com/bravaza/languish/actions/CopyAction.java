package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

import java.awt.event.ActionEvent;

/**
 * Copies a selected cell to the clipboard.
 * 
 */
public class CopyAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.copy";

	/**
	 * Instantiates a <code>CopyAction</code>.
	 * 
	 * @param frame
	 *            The top-level frame of the application.
	 */
	public CopyAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Copies directly on the calling thread.
	 */
	public void actionPerformed(ActionEvent anEvent) {
		try {
			getFrame().copy();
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
