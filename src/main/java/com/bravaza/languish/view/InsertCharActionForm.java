/*
 * Edits an ordered list of ICAct entries in a modal dialog, where each entry pairs a string to
 * insert with an optional keystroke. Callers fill the list with setStrings and read it back with
 * getICActs after OK (result 1). Selecting an entry copies its string and key text into the two
 * fields. Add appends a new entry built from the fields, Edit replaces the single selected entry,
 * and Up, Down and Remove act on all selected entries. enableButtons recomputes which buttons are
 * usable after list edits and text changes.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.view.comps.AccelTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** This class allows to add string to insert in texts and define corresponding keystrokes.
 */
public class InsertCharActionForm extends OkCancelDialog
{
	/**
	 * The model is a DefaultListModel of ICAct objects; the renderer, getICActs and the event
	 * handler all cast to these types.
	 */
	private JList actionLt;

	private JTextField stringTf;
	/**
	 * The key text is parsed with KeyStroke.getKeyStroke whenever an entry is added or edited.
	 */
	private JTextField keyTf;

	private JButton editBt;
	private JButton addBt;
	private JButton upBt;
	private JButton downBt;
	private JButton removeBt;
	private JButton helpBt;

	private JButton okBt;
	private JButton cancelBt;


	/** Creates form
	 *
	 * @param frame creating frame
	 */
	public InsertCharActionForm(PRManFrame frame) {
		super(frame,Languish.getResourceData().getText("form.icman.title"),true);

		initComponent();
	}

	/** Get Insert Characters actions as array
	 * 
	 * @return insert characters actions
	 */
	public ICAct[] getICActs() {
		DefaultListModel model = (DefaultListModel)actionLt.getModel();
		// Copies the entries in display order into a new array; an empty list gives a zero-length
		// array.
		ICAct[] toReturn = new ICAct[model.size()];
		for(int iCnt=0 ; iCnt<toReturn.length ; iCnt++)
			toReturn[iCnt] = (ICAct)model.get(iCnt);
		return toReturn;
	}

	/** Sets Insert Characters actions
	 * 
	 * @param strings list of ICAct data
	 */
	public void setStrings(List strings) {
		DefaultListModel model = (DefaultListModel)actionLt.getModel();
		// Replaces the whole list; every element must be an ICAct, because the renderer and
		// getICActs cast to it.
		model.clear();
		for(int iCnt=0 ; iCnt<strings.size() ; iCnt++)
			model.addElement(strings.get(iCnt));
		// Clearing the model drops the selection, so the buttons are re-evaluated.
		enableButtons();
	}

	/** Initializes components and their reference
	 */
	private void initComponent() {
		getContentPane().add(getActionListPane(), BorderLayout.NORTH);
		getContentPane().add(getCenterPane(), BorderLayout.CENTER);
		getContentPane().add(getButtonPane(), BorderLayout.SOUTH);

		// Listeners
		MyEventHandler meh = new MyEventHandler();
		actionLt.addListSelectionListener(meh);
		stringTf.getDocument().addDocumentListener(meh);
		editBt.addActionListener(meh);
		addBt.addActionListener(meh);
		helpBt.addActionListener(meh);
		upBt.addActionListener(meh);
		downBt.addActionListener(meh);
		removeBt.addActionListener(meh);
		okBt.addActionListener(meh);
		cancelBt.addActionListener(meh);

		// Default Id
		getRootPane().setDefaultButton(okBt);
		enableButtons();
	}

	/** Enable or disable buttons
	 */
	private void enableButtons() {
		// Remove only needs at least one selected entry.
		removeBt.setEnabled(actionLt.getSelectedValue() != null);
		// Edit needs exactly one selected entry and a non-empty string.
		editBt.setEnabled(actionLt.getSelectedValue() != null && actionLt.getSelectedIndices().length == 1 && stringTf.getText().length() > 0 && !((DefaultListModel)actionLt.getModel()).contains(stringTf.getText()));
		// Add needs a non-empty string and does not depend on the selection.
		addBt.setEnabled(stringTf.getText().length() > 0 && !((DefaultListModel)actionLt.getModel()).contains(stringTf.getText()));
		// getSelectedIndex returns the lowest selected index, so Up is enabled when that index is
		// above 0 or when several entries are selected. For example, with {0,2} selected, Up is
		// enabled because two entries are selected.
		upBt.setEnabled(actionLt.getSelectedValue() != null && (actionLt.getSelectedIndex() > 0 || actionLt.getSelectedIndices().length > 1));
		// Down is enabled when the lowest selected index is not the last row, or when several
		// entries are selected.
		downBt.setEnabled(actionLt.getSelectedValue() != null && (actionLt.getSelectedIndex() < (actionLt.getModel().getSize() - 1) || actionLt.getSelectedIndices().length > 1));
	}

