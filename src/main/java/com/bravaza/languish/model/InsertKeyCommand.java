package com.bravaza.languish.model;

import com.bravaza.languish.view.PRManFrame;

/**
 * A command for inserting empty rows (the undo of a row deletion)
 */
public class InsertKeyCommand implements Command {
    private PRManFrame frame;
    private int ini;
    private int num;

    public InsertKeyCommand(PRManFrame frame, int ini, int num) {
        this.frame = frame;
        this.ini = ini;
        this.num = num;
    }

    public void go() {
        frame.insertRow(ini, num);
    }
}
