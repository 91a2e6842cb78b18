package com.bravaza.languish.view.prefs;

import javax.swing.JComponent;

/**
 * Represents a simple plug-in for configurator. Programmers
 * are invited to simply implement it if they want to have some
 * additional configuration options.
 */
public interface Configurator {
    /**
     * The name of this plug-in. The name will be presented
     * in the configurator list selector.
     *
     * @return name
     */
    String getConfName();

    /**
     * The configurator panel itself.
     *
     * @return panel containing the configurator strip
     */
    JComponent getConfPanel();

    /**
     * Notifies this plug-in that the configurator form
     * has been closed or that it has been replaced.
     */
    void closed();
}
