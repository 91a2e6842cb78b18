package com.bravaza.languish.view.comps;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

/**
 * Shows the full text of the cell under the mouse as the tooltip of a table,
 * when the cell is too narrow to show it.
 */
public class TableCellTipManager extends MouseMotionAdapter
{
    private JTable table;

    /**
     * Installs the manager on the given table.
     */
    public TableCellTipManager(JTable table)
    {
        this.table = table;
        table.addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent e)
    {
        Point p = e.getPoint();
        int row = table.rowAtPoint(p);
        int col = table.columnAtPoint(p);
        String tip = null;

        if (row >= 0 && col >= 0)
        {
            Object value = table.getValueAt(row, col);
            Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);

            if (value != null && value.toString().length() > 0 &&
                    comp.getPreferredSize().width > table.getCellRect(row, col, false).width)
            {
                tip = value.toString();
            }
        }
        table.setToolTipText(tip);
    }
}
