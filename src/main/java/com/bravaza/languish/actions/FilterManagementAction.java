package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.view.FilterManagerForm;
import com.bravaza.languish.view.PRManFrame;

import java.io.IOException;

/**
 * Manage the filter settings (add, remove and edit filters.)
 *
 */
public class FilterManagementAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.filterMng";

	/**
	 * Instantiates a <code>FilterManagementAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public FilterManagementAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Edit the filters and save them.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		Filter[] filters;
		try {
			filters = Languish.readFilters();
		} catch (IOException ioe) {
			Languish.getMessageHandler().showMessage(getFrame(),
				MessageConstants.FILTER_READ_ERROR, ioe);
			return null;
		}

		final FilterManagerForm form = new FilterManagerForm(getFrame());
		form.pack();
		form.setLocationRelativeTo(getFrame());
		form.setFilters(filters);
		// 1 is the OK response
		if (form.showNowOrLater() == 1) {
			try {
				Languish.writeFilters(form.getFilters());
			} catch (IOException ioe) {
				Languish.getMessageHandler().showMessage(getFrame(),
					MessageConstants.FILTER_WRITE_ERROR, ioe);
				return null;
			}
		}
		return null;
	}
}