	/** Get top panel. Contains list of actions.
	 * 
	 * @return top panel
	 */
	private Component getActionListPane() {
		JPanel toReturn = new JPanel(new BorderLayout());

		JLabel lab = new JLabel(Languish.getResourceData().getText("form.icman.current"));
		lab.setBorder(BorderFactory.createEmptyBorder(0,0,6,0));
		toReturn.add(lab,BorderLayout.NORTH);

		actionLt = new JList(new DefaultListModel());
		actionLt.setCellRenderer(new DefaultListCellRenderer() {
			// Entries without a key show only their characters. Entries with a key show an HTML
			// table: the characters in a 50-pixel cell, then the key text in blue.
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object newValue = null;
				// A null value renders as an empty cell.
				ICAct icact = (ICAct)value;
				if (icact != null) {
					if (icact.key == null)
						newValue = icact.chars;
					else
						newValue = new StringBuffer()
								.append("<html><table><tr><td width=\"50\">").append(icact.chars).append("</td><td><font color=\"blue\">")
								.append(Util.computeTextFromKeyStroke(icact.key))
								.append("</font></td></tr></table></html>").toString();
				}
				return super.getListCellRendererComponent(list,newValue,index,isSelected,cellHasFocus);
			}
		});
		JScrollPane scroll = new JScrollPane(actionLt);
		scroll.setPreferredSize(new Dimension(300,200));
		toReturn.add(scroll,BorderLayout.CENTER);
		toReturn.setBorder(BorderFactory.createEmptyBorder(12,12,0,11));

		Box toolPn = Box.createVerticalBox();
		upBt = ViewUtil.createToolButton("form.icman.up");
		downBt = ViewUtil.createToolButton("form.icman.down");
		removeBt = ViewUtil.createToolButton("form.icman.delete");
		toolPn.add(upBt);
		toolPn.add(downBt);
		toolPn.add(removeBt);
		toolPn.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		toReturn.add(toolPn,BorderLayout.EAST);

