/*
 * Wraps the table header's default renderer. When the table model is a SortableTableModel, it adds
 * an up or down arrow to the label of the sorted column.
 */
package com.bravaza.languish.gui.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table header renderer that indicates on which column the table is sorted
 * and in what direction.
 */
class SortableColumnHeaderRenderer implements TableCellRenderer {

	/**
	 * Both icons are loaded once from the classpath and shared by every renderer instance.
	 */
	private static Icon theUp = new ImageIcon(SortableColumnHeaderRenderer.class.getClassLoader().getResource("com/bravaza/languish/gui/table/OrderUp.gif"));
	private static Icon theDown = new ImageIcon(SortableColumnHeaderRenderer.class.getClassLoader().getResource("com/bravaza/languish/gui/table/OrderDown.gif"));

	private TableCellRenderer theParent;

	public SortableColumnHeaderRenderer(TableCellRenderer aParent){
		theParent = aParent;
	}

	public Component getTableCellRendererComponent(
		JTable aTable,
		Object aValue,
		boolean isSelected,
		boolean hasFocus,
		int aRow,
		int aColumn
	){
		Component tmpComp = theParent.getTableCellRendererComponent(aTable, aValue, isSelected, hasFocus, aRow, aColumn);
		TableModel tmpModel = aTable.getModel();
		if((tmpComp instanceof JLabel) &&
		(tmpModel instanceof SortableTableModel)){
			JLabel tmpLab = (JLabel)tmpComp;
			SortableTableModel tmpSortModel = (SortableTableModel)tmpModel;
			// The view column is mapped to its model index, so the arrow stays with its column
			// after columns are dragged into a new order.
			if(tmpSortModel.getSortedColumnIndex() ==
			aTable.getColumnModel().getColumn(aColumn).getModelIndex()){
				if(tmpSortModel.getSortedColumnDirection() ==
				SortableTableModel.ASCENDANT){
					tmpLab.setIcon(theUp);
				}else{
					tmpLab.setIcon(theDown);
				}
				tmpLab.setHorizontalTextPosition(SwingConstants.LEFT);
			}else{
				// Clearing the icon matters because the parent may return the same label for every
				// header cell, which would keep an arrow from an earlier call.
				tmpLab.setIcon(null);
			}
		}
		return tmpComp;
	}
}
