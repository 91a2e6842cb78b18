package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.view.PRManFrame;

import java.io.IOException;

/**
 * Saves the resource bundle being edited.
 */
public class SaveAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.save";

	/**
	 * Instantiates a <code>SaveAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public SaveAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Saves the bundle, showing an error if it could not be written.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		try {
			getFrame().save();
		} catch (IOException ioe) {
			Languish.getMessageHandler().showMessage(getFrame(), MessageConstants.SAVE_ERROR, ioe);
		}
		return null;
	}
}
