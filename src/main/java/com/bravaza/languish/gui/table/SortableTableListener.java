package com.bravaza.languish.gui.table;

public interface SortableTableListener {

	/**
	* Called when a sort was done on a column.
	*/
	public void sortedColumnChanged(int aCol, int aDir);
}
