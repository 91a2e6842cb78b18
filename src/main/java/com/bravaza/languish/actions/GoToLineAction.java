package com.bravaza.languish.actions;

import com.bravaza.languish.view.FindForm;
import com.bravaza.languish.view.GoToLineForm;
import com.bravaza.languish.view.PRManFrame;

/**
 * Go to a specified line in the table.
 *
 */
public class GoToLineAction extends PRManAction {
	/** ID of action */
	public static final String ID = "action.goToLine";

	private FindForm findForm;

	/**
	 * Instantiates a <code>GoToLineAction</code>.
	 *
	 * @param frame The top-level application frame.
	 */
	public GoToLineAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Ask for a line number and go to it.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		final GoToLineForm form = new GoToLineForm(getFrame(), getFrame().getLineCount());
		form.pack();
		form.setLocationRelativeTo(getFrame());
		// 1 is the OK response
		if (form.showNowOrLater() == 1) {
			return
				new Runnable() {
					public void run() {
						// Form lines are 1-based, the frame's are 0-based
						getFrame().goToLine(form.getSelectedLine() - 1);
					}
				};
		}

		return null;
	}
}
