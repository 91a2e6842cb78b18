package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.view.comps.LocaleListCellRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog showing a list of locales from which several can be selected.
 * <P>
 * This dialog can be used with the keyboard. Leave one element of the list
 * selected and press the space bar to toggle whether its locale is selected.
 */
public class SelectLocalesForm extends OkCancelDialog {
	/**
	 * Associated frame.
	 */
	private PRManFrame frame;
	/**
	 * List of locales to select.
	 */
	private JList selectList;
	/**
	 * List of selected locales
	 */
	private ArrayList selected;
	/**
	 * Select all button.
	 */
	private JButton selectAllBt;
	/**
	 * Select none button.
	 */
	private JButton unSelectAllBt;
	/**
	 * "OK" button.
	 */
	private JButton okBt;
	/**
	 * "Cancel" button.
	 */
	private JButton cancelBt;

	/**
	 * Creates a new <code>SelectLocalesForm</code> instance.
	 *
	 * @param frame   the PRManFrame frame that owns this dialogue
	 * @param title   title of the dialog
	 * @param message message to show in the dialog
	 */
	public SelectLocalesForm(PRManFrame frame, String title, String message) {
		super(frame, title, true);
		this.frame = frame;
		selected = new ArrayList();
		initComponent(message);
	}

	/**
	 * Getter for property selectedLocales.
	 *
	 * @return Value of property selectedLocales.
	 */
	public List getSelectedLocales() {
		return (List) selected.clone();
	}

	/**
	 * Setter for property selectedLocales.
	 *
	 * @param sel New value of property selectedLocales.
	 */
	public void setSelectedLocales(List sel) {
		selected.clear();
		selected.addAll(sel);
	}

	/**
	 * Set all locales that can be selected.
	 *
	 * @param locales list of locales
	 */
	public void setAllLocales(List locales) {
		DefaultListModel model = (DefaultListModel) selectList.getModel();
		model.clear();
		ListIterator li = locales.listIterator();
		while (li.hasNext()) {
			model.addElement(li.next());
		}
	}

	/** Create the GUI. */

	private void initComponent(String message) {
		JPanel northPn = new JPanel(new GridBagLayout());
		northPn.add(new JLabel(message), new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 20), 0, 0));
		selectAllBt = new JButton(Languish.getResourceData().getText(
				"form.selectLocales.selectAll"));
		unSelectAllBt = new JButton(Languish.getResourceData().getText(
				"form.selectLocales.selectNone"));
		northPn.add(selectAllBt, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));
		northPn.add(unSelectAllBt);

		selectList = new JList(new MyListModel());
		selectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectList.setCellRenderer(new MyListCellRenderer());
		JScrollPane scroll = new JScrollPane(selectList);
		scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 12, 0, 11), scroll.getBorder()));
		getContentPane().add(scroll, BorderLayout.CENTER);

		northPn.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 11));
		getContentPane().add(northPn, BorderLayout.NORTH);

		JPanel btPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBt = new JButton(Languish.getResourceData().getText("form.ok"));
		cancelBt = new JButton(Languish.getResourceData().getText(
				"form.cancel"));
		btPn.add(okBt);
		btPn.add(cancelBt);
		btPn.setBorder(BorderFactory.createEmptyBorder(12, 7, 6, 6));
		getContentPane().add(btPn, BorderLayout.SOUTH);

		MyEventHandler eh = new MyEventHandler();
		selectList.addMouseListener(eh);
		selectList.addKeyListener(eh);
		okBt.addActionListener(eh);
		cancelBt.addActionListener(eh);
		selectAllBt.addActionListener(eh);
		unSelectAllBt.addActionListener(eh);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setResult(0);
				dispose();
			}
		});
		getRootPane().setDefaultButton(okBt);
	}

	/**Private event handler. */

	private class MyEventHandler extends MouseAdapter implements KeyListener,
			ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == okBt) {
				setResult(1);
				dispose();
			} else if (e.getSource() == cancelBt) {
				setResult(0);
				dispose();
			} else if (e.getSource() == selectAllBt) { // select all
				selected.clear();
				MyListModel model = (MyListModel) selectList.getModel();
				for (int iCnt = 0; iCnt < model.getSize(); ++iCnt) {
					selected.add(model.getElementAt(iCnt));
				}
				model.fireContentsChanged(selectList, 0, model.getSize());
			} else if (e.getSource() == unSelectAllBt) {
				selected.clear();
				MyListModel model = (MyListModel) selectList.getModel();
				model.fireContentsChanged(selectList, 0, model.getSize());
			}
		}

		public void mouseClicked(MouseEvent e) {
			// locate the row where the event happened
			int row = SelectLocalesForm.this.selectList.locationToIndex(e
					.getPoint());
			if (row >= 0) {
				changeSelected(row);
			}
		}

		private void changeSelected(int row) {
			Locale loc = (Locale) SelectLocalesForm.this.selectList.getModel()
					.getElementAt(row);
			if (SelectLocalesForm.this.selected.contains(loc)) {
				SelectLocalesForm.this.selected.remove(loc);
			} else {
				SelectLocalesForm.this.selected.add(loc);
			}
			((MyListModel) SelectLocalesForm.this.selectList.getModel())
					.fireContentsChanged(SelectLocalesForm.this.selectList,
							row, row);
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				int row = SelectLocalesForm.this.selectList.getSelectedIndex();
				if (row >= 0) {
					changeSelected(row);
				}
			}
		}
	}

/**
 * ListModel for the listbox.
 * <P>
 * This subclass allows the dialog to fire list data changes.
 */
private static class MyListModel extends DefaultListModel {
    /**
     * Fires a list data change.
     *
     * @param source the object responsible for the event
     * @param index0 one end of the new interval
     * @param index1 the other end of the new interval
     */
    public void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }
}

/**
 * Renderer on the list.
 * <P>
 * Tells the base renderer which locales are selected.
 */
private class MyListCellRenderer extends LocaleListCellRenderer {
    /**
     * Determines whether the locale is selected.
     *
     * @param loc the locale
     * @return <code>true</code> if the locale is selected
     */
    public boolean isSelected(Locale loc) {
        return SelectLocalesForm.this.selected.contains(loc);
    }
}
}
