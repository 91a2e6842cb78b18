package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Shows or hides the description pane inside the main frame.
 */
public class SetDescriptionPaneVisibleAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.setDescriptionPaneVisible";

	/**
	 * Creates a new <code>SetDescriptionPaneVisibleAction</code> instance.
	 * @param frame the associated frame.
	 */
	public SetDescriptionPaneVisibleAction(PRManFrame frame) {
		super(ID, frame);
		setSelectedValue(true);
	}

	/**
	 * Sets the visibility of description pane.
	 * @param value the visibility value.
	 */
	public void setDescriptionPaneVisible(boolean value) {
		getFrame().setDescriptionPaneVisible(value);
		setSelectedValue(value);
	}

	@Override
	protected Runnable go() {
		if(!getFrame().isDescriptionPaneVisible()) {
			setDescriptionPaneVisible(true);
		} else {
			setDescriptionPaneVisible(false);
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
