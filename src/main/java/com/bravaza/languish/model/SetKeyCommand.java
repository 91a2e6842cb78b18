/*
 * Captures a frame, row index and new key at construction; go forwards them to the frame's
 * changeKey each time it runs.
 */
package com.bravaza.languish.model;

import com.bravaza.languish.view.PRManFrame;

/**
 * A command for changing a key
 */
public class SetKeyCommand implements Command {
    private PRManFrame frame;
    private int index;
    private String key;

    public SetKeyCommand(PRManFrame frame, int index, String key) {
        this.frame = frame;
        this.index = index;
        this.key = key;
    }

    public void go() {
        frame.changeKey(index, key);
    }
}
