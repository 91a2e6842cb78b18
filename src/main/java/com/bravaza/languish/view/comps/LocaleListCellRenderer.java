/*
 * Abstract list renderer that draws each Locale as a check box carrying its display name in the
 * application's locale, with a flag label placed inside the check box's gap between box and text.
 * Subclasses decide through isSelected(Locale) whether the box is ticked. List values must be
 * Locale instances.
 */
package com.bravaza.languish.view.comps;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.ViewUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

public abstract class LocaleListCellRenderer extends DefaultListCellRenderer
{
    /**
     * Both children are placed with setBounds, since the renderer, a JLabel, has no layout
     * manager.
     */
    private JCheckBox checkBox = new JCheckBox();
    private JLabel flagLb = new JLabel();
    
    public LocaleListCellRenderer()    
    {
        add(checkBox);
        add(flagLb);
        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        checkBox.setForeground(null);
    }

    /**
     * Separate from the isSelected parameter below: that one is the list selection, while this
     * method decides the check mark.
     */
    public abstract boolean isSelected(Locale loc);
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
    {
        // An empty string goes to the superclass, so the label itself shows no text and only
        // contributes selection colors and border.
        super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
        Locale locale = (Locale)value;
        
        checkBox.setText(locale.getDisplayName(Languish.getLocale()));
        checkBox.setSelected(isSelected(locale));
        flagLb.setIcon(ViewUtil.getImageIcon(locale));
        
        int x = 0, y = 0;
        Border border = getBorder();
        if (border != null)
        {
            Insets ins = border.getBorderInsets(this);
            x = ins.left;
            y = ins.top;
        }
        // A 24 px gap leaves room for the 16 px flag placed at x + 18; without a flag the gap
        // shrinks to 5.
        if ( flagLb.getIcon() != null)
            checkBox.setIconTextGap(24);
        else
            checkBox.setIconTextGap(5);
        Dimension size = checkBox.getPreferredSize();
        // The check box takes its own preferred size at the border's inner top-left corner, and
        // the flag shares its height.
        checkBox.setBounds(x, y, size.width, size.height);
        flagLb.setBounds(x + 18, y, 16, size.height);
        return this;
    }
    
    public Dimension getPreferredSize()
    {
        // Preferred size is the check box plus the border insets, since the label's own text is
        // empty.
        Dimension size = checkBox.getPreferredSize();
        Border border = getBorder();
        if (border != null)
        {
            Insets ins = border.getBorderInsets(this);
            size.width += ins.left + ins.right;
            size.height += ins.top + ins.bottom;
        }
        return size;
    }
}
