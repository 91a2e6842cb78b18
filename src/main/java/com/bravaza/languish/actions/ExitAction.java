package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.PRManFrame;

import java.util.Collections;

/**
 * Exit the application.
 *
 */
public class ExitAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.exit";

	/**
	 * Instantiates a <code>ExitAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public ExitAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Clear the model and exit.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		getFrame().setModel(null, Collections.EMPTY_LIST);
		Languish.exit();
		return null;
	}
}