		return toReturn;
	}

	/** Get center panel. Contains string name and its action key.
	 * 
	 * @return center panel
	 */
	private Component getCenterPane() {
		JPanel toReturn = new JPanel(new GridBagLayout());

		JLabel strLb= new JLabel(Languish.getResourceData().getText("form.icman.string"));
		strLb.setBorder(BorderFactory.createEmptyBorder(0,0,0,6));
		toReturn.add(strLb,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));
		// Four columns wide, which fits a short string to insert.
		stringTf = new JTextField(4);
		toReturn.add(stringTf,new GridBagConstraints(1,0,2,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));
		JLabel keyLb= new JLabel(Languish.getResourceData().getText("form.icman.key"));
		toReturn.add(keyLb,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));
		// AccelTextField, 17 columns wide, holds the text form of the keystroke.
		keyTf = new AccelTextField(17);
		toReturn.add(keyTf,new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,2),0,0));
		helpBt = ViewUtil.createToolButton("form.icman.help");
		helpBt.setRolloverEnabled(true);
		toReturn.add(helpBt,new GridBagConstraints(2,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,12),0,0));

		editBt = ViewUtil.createToolButton("form.icman.edit");
		toReturn.add(editBt,new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		addBt = ViewUtil.createToolButton("form.icman.add");
		toReturn.add(addBt,new GridBagConstraints(3,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

		toReturn.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(5,12,12,11),
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(Languish.getResourceData().getText("form.icman.keyDef")),
						BorderFactory.createEmptyBorder(6,6,6,6))));

		return toReturn;
	}

	/** Get button panel
	 * 
	 * @return button panel
	 */
	private Component getButtonPane() {
		JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBt = new JButton(Languish.getResourceData().getText("form.ok"));
		cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
		toReturn.add(okBt);
		toReturn.add(cancelBt);
		toReturn.setBorder(BorderFactory.createEmptyBorder(0,7,6,6));
		return toReturn;
	}

	
	private class MyEventHandler implements ActionListener,DocumentListener,ListSelectionListener
	{
		// ActionListener ==================================================================
		public void actionPerformed(ActionEvent e) {
			// OK - Cancel
			if(e.getSource() == cancelBt) {
				setResult(0);
				dispose();
			}
			else if(e.getSource() == okBt) {
				setResult(1);
				dispose();
			}
			
			// Removing action
			else if(e.getSource() == removeBt) {
				DefaultListModel model = (DefaultListModel)actionLt.getModel();
				Object[] values = actionLt.getSelectedValues();
				for(int iCnt=0 ; iCnt<values.length ; iCnt++)
					model.removeElement(values[iCnt]);
				enableButtons();
			}
			
			// Adding action
			else if(e.getSource() == addBt) {
				DefaultListModel model = (DefaultListModel)actionLt.getModel();

				// Data
				String chars = stringTf.getText();
				// KeyStroke.getKeyStroke returns null for empty or unparseable text, so the entry
				// is stored without a key and is rendered as plain characters.
				KeyStroke key = KeyStroke.getKeyStroke(keyTf.getText());

				// The new entry's index is the old size. Selecting and scrolling to it fires
				// valueChanged, which copies it back into the fields.
				int toSelect = model.size();
				model.addElement(new ICAct(chars,key));
				actionLt.setSelectedIndex(toSelect);
				actionLt.ensureIndexIsVisible(toSelect);
				enableButtons();
			}
			
			// Editing action
			else if(e.getSource() == editBt) {
				// Data
				DefaultListModel model = (DefaultListModel)actionLt.getModel();
				// Edit is only enabled with exactly one selected entry, so this index is that
				// entry.
				int idx = actionLt.getSelectedIndex();
				String chars = stringTf.getText();
				KeyStroke key = KeyStroke.getKeyStroke(keyTf.getText());

				// Replaces the entry in place at the same position.
				model.set(idx,new ICAct(chars,key));
				enableButtons();
			}
			
			// help button
			else if(e.getSource() == helpBt) {
				// The help popup is anchored at the help button's screen position.
				int x = helpBt.getLocationOnScreen().x;
				int y = helpBt.getLocationOnScreen().y;
				ViewUtil.showPopup(helpBt,Languish.getResourceData().getText("form.icman.help.title"),Languish.getResourceData().getText("form.icman.help.descr"),x,y);
			}
			
			else if(e.getSource() == upBt) {
				DefaultListModel model = (DefaultListModel)actionLt.getModel();
				// Data
				int[] indices = actionLt.getSelectedIndices();
				// Indices are processed from lowest to highest, so each item moves into a slot
				// that was just freed. For example, with A,B,C,D and {1,2} selected: B moves to 0,
				// giving B,A,C,D, then C moves to 1, giving B,C,A,D, and the new selection is
				// {0,1}.
				Arrays.sort(indices);
				for(int iCnt=0 ; iCnt<indices.length ; iCnt++) {
					if (indices[iCnt] > 0) {
						model.add(indices[iCnt]-1,model.remove(indices[iCnt]));
						indices[iCnt]--;
					}
				}
				// The adjusted indices reselect the moved entries, which fires valueChanged.
				actionLt.setSelectedIndices(indices);
				enableButtons();
			}
			
			else if(e.getSource() == downBt) {
				DefaultListModel model = (DefaultListModel)actionLt.getModel();
				// Data
				int[] indices = actionLt.getSelectedIndices();
				Arrays.sort(indices);
				// Indices are walked from highest to lowest, so moving one item down never shifts
				// a lower selected item before it is moved. For example, with size 4 and {1,2}
				// selected, 2 becomes 3 and then 1 becomes 2.
				for(int iCnt=indices.length-1 ; iCnt>=0 ; iCnt--) {
					if (indices[iCnt] < model.getSize()-1) {
						model.add(indices[iCnt]+1,model.remove(indices[iCnt]));
						indices[iCnt]++;
					}
				}
				actionLt.setSelectedIndices(indices);
				enableButtons();
			}
		}

		
		// ListSelectionListener ==================================================================
		public void valueChanged(ListSelectionEvent e) {
			// When several entries are selected, getSelectedValue returns the first one, and that
			// entry fills the fields.
			ICAct value = (ICAct)actionLt.getSelectedValue();
			if (value != null) {
				stringTf.setText(value.getChars());
				if (value.getKey() != null) {
					// Shows the key in Util's text form instead of KeyStroke.toString.
					String acceleratorText = Util.computeTextFromKeyStroke(value.getKey());
					keyTf.setText(acceleratorText);
				}
				else {
					// Clears the key field so a previous entry's key is not carried into the next
					// add or edit.
					keyTf.setText("");
				}
			}
			else {
				// With no selection, both fields are cleared.
				stringTf.setText("");
				keyTf.setText("");
			}
		}
		
		
		// DocumentListener ==================================================================
		public void changedUpdate(DocumentEvent e) {
			enableButtons();
		}		
		public void insertUpdate(DocumentEvent e) {
			enableButtons();
		}
		public void removeUpdate(DocumentEvent e) {
			enableButtons();
		}
	}


	/** This class stores insert characters action.
	 */
	public static class ICAct
	{
		/** characters to insert in text */
		private String chars;
		/** keystroke corresponding to action */
		private KeyStroke key;


		/** Creates object
		 * 
		 * @param chars characters to insert in text
		 * @param ks keystroke to perform action
		 */
		public ICAct(String chars,KeyStroke ks) {
			// The key may be null, which means the entry has no keystroke; neither field is
			// changed after construction anywhere in the shown code.
			this.chars = chars;
			this.key = ks;
		}


		/** Get characters to insert in text for action
		 * 
		 * @return characters to insert in text for action
		 */
		public String getChars() {
			return chars;
		}

		/** Get key corresponding to action
		 * 
		 * @return key corresponding to action
		 */
		public KeyStroke getKey() {
			return key;
		}
	}
}
