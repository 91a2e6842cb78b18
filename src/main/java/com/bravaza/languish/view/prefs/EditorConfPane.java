/*
 * Builds a preferences pane for two settings: a keyword separator text field, and an ordered table
 * that binds filters to cell editors. Callers load the pane with setEditors and setBindings and
 * read it back with getKeyWordCharSeparator and getBindings. The bindings table keeps its rows in
 * MyTableModel, and the add, remove, up and down buttons change that model through MyEventHandler.
 * Each button handler first ends any edit in progress. Patterns are never edited inside the table:
 * starting an edit in the first column opens a FilterSelectionForm dialog instead.
 */
package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.CellEditorConfigManager;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.LineSettings;
import com.bravaza.languish.view.FilterSelectionForm;
import com.bravaza.languish.view.PRManFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class EditorConfPane extends JPanel implements Configurator
{

	private PRManFrame frame;

	private JTextField keyWordCharSepTf;

	private JTable bindingTb;

	private JComboBox editorsCb;

	private JComboBox editors2Cb;

	private JButton addBt;

	private JButton removeBt;

	private JButton upBt;

	private JButton downBt;

	public EditorConfPane(PRManFrame parent)
	{
		super(new BorderLayout());
		this.frame = parent;
		initComponent();
	}

	public String getKeyWordCharSeparator()
	{
		return keyWordCharSepTf.getText();
	}

	public void setKeyWordCharSeparator(String txt)
	{
		this.keyWordCharSepTf.setText(txt);
	}

	private List editors;

	/**
	 * Fills the two combo boxes from the same list in the same order. The combo that editorsCb
	 * receives is the one the table's editor column uses, so its entries are the choices offered
	 * when a row's editor is changed.
	 */
	public void setEditors(List editors)
	{
		this.editors = editors;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		ListIterator it = editors.listIterator();

		while (it.hasNext())
		{
			model.addElement(it.next());
		}

		DefaultComboBoxModel model2 =
			new DefaultComboBoxModel();
		ListIterator it2 = editors.listIterator();

		while (it2.hasNext())
		{
			model2.addElement(it2.next());
		}

		editorsCb.setModel(model2);
		editors2Cb.setModel(model);
	}

	/**
	 * Adds one row per map entry, in the map's iteration order, so for a LinkedHashMap the table
	 * shows the bindings in insertion order.
	 */
	public void setBindings(LinkedHashMap
		bindings)
	{
		MyTableModel model = new MyTableModel();

		Iterator it = bindings.keySet().iterator();

		while (it.hasNext())
		{
			Filter filter = (Filter) it.next();
			model.addRow(new Object[] { filter, bindings.get(filter) });
		}

		bindingTb.setModel(model);
	}

	/**
	 * Builds the map in table row order. If two rows hold filters that are equal as keys, the map
	 * keeps the position of the first row and the editor of the later row.
	 */
	public LinkedHashMap getBindings()
	{
		LinkedHashMap toReturn = new LinkedHashMap();
		MyTableModel model =
			(MyTableModel) bindingTb.getModel();

		for (int iCnt = 0; iCnt < model.getRowCount(); iCnt++)
		{
			toReturn.put(model.getValueAt(iCnt, 0),
				model.getValueAt(iCnt, 1));
		}

		return toReturn;
	}

	/**
	 * Every text and icon key this pane uses is prefixed with "form.fcSettings.", so passing
	 * "edtBinds" looks up "form.fcSettings.edtBinds".
	 */
	private static String getText(String id)
	{
		return Languish.getResourceData()
		   .getText("form.fcSettings." +
			id);
	}

	private static Icon getIcon(String id)
	{
		return Languish.getResourceData()
		   .getIcon("form.fcSettings." +
			id);
	}

	private void initComponent()
	{
		editorsCb = new JComboBox();
		editorsCb.setRenderer(new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus)
				{
					Object nvalue = value;

					if (value != null)
					{
						nvalue =
							((CellEditorConfigManager.CellEditorData) value)
							.getName();
					}

					return super.getListCellRendererComponent(list, nvalue,
						index, isSelected, cellHasFocus);
				}
			});
		editorsCb.setEditable(false);

		editors2Cb = new JComboBox();
		editors2Cb.setEditable(false);

		// The editor component's border is removed so the combo shows no extra inner border.
		JComponent rendererEditor = (JComponent) editors2Cb.getEditor()
		   .getEditorComponent();
		rendererEditor.setBorder(BorderFactory.createEmptyBorder());
		System.out.println();

		// Both combos share one renderer, which shows the name of each CellEditorData entry rather
		// than its toString form.
		editors2Cb.setRenderer(editorsCb.getRenderer());

		this.add(createTopPn(), BorderLayout.NORTH);
		this.add(createCenterPn(), BorderLayout.CENTER);

		MyEventHandler meh = new MyEventHandler();
		upBt.addActionListener(meh);
		downBt.addActionListener(meh);
		addBt.addActionListener(meh);
		removeBt.addActionListener(meh);
	}

	private Component createCenterPn()
	{
		JPanel toReturn = new JPanel(new BorderLayout());

		JLabel lab = new JLabel(getText("edtBinds"));
		lab.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		toReturn.add(lab, BorderLayout.NORTH);

		bindingTb = new JTable();

		TableColumn pattc = new TableColumn(0);
		pattc.setHeaderValue(getText("edtPattern"));
		pattc.setCellRenderer(new DefaultTableCellRenderer()
			{
				public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
				{
					// Shows the text returned by pattern() on the filter's pattern, not the Filter
					// object itself.
					Filter data = (Filter) value;

					return super.getTableCellRendererComponent(table,
						data.getPattern()
						.pattern(), isSelected, hasFocus, row, column);
				}
			});
		pattc.setCellEditor(new DefaultCellEditor(new JTextField())
			{
				public Component getTableCellEditorComponent(JTable table,
					final Object value, boolean isSelected, final int row,
					final int column)
				{
					// The normal editor component is still returned so the table's editing state
					// stays consistent. The real editing is deferred to the next event cycle,
					// where the in-place edit is cancelled and the dialog is opened.
					Component toReturn =
						super.getTableCellEditorComponent(table, value, isSelected,
							row, column);

					// the pattern is edited in a filter dialog instead of in place
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								// The pane may have been closed before this deferred task runs, so
								// no dialog opens in that case.
								if (!EditorConfPane.this.isShowing())
								{
									return;
								}

								cancelCellEditing();

								Filter filter = (Filter) value;

								FilterSelectionForm form =
									new FilterSelectionForm(frame);
								form.setFilter(filter);

								// Only a result of 1 from the dialog writes the chosen filter back
								// into the same row and column. Any other result leaves the old
								// filter in place.
								if (EditorConfPane.this.isShowing() &&
										(1 == form.showNowOrLater()))
								{
									filter = form.getFilter();
									MyTableModel model =
										(MyTableModel) bindingTb.getModel();
									model.setValueAt(filter, row, column);
								}
							}
						});

					return toReturn;
				}
			});

		TableColumn editc = new TableColumn(1);

		editc.setCellRenderer(new DefaultTableCellRenderer()
			{
				public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
				{
					Object nvalue = value;

					if (value != null)
					{
						nvalue =
							((CellEditorConfigManager.CellEditorData) value)
							.getName();
					}

					return super.getTableCellRendererComponent(table, nvalue,
						isSelected, hasFocus, row, column);
				}
			});
		// The editor column edits through editorsCb, so the choices come from the combo filled by
		// setEditors.
		editc.setCellEditor(new DefaultCellEditor(editorsCb));
		editc.setHeaderValue(getText("edtEditor"));

		bindingTb.addColumn(pattc);
		bindingTb.addColumn(editc);
		// Turning off automatic column creation before any model is set stops setModel from
		// replacing the two custom columns with plain default ones.
		bindingTb.setAutoCreateColumnsFromModel(false);
		bindingTb.setModel(new DefaultTableModel());

		JScrollPane scroll = new JScrollPane(bindingTb);
		toReturn.add(scroll);

		scroll.setPreferredSize(new Dimension(200, 200));

		JComponent comp = createCenterControlPn();
		comp.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		toReturn.add(comp, BorderLayout.EAST);

		return toReturn;
	}

	private JComponent createCenterControlPn()
	{
		Box buttonBx = Box.createVerticalBox();

		Insets margin = new Insets(2, 2, 2, 2);

		addBt = new JButton(getIcon("addBt.icon"));
		addBt.setToolTipText(getText("addBt.shortDesc"));
		addBt.setMargin(margin);

		removeBt = new JButton(getIcon("removeBt.icon"));
		removeBt.setToolTipText(getText("removeBt.shortDesc"));
		removeBt.setMargin(margin);

		upBt = new JButton(getIcon("upBt.icon"));
		upBt.setToolTipText(getText("upBt.shortDesc"));
		upBt.setMargin(margin);

		downBt = new JButton(getIcon("downBt.icon"));
		downBt.setToolTipText(getText("downBt.shortDesc"));
		downBt.setMargin(margin);

		buttonBx.add(addBt);
		buttonBx.add(Box.createVerticalStrut(5));
		buttonBx.add(removeBt);
		buttonBx.add(Box.createVerticalStrut(5));
		buttonBx.add(upBt);
		buttonBx.add(Box.createVerticalStrut(5));
		buttonBx.add(downBt);

		return buttonBx;
	}

	private Component createTopPn()
	{
		Box toReturn = Box.createHorizontalBox();

		JLabel lab = new JLabel(getText("edtKeySep"));
		toReturn.add(lab);
		toReturn.add(Box.createHorizontalStrut(6));

		// The field is one column wide, and its maximum size is pinned to its preferred size so
		// the horizontal box cannot stretch it. The glue after it keeps the field against the
		// label.
		keyWordCharSepTf = new JTextField(1);
		keyWordCharSepTf.setMaximumSize(keyWordCharSepTf.getPreferredSize());
		toReturn.add(keyWordCharSepTf);
		toReturn.add(Box.createHorizontalGlue());

		toReturn.setBorder(BorderFactory.createEmptyBorder(0, 0, 17, 0));

		return toReturn;
	}

	public void closed()
	{
	}

	public String getConfName()
	{
		return "Editors";
	}

	public JComponent getConfPanel()
	{
		return this;
	}

	/**
	 * Discards whatever is typed in the active cell. The pattern editor uses this so the dialog
	 * replaces the in-place edit.
	 */
	private void cancelCellEditing()
	{
		if (bindingTb.isEditing())
		{
			bindingTb.getCellEditor(bindingTb.getEditingRow(),
				bindingTb.getEditingColumn())
			   .cancelCellEditing();
		}
	}

	/**
	 * Commits the active cell's value before the buttons change rows, so a pending edit is stored
	 * in its own row and not in a row that has moved.
	 */
	private void stopCellEditing()
	{
		if (bindingTb.isEditing())
		{
			bindingTb.getCellEditor(bindingTb.getEditingRow(),
				bindingTb.getEditingColumn())
			   .stopCellEditing();
		}
	}

	private class MyEventHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{

			// Rows are handled in ascending order, and each row moves up by one unless every row
			// above it is also selected. For example, with rows {0,1,4} selected, rows 0 and 1
			// stay where they are, row 4 moves to 3, and the selection becomes {0,1,3}.
			if (e.getSource() == upBt)
			{
				stopCellEditing();

				MyTableModel model =
					(MyTableModel) bindingTb.getModel();

				int[] rows = bindingTb.getSelectedRows();
				Arrays.sort(rows);

				for (int iCnt = 0; iCnt < rows.length; iCnt++)
				{
					// rows already packed at the top stay where they are
					if (iCnt != rows[iCnt])
					{
						model.moveUp(rows[iCnt]);
						rows[iCnt]--;
					}
				}

				// The selection is rebuilt from the updated indices so the moved rows stay
				// selected.
				bindingTb.clearSelection();

				for (int iCnt = 0; iCnt < rows.length; iCnt++)
				{
					((DefaultListSelectionModel) bindingTb.getSelectionModel())
					   .addSelectionInterval(rows[iCnt], rows[iCnt]);
				}
			}
			else if (e.getSource() == downBt)
			{
				stopCellEditing();

				MyTableModel model =
					(MyTableModel) bindingTb.getModel();

				int[] rows = bindingTb.getSelectedRows();

				Arrays.sort(rows);

				int max = model.getRowCount();

				// Rows are handled from the bottom up, and a row moves down unless every row below
				// it is also selected. For example, with 5 rows and {1,4} selected: for row 4, 5-4
				// equals 2-1, so it stays; for row 1, 5-1 is not 2, so it moves to 2.
				for (int iCnt = rows.length - 1; iCnt >= 0; iCnt--)
				{
					// rows already packed at the bottom stay where they are
					if ((max - rows[iCnt]) != (rows.length - iCnt))
					{
						model.moveDown(rows[iCnt]);
						rows[iCnt]++;
					}
				}

				bindingTb.clearSelection();

				for (int iCnt = 0; iCnt < rows.length; iCnt++)
				{
					((DefaultListSelectionModel) bindingTb.getSelectionModel())
					   .addSelectionInterval(rows[iCnt], rows[iCnt]);
				}
			}
			else if (e.getSource() == removeBt)
			{
				stopCellEditing();

				MyTableModel model =
					(MyTableModel) bindingTb.getModel();

				int[] rows = bindingTb.getSelectedRows();
				Arrays.sort(rows);

				// Rows are removed from the highest index down, so the lower indices still waiting
				// to be removed do not shift.
				for (int iCnt = rows.length - 1; iCnt >= 0; iCnt--)
				{
					model.removeRow(rows[iCnt]);
				}
			}
			else if (e.getSource() == addBt)
			{
				stopCellEditing();

				FilterSelectionForm form = new FilterSelectionForm(frame);

				if (1 == form.showNowOrLater())
				{
					Filter filter = form.getFilter();

					MyTableModel model =
						(MyTableModel) bindingTb.getModel();
					// A new binding starts with the first entry of the editor combo as its editor.
					model.addRow(new Object[]
						{
							filter,
							editorsCb.getItemAt(0)
						});
				}
			}
		}
	}

	/**
	 * Holds each row as an Object array of {filter, editor data}. Both columns are reported as
	 * editable, and the headers come from the TableColumn header values, so getColumnName returns
	 * an empty string.
	 */
	private class MyTableModel extends AbstractTableModel
	{
		private ArrayList list;

		public MyTableModel()
		{
			list = new ArrayList();
		}

		public void addLineSettings(LineSettings ls)
		{
			list.add(ls);
			fireTableRowsInserted(list.size() - 1, list.size() - 1);
		}

		public void addRow(Object[] row)
		{
			list.add(row);
			fireTableRowsInserted(list.size() - 1, list.size() - 1);
		}

		public void removeRow(int row)
		{
			list.remove(row);
			fireTableRowsDeleted(row, row);
		}

		/**
		 * Requires src of at least 1. A reference to the row is inserted above it, and the
		 * original, which has shifted to src+1, is then removed. For example, [A,B,C] with
		 * moveUp(2) becomes [A,C,B,C] and then [A,C,B].
		 */
		public void moveUp(int src)
		{
			list.add(src - 1, list.get(src));
			list.remove(src + 1);
			fireTableRowsUpdated(src - 1, src);
		}

		/**
		 * Requires src to be at most size-2. A reference is inserted two places down, and the
		 * original at src is then removed. For example, [A,B,C] with moveDown(0) becomes [A,B,A,C]
		 * and then [B,A,C].
		 */
		public void moveDown(int src)
		{
			list.add(src + 2, list.get(src));
			list.remove(src);
			fireTableRowsUpdated(src, src + 1);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return true;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int column)
		{
			return "";
		}

		public int getRowCount()
		{
			return list.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			return ((Object[]) list.get(rowIndex))[columnIndex];
		}

		/**
		 * Writes into the stored row array in place, so getBindings sees the change without the
		 * row being replaced.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			((Object[]) list.get(rowIndex))[columnIndex] = aValue;
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}
}
