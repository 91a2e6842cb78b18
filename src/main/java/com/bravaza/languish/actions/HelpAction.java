/*
 * Shows the application's help in a HelpForm owned by the frame. go() builds the form, loads into
 * it the classpath resource whose name is the localized text under "action.help.url", then packs
 * and centers it. It returns a Runnable that only makes the form visible, so the form is not shown
 * inside go() itself.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.HelpForm;
import com.bravaza.languish.view.PRManFrame;

/**
 * Action that shows help.
 */
public class HelpAction extends PRManAction {

    /**
     * id
     */
    public static final String ID = "action.help";

    /**
     * Create a help action.
     *
     * @param frame to do action on
     */
    public HelpAction(final PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {
        final HelpForm form = new HelpForm(getFrame());
        form.openURL(getClass().getClassLoader()
                .getResource(
                        Languish.getResourceData().getText("action.help.url")));

        form.pack();
        form.setLocationRelativeTo(getFrame());
        return new Runnable() {
            public void run() {
                form.show();
            }
        };
    }
}
