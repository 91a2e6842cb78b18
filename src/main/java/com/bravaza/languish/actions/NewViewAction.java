package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

import javax.swing.SwingUtilities;

/**
 * Action for opening new view on a bundle.
 */
public class NewViewAction extends PRManAction {

    private static final String PROPERTIES_FILE_END = ".properties";

    public static final String ID = "action.newView";

    /**
     * creates a new view action
     *
     * @param frame to create view on.
     */
    public NewViewAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                getFrame().createView();
            }
        });
        return null;
    }
}
