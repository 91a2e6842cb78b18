package com.bravaza.languish.model;

import java.awt.Color;
import java.awt.Font;

/**
 * Display settings of the table rows selected by a filter: font and colours
 * (null means inherited). The default and description settings have no filter.
 */
public interface LineSettings {
    public Filter getFilter();

    public Font getFont();

    public Color getForeground();

    public Color getBackground();
}
