package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Action that shows or hides sample pane inside the main frame.
 */
public class SetSamplePaneVisibleAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.setSamplePaneVisible";

	/**
	 * Creates a new <code>SetSamplePaneVisibleAction</code> instance.
	 * @param frame the associated frame.
	 */
	public SetSamplePaneVisibleAction(PRManFrame frame) {
		super(ID, frame);
		setSelectedValue(true);
	}

	/**
	 * Sets the visibility of sample pane.
	 * @param value the visibility value.
	 */
	public void setSamplePaneVisible(boolean value) {
		getFrame().setSamplePaneVisible(value);
		setSelectedValue(value);
	}

	@Override
	protected Runnable go() {
		if(!getFrame().isSamplePaneVisible()) {
			setSamplePaneVisible(true);
		} else {
			setSamplePaneVisible(false);
		}
		return null;
	}

	/**
	 * Use this method to set the selected value of the action.
	 * @param value the selected value.
	 */
	public void setSelectedValue(boolean value) {
		this.putValue("selected", new Boolean(value));
	}

}
