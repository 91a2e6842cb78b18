/*
 * Captures a frame, row index, locale and description text at construction; each call to go passes
 * those same values to the frame's changeDescription, so the command can be run again later.
 */
package com.bravaza.languish.model;

import com.bravaza.languish.view.PRManFrame;

import java.util.Locale;

/**
 * A command for changing the description translation
 */
public class SetDescriptionCommand implements Command {
    private PRManFrame frame;
    private int index;
    private Locale locale;
    private String descr;

    public SetDescriptionCommand(PRManFrame frame, int index,
            Locale locale, String descr) {
        this.frame = frame;
        this.index = index;
        this.locale = locale;
        this.descr = descr;
    }

    public void go() {
        frame.changeDescription(index, locale, descr);
    }
}
