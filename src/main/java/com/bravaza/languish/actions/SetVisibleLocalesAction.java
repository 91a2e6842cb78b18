package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.SelectLocalesForm;

/**
 * Action used to select locales that will be visible in the table.
 */
public class SetVisibleLocalesAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.setVisibleLocales";

	/**
	 * Creates a new <code>SetVisibleLocalesAction</code> instance.
	 * @param frame the associated frame.
	 */
	public SetVisibleLocalesAction(PRManFrame frame) {
		super(ID, frame);
	}

	@Override
	protected Runnable go() {

		SelectLocalesForm form = new SelectLocalesForm(getFrame() ,
				Languish.getResourceData().getText("form.setVisibleLocales.title"),
				Languish.getResourceData().getText("form.setVisibleLocales.select"));
		form.setAllLocales(getFrame().getModel().getLocales());
		form.setSelectedLocales(getFrame().getVisibleLocales());

		form.pack();
		form.setLocationRelativeTo(getFrame());

		// 1 means the user confirmed the selection.
		if(form.showNowOrLater() == 1) {
			getFrame().setVisibleLocales(form.getSelectedLocales());
		}

		return null;
	}
}
