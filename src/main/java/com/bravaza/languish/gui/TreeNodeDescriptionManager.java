package com.bravaza.languish.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTree;

/**
 * Shows a description of the tree node under the mouse as the tooltip of a tree.
 * Subclasses give the text of the node.
 */
public abstract class TreeNodeDescriptionManager extends MouseMotionAdapter
{
    private JTree tree;

    /**
     * Installs the manager on the given tree.
     */
    public TreeNodeDescriptionManager(JTree tree)
    {
        this.tree = tree;
        tree.addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent evt)
    {
        String tip = null;

        if (tree.getPathForLocation(evt.getX(), evt.getY()) != null)
        {
            tip = getTipText(evt);
        }
        tree.setToolTipText(tip);
    }

    /**
     * Returns the tooltip of the node under the mouse; only called when there is one.
     * @param evt the mouse event
     */
    protected abstract String getTipText(MouseEvent evt);
}
