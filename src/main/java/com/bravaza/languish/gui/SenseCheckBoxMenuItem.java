package com.bravaza.languish.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A checkbox menu item whose selected state can be set from its {@link Action}.
 */
public class SenseCheckBoxMenuItem extends JCheckBoxMenuItem
{
    /**
     * The key used in an action to specify the selected state.
     */
    public static final String ACTION_SELECTED = "selected";

    /**
     * Creates a JCheckBoxMenuItem that is attached to the specified Action.
     *
     * @param action the action used to create the menu item
     */
    public SenseCheckBoxMenuItem(Action action)
    {
        super(action);
    }

    /**
     * Configures the item from the Action, including the selected state
     * stored under ACTION_SELECTED.
     */
    protected void configurePropertiesFromAction(Action a)
    {
        super.configurePropertiesFromAction(a);
        Boolean selected = (Boolean) a.getValue(ACTION_SELECTED);
        setSelected(selected != null && selected.booleanValue());
    }

    // Follows changes of the action's selected state, delegating other properties to the default listener
    protected PropertyChangeListener createActionPropertyChangeListener(Action a)
    {
        final PropertyChangeListener parent = super.createActionPropertyChangeListener(a);
        PropertyChangeListener listener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (ACTION_SELECTED.equals(evt.getPropertyName()))
                {
                    setSelected(Boolean.TRUE.equals(evt.getNewValue()));
                }
                else
                {
                    parent.propertyChange(evt);
                }
            }
        };
        return listener;
    }
}
