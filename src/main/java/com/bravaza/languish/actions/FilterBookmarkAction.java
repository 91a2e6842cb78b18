package com.bravaza.languish.actions;

import com.bravaza.languish.view.FilterSelectionForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.bookmark.KeyPatternBasedBookmark;

import javax.swing.SwingUtilities;

/**
 * Add a bookmark based on a selected key filter.
 *
 */
public class FilterBookmarkAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.filterBookmark";

	private FilterSelectionForm filterForm;

	/**
	 * Instantiates a <code>FilterBookmarkAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public FilterBookmarkAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Select a filter and add a bookmark for it.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		FilterSelectionForm form = getFilterForm();
		int result = form.showNowOrLater();
		// 1 is the OK response
		if (result == 1) {
			final KeyPatternBasedBookmark kpbb = new KeyPatternBasedBookmark(form.getFilter());
			kpbb.setModel(getFrame().getModel());
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						getFrame().getCurrentView().getBookmarkPane().addBookmarkModel(kpbb);
					}
				}
			);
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
