/*
 * Makes a JTable whose header asks a SortableTableModel to sort by a clicked column and draws the
 * sort arrow. One inner handler is both the header's mouse listener and the model's sort listener.
 * setModel moves the handler's registration from the old model to the new one, and a sort
 * notification triggers a header repaint.
 */
package com.bravaza.languish.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
* This class allows to sort columns by clicking on header cells.
*/
public class SortableTable extends JTable{

	private EventHandler theEventHandler;

	public SortableTable(){
		super();
		initialize();
	}

	public SortableTable(TableModel aModel){
		super(aModel);
		initialize();
	}

	public SortableTable(TableModel aModel, TableColumnModel aColumnModel){
		super(aModel, aColumnModel);
		initialize();
	}

	public SortableTable(TableModel aModel, TableColumnModel aColumnModel, ListSelectionModel aSelectionModel){
		super(aModel, aColumnModel, aSelectionModel);
		initialize();
	}

	public SortableTable(int aRowCount, int aColumnCount) {
		super(aRowCount, aColumnCount);
		initialize();
	}

	public SortableTable(Vector aData, Vector aColumnNames) {
		super(aData, aColumnNames);
		initialize();
	}

	public SortableTable(Object[][] aData, Object[] aColumnNames) {
		super(aData, aColumnNames);
		initialize();
	}

	public void setModel(TableModel aModel){
		// A null handler means the call comes from JTable's own constructor; initialize registers
		// on that model later.
		if(theEventHandler != null){
			if(getModel() instanceof SortableTableModel){
				((SortableTableModel)getModel()).removeSortableTableListener(
					theEventHandler
				);
			}
			if(aModel instanceof SortableTableModel){
				((SortableTableModel)aModel).addSortableTableListener(
					theEventHandler
				);
			}
		}
		super.setModel(aModel);
	}

	/**
	 * Each constructor calls this after JTable's constructor has already set the model while
	 * theEventHandler was still null, so the first model gets its listener here rather than in
	 * setModel.
	 */
	private void initialize(){
		theEventHandler = new EventHandler();
		if(getModel() instanceof SortableTableModel){
			((SortableTableModel)getModel()).addSortableTableListener(
				theEventHandler
			);
		}
		TableCellRenderer tmpHeaderRenderer =
			new SortableColumnHeaderRenderer(
				getTableHeader().getDefaultRenderer()
			);
		getTableHeader().setDefaultRenderer(tmpHeaderRenderer);
		getTableHeader().addMouseListener(theEventHandler);
	}

	private class EventHandler extends MouseAdapter implements SortableTableListener{

		public void mouseClicked(MouseEvent anEvent){
			if(anEvent.getSource() == getTableHeader()){
				TableColumnModel tmpColModel = getColumnModel();
				// getColumnIndexAtX gives a view index, which is mapped to the model index before
				// sorting.
				int tmpIndex = tmpColModel.getColumnIndexAtX(anEvent.getX());
				TableModel tmpModel = getModel();
				// A click outside of any column yields a negative index
				if(tmpIndex >= 0 && tmpModel instanceof SortableTableModel){
					((SortableTableModel)tmpModel).sort(
						tmpColModel.getColumn(tmpIndex).getModelIndex()
					);
				}
			}
		}

		public void sortedColumnChanged(int aCol, int aDir){
			// The repaint is queued on the Swing event thread whichever thread sent the
			// notification, and the renderer then redraws the arrows.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					getTableHeader().repaint();
				}
			});
		}
	}
}
