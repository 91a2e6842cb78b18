/*
 * Holds a line's filter, font, foreground and background as plain mutable fields behind the
 * LineSettings getters, and adds a setter for each. The copy constructor reads all four values
 * from another LineSettings, so later setter calls on the copy leave the source's fields as they
 * are, while the filter, font and colour objects themselves are shared between the two.
 */
package com.bravaza.languish.model;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * Editable line settings.
 */
public class DefaultLineSettings implements LineSettings, Serializable {
    private Filter filter;
    private Font font;
    private Color foreground;
    private Color background;

    public DefaultLineSettings() {
    }

    /**
     * Settings with no filter: delegates to the four-argument constructor with a null filter.
     */
    public DefaultLineSettings(Font font, Color fore, Color back) {
        this(null, font, fore, back);
    }

    public DefaultLineSettings(LineSettings ls) {
        this(ls.getFilter(), ls.getFont(), ls.getForeground(), ls.getBackground());
    }

    public DefaultLineSettings(Filter filter, Font font, Color fore, Color back) {
        this.filter = filter;
        this.font = font;
        foreground = fore;
        background = back;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }
}
