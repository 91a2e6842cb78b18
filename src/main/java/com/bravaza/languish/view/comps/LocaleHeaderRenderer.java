/*
 * Wraps another header renderer to show locales by name and flag. A Locale value becomes its
 * display name, and null stands for the application's configured default language. The wrapped
 * renderer draws the cell; afterwards a JLabel result gets the locale's flag icon.
 */
package com.bravaza.languish.view.comps;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.view.ViewUtil;

import java.awt.Component;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LocaleHeaderRenderer implements TableCellRenderer
{
    private TableCellRenderer parent;
    
    public LocaleHeaderRenderer(TableCellRenderer rend)    
    {
        parent = rend;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // loc stays null for any other value type, which is passed through unchanged.
        Locale loc = null;
        Object nvalue = value;
        
        if (nvalue instanceof Locale)
        {
            loc = (Locale)nvalue;
            nvalue = ViewUtil.getLocaleName(loc, false);
        }
        else if (nvalue == null)
        {
            loc = Util.parseLocale(Languish.getAppConf().getDefaultLanguage());
            nvalue = ViewUtil.getLocaleName(loc, true);
        }
        Component toReturn = parent.getTableCellRendererComponent(table, nvalue, isSelected, hasFocus, row, column);
        if (toReturn instanceof JLabel)
        {
            JLabel label = (JLabel)toReturn;
            Icon img = null;
            if (loc != null)
                img = ViewUtil.getImageIcon(loc);
            // The icon is set even when null, so a reused label does not keep a flag from an
            // earlier column.
            label.setIcon(img);
        }
        return toReturn;
    }
    
}
