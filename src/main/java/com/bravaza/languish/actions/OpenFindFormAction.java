/*
 * Shows the frame's find dialog. One FindForm is built on first use and kept in a field, so later
 * invocations show the same instance. go() returns a Runnable that makes the form visible rather
 * than showing it itself.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.view.FindForm;
import com.bravaza.languish.view.PRManFrame;

/**
 * Opens the find dialog
 */
public class OpenFindFormAction extends PRManAction {

    /**
     * id
     */
    public static final String ID = "action.openFindForm";

    private FindForm findForm;

    /**
     * Creates action for dialog
     *
     * @param frame for action
     */
    public OpenFindFormAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {
        final FindForm form = getFindForm();
        return new Runnable() {

            public void run() {
                form.show();
            }
        };
    }

    /**
     * Packed and centered on the frame only when first created.
     */
    private FindForm getFindForm() {
        if (findForm == null) {
            findForm = new FindForm(getFrame());
            findForm.pack();
            findForm.setLocationRelativeTo(getFrame());
        }
        return findForm;
    }
}
