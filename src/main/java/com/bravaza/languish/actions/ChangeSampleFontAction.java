package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.FontChooserForm;
import com.bravaza.languish.view.PRManFrame;

import javax.swing.SwingUtilities;

/**
 * Change the sample text font in the <b>PRManFrame</b>.
 *
 */
public class ChangeSampleFontAction extends PRManAction {
	/** ID of action */
	public static final String ID = "action.changeSampleFont";

	/**
	 * Instantiates a <code>ChangeSampleFontAction</code>.
	 *
	 * @param frame The top-level application frame.
	 */
	public ChangeSampleFontAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Change the font.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		final FontChooserForm form = new FontChooserForm();
		form.setSelectedForeground(getFrame().getSampleForeground());
		form.setSelectedBackground(getFrame().getSampleBackground());
		int result = form.showDialog(getFrame(),
							Languish.getResourceData().getText("action.changeSampleFont.fontForm.title"),
							getFrame().getSampleFont());

		// 1 is the OK response
		if (result == 1) {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						getFrame().setSampleFont(form.getSelectedFont());
						getFrame().setSampleForeground(form.getSelectedForeground());
						getFrame().setSampleBackground(form.getSelectedBackground());
					}
				}
			);
		}
		return null;
	}
}
