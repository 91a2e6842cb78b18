/*
 * Lets the user pick locales from the frame's model in a selection form, asks for confirmation by
 * naming their display languages, then deletes each one through the frame.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.model.UnableToDeleteLocaleException;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.SelectLocalesForm;

import java.util.Locale;

/**
 * Delete selected locales from the current model.
 *
 */
public class DeleteLocalesAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.deleteLocales";

	/**
	 * Instantiates a <code>DeleteLocalesAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public DeleteLocalesAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Delete the selected locales.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		SelectLocalesForm form = new SelectLocalesForm(getFrame(),
						Languish.getResourceData().getText("action.deleteLocales.title"),
						Languish.getResourceData().getText("action.deleteLocales.select"));
		form.setAllLocales(getFrame().getModel().getLocales());
		form.pack();
		form.setLocationRelativeTo(getFrame());
		// 1 is the OK response
		if (form.showNowOrLater() == 1) {
			Object[] list = form.getSelectedLocales().toArray();
			// An OK with nothing selected ends here, before any warning is shown.
			if (list.length == 0) {
				return null;
			}
			// The first name seeds the buffer so that the separator only goes between names, e.g.
			// two selected locales give "French, German".
			StringBuffer buff = new StringBuffer(((Locale)list[0]).getDisplayLanguage());
			for (int iCnt = 1; iCnt < list.length; iCnt++) {
				buff.append(", ");
				buff.append(((Locale)list[iCnt]).getDisplayLanguage());
			}
			int res = Languish.getMessageHandler().showMessage(getFrame(),
						MessageConstants.DELETE_LOCALE_WARNING, new Object[] {buff.toString()});
			
			// 0 is the yes response
			if (res == 0) {
				try {
					// Deletion stops at the first UnableToDeleteLocaleException: locales earlier
					// in the list stay deleted, later ones are not tried, and one error message is
					// shown.
					for (int iCnt = 0; iCnt < list.length; iCnt++) {
						getFrame().deleteLocale((Locale)list[iCnt]);
					}
				} catch (UnableToDeleteLocaleException utdle) {
					Languish.getMessageHandler().showMessage(getFrame(),
							MessageConstants.DELETE_LOCALE_ERROR);
				}
			}
		}
		// Every path returns null.
		return null;
	}
}
