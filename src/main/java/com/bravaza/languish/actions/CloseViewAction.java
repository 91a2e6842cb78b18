package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

import javax.swing.SwingUtilities;

/**
 * Close the current view.
 * 
 */
public class CloseViewAction extends PRManAction {
	/** Properties file extension */
	private final static String PROPERTIES_FILE_END = ".properties";
	
	/** Action ID */
	public static final String ID = "action.closeView";

	/**
	 * Instantiates a <code>CloseViewAction</code>.
	 * 
	 * @param frame
	 *            The top-level frame of the application.
	 */
	public CloseViewAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Closes the current view.
	 * 
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					getFrame().closeView();
				}
			}
		);
		return null;
	}
}
