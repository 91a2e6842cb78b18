/*
 * Adds a locale chosen in a NewLocaleForm to the frame's resources. Only when the form returns 1
 * is the selected locale checked against the model's existing locales. A duplicate shows
 * "mess.error.newLoc.exists"; any other locale is passed to the frame's addLocale.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.NewLocaleForm;
import com.bravaza.languish.view.PRManFrame;

import java.util.Locale;

/**
 * Action for adding new locales to the resources
 */
public class NewLocaleAction extends PRManAction {

    /**
     * new locale action
     */
    public static final String ID = "action.newLocale";

    /**
     * Creates action
     *
     * @param frame for action
     */
    public NewLocaleAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {
        NewLocaleForm form = new NewLocaleForm(getFrame());
        if (1 == form.showNowOrLater()) {
            Locale loc = form.getSelectedLocale();
            if (getFrame().getModel().getLocales().contains(loc)) {
                Languish.getMessageHandler().showMessage(getFrame(),
                        "mess.error.newLoc.exists");
            } else {
                getFrame().addLocale(loc);
            }
        }
        return null;
    }
}
