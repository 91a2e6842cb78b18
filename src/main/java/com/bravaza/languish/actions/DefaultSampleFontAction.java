package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

import javax.swing.SwingUtilities;

/**
 * Revert to using the default font and color for the sample text view.
 *
 */
public class DefaultSampleFontAction extends PRManAction {
	/** ID of action */
	public static final String ID = "action.defaultSampleFont";

	/**
	 * Instantiates a <code>DefaultSampleFontAction</code>.
	 *
	 * @param frame The top-level application frame.
	 */
	public DefaultSampleFontAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Reset the font and colors.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// Set all to null to show defaults
					getFrame().setSampleFont(null);
					getFrame().setSampleForeground(null);
					getFrame().setSampleBackground(null);
				}
			}
		);
		return null;
	}
}
