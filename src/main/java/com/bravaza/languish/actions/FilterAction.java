package com.bravaza.languish.actions;

import com.bravaza.languish.view.FilterSelectionForm;
import com.bravaza.languish.view.PRManFrame;

/**
 * Shows the filter selection form and sets the current filter.
 *
 */
public class FilterAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.filter";

	private FilterSelectionForm filterForm;

	/**
	 * Instantiates a <code>FilterAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public FilterAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Select and apply a filter.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		FilterSelectionForm form = getFilterForm();
		int result = form.showNowOrLater();
		// 1 is the OK response
		if (result == 1) {
			getFrame().setFilter(form.getFilter());
		}
		return null;
	}

	/**
	 * Get the form used to select a filter.
	 *
	 * @return The form.
	 */
	private FilterSelectionForm getFilterForm() {
		if (filterForm == null) {
			filterForm = new FilterSelectionForm(getFrame());
			filterForm.pack();
			filterForm.setLocationRelativeTo(getFrame());
		}
		return filterForm;
	}
}
