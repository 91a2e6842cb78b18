package com.bravaza.languish.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A command made of other commands, run in the order of the list.
 */
public class ComposedCommand implements Command {
    private ArrayList commands = new ArrayList();

    public ComposedCommand() {
    }

    /**
     * Adds a command at the end of the list.
     */
    public void addCommand(Command command) {
        commands.add(command);
    }

    /**
     * Adds a command at the given position of the list.
     */
    public void addCommand(int index, Command command) {
        commands.add(index, command);
    }

    public int getCommandCount() {
        return commands.size();
    }

    public List getCommands() {
        return commands;
    }

    public void go() {
        Object[] list = commands.toArray();
        for (int iCnt = 0; iCnt < list.length; iCnt++) {
            ((Command) list[iCnt]).go();
        }
    }
}
