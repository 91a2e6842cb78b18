package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.model.UnableToDeleteLocaleException;
import com.bravaza.languish.view.PRManFrame;

import java.util.Locale;

/**
 * Delete a locale from the current model.
 *
 */
public class DeleteLocaleAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.deleteLocale";

	private Locale locale;

	/**
	 * Instantiates a <code>DeleteLocaleAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 * @param loc The locale to delete.
	 */
	public DeleteLocaleAction(PRManFrame frame, Locale loc) {
		super(ID, frame);
		locale = loc;
	}

	/**
	 * Delete a locale.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		int res = Languish.getMessageHandler().showMessage(getFrame(),
					MessageConstants.DELETE_LOCALE_WARNING, new Object[] {locale.getDisplayLanguage()});

		// 0 is the yes response
		if (res == 0) {
			try {
				getFrame().deleteLocale(locale);
			} catch (UnableToDeleteLocaleException utdle) {
				Languish.getMessageHandler().showMessage(getFrame(),
						MessageConstants.DELETE_LOCALE_ERROR);
			}
		}
		return null;
	}
}
