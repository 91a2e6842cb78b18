/*
 * Captures a frame, row index, locale and value text at construction; each call to go hands those
 * same values to the frame's changeValue.
 */
package com.bravaza.languish.model;

import com.bravaza.languish.view.PRManFrame;

import java.util.Locale;

/**
 * A command for changing a value translation
 */
public class SetValueCommand implements Command {
    private PRManFrame frame;
    private int index;
    private Locale locale;
    private String value;

    public SetValueCommand(PRManFrame frame, int index, Locale locale, String value) {
        this.frame = frame;
        this.index = index;
        this.locale = locale;
        this.value = value;
    }

    public void go() {
        frame.changeValue(index, locale, value);
    }
}
