package com.bravaza.languish.gui.table;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
* This class is used to simplify the creation of table models.
* It already maintains sort states.
*/
public abstract class DefaultSortableTableModel implements SortableTableModel{

	/**
	 * The column (in the MODEL) on which the table is sorted.
	 */
	private int theSortedColumnIndex = -1;
	private int theSortedColumnDirection = ASCENDANT;
	private ArrayList theSortListeners;
	private ArrayList theTableListeners;

	public DefaultSortableTableModel(){
		super();
		initialize();
	}

	public void addSortableTableListener(SortableTableListener aListener){
		theSortListeners.add(aListener);
	}

	public int getSortedColumnDirection(){
		return theSortedColumnDirection;
	}

	public int getSortedColumnIndex(){
		return theSortedColumnIndex;
	}

	public void removeSortableTableListener(SortableTableListener aListener){
		theSortListeners.remove(aListener);
	}

	public void addTableModelListener(TableModelListener aListener){
		theTableListeners.add(aListener);
	}

	public void removeTableModelListener(TableModelListener aListener){
		theTableListeners.remove(aListener);
	}

	/**
	 * This is called when a sort occurs.
	 * Does the following:
	 * <ul>
	 *		<li>Updates theSortedColumnIndex and theSortedColumnDirection.</li>
	 *		<li>Fires a SortedColumnChanged event.</li>
	 *		<li>Fires a TableDataChanged event.</li>
	 * </ul>
	 */
	protected void fireSortedColumnChanged(int aCol, int aDir){
		theSortedColumnIndex = aCol;
		theSortedColumnDirection = aDir;
		SortableTableListener[] tmpListeners = (SortableTableListener[])
			theSortListeners.toArray(new SortableTableListener[theSortListeners.size()]);
		for(int iCnt = 0; iCnt < tmpListeners.length; iCnt++){
			tmpListeners[iCnt].sortedColumnChanged(aCol, aDir);
		}
		fireTableDataChanged();
	}

	protected void fireTableDataChanged(){
		TableModelListener[] tmpListeners = (TableModelListener[])
			theTableListeners.toArray(new TableModelListener[theTableListeners.size()]);
		TableModelEvent tmpEvent = new TableModelEvent(this);
		for(int iCnt = 0; iCnt < tmpListeners.length; iCnt++){
			tmpListeners[iCnt].tableChanged(tmpEvent);
		}
	}

	private void initialize(){
		theSortListeners = new ArrayList();
		theTableListeners = new ArrayList();
	}
}
