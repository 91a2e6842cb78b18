package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Inserts a row after the currently selected row.
 */
public class InsertAction extends PRManAction {

    /**
     * id
     */
    public static final String ID = "action.insertRow";

    private boolean isNext = false;

    /**
     * Create an InsertAction
     *
     * @param frame to execute command on.
     */
    public InsertAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * Inserts a row, but it will be before the currently selected row
     */
    public void insertNext() {
        isNext = true;
        actionPerformed(null);
    }

    /**
     * {@inheritDoc}
     */
    protected boolean isThreaded() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {

        getFrame().insertRow(isNext);
        isNext = false;

        return new Runnable() {
            public void run() {
                getFrame().getKeysTable().requestFocus();
            }
        };
    }
}
