package com.bravaza.languish.model;

import com.bravaza.languish.view.PRManFrame;

/**
 * A command for deleting rows (the undo of a row insertion)
 */
public class DeleteKeyCommand implements Command {
    private PRManFrame frame;
    private int ini;
    private int num;

    public DeleteKeyCommand(PRManFrame frame, int ini, int num) {
        this.frame = frame;
        this.ini = ini;
        this.num = num;
    }

    public void go() {
        frame.deleteRow(ini, num);
    }
}
