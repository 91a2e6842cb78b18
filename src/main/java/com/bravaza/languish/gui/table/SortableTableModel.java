package com.bravaza.languish.gui.table;

import javax.swing.table.TableModel;

/**
 * A TableModel that recognize sort requests.
 * <p>
 * Warning: column indexes below are relative to the MODEL, not the view,
 * which can rearrange columns in a different order.
 */
public interface SortableTableModel extends TableModel {

	/**
	 * No column is sorted.
	 */
	public static final int NO_SORTED_COLUMN = -1;

	/**
	 * Table sorted in ascending direction.
	 */
	public static final int ASCENDANT = 0;
	/**
	 * Table sorted in descending direction.
	 */
	public static final int DESCENDANT = 1;

	/**
	 * Sort data according to the given column.
	 */
	public void sort(int aColumn);

	/**
	 * The column (in the MODEL) on which the table is sorted.
	 */
	public int getSortedColumnIndex();

	/**
	 * The direction in which the table is sorted (ASCENDANT or DESCENDANT).
	 */
	public int getSortedColumnDirection();

	public void addSortableTableListener(SortableTableListener aListener);

	public void removeSortableTableListener(SortableTableListener aListener);
}
