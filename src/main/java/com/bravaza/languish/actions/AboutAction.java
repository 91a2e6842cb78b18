package com.bravaza.languish.actions;

import com.bravaza.languish.view.AboutForm;
import com.bravaza.languish.view.PRManFrame;

import javax.swing.SwingUtilities;

/**
 * Displays the application's about form.
 *
 */
public class AboutAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.about";

	/**
	 * Instantiates a <code>AboutAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public AboutAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Shows the about form on the event dispatch thread.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		final AboutForm form = new AboutForm(getFrame());
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					form.pack();
					form.setLocationRelativeTo(getFrame());
					form.show();
				}
			}
		);
		return null;
	}
}
