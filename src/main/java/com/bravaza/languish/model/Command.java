package com.bravaza.languish.model;

/**
 * A unit of undo/redo: applies a stored change again.
 */
public interface Command {
    public void go();
}
