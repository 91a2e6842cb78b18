package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Inserts a special char.
 */
public class InsertCharAction extends PRManAction {

    /**
     * base part of the id.
     */
    public static final String PARTIAL_ID = "action.insertChar.";

    private String theChar;

    /**
     * Creates an insert char action.
     *
     * @param frame   to perform action on.
     * @param aChar   to insert
     */
    public InsertCharAction(PRManFrame frame, String aChar) {
        super(frame);
        putValue(NAME, "" + aChar);
        setId(PARTIAL_ID + aChar);
        theChar = aChar;
    }

    /**
     * Gets the character that is inserted.
     *
     * @return inserted character
     */
    public String getChar() {
        return theChar;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean shouldCancelTableEdit() {
        return false;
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
        return new Runnable() {
            public void run() {
                getFrame().insertChar(theChar);
            }
        };
    }
}
