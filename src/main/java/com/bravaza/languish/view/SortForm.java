package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.NumberDocument;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for selecting how to sort a PRMan file.
 */
public class SortForm extends OkCancelDialog {
	/**
	 * Field where to enter the level.
	 */
	private JTextField levelTf;
	/**
	 * Example of what it will look like.
	 */
	private JTextPane sampleTp;
	/**
	 * Checkbox that determine whether to add a blank line before a comment.
	 */
	private JCheckBox blankForDescCb;
	/**
	 * "OK" button.
	 */
	private JButton okBt;
	/**
	 * "Cancel" button.
	 */
	private JButton cancelBt;

	/**
	 * Creates a new <code>SortForm</code> instance.
	 *
	 * @param parent Dialog's parent.
	 */
	public SortForm(PRManFrame parent) {
		super(parent, getText("title"), true);
		initComponent();
	}

	/**
	 * Getter for property level.
	 *
	 * @return Value of property level.
	 */
	public int getLevel() {
		String level = levelTf.getText();
		if (level.trim().length() == 0) {
			return 0;
		}
		return Integer.parseInt(level);
	}

	/**
	 * Setter for property level.
	 *
	 * @param level New value of property level.
	 */
	public void setLevel(int level) {
		levelTf.setText(level + "");
	}

	/**
	 * Getter for property addLineBeforeComments.
	 *
	 * @return Value of property addLineBeforeComments.
	 */
	public boolean isAddLineBeforeComments() {
		return blankForDescCb.isSelected();
	}

	/**
	 * Setter for property addLineBeforeComments.
	 *
	 * @param value New value of property addLineBeforeComments.
	 */
	public void setAddLineBeforeComments(boolean value) {
		blankForDescCb.setSelected(value);
	}

	/**
	 * Get text from UI enumerator.
	 *
	 * @param key key of the text to look for
	 * @return the text
	 */
	private static String getText(String key) {
		return Languish.getResourceData().getText("form.sort." + key);
	}

	/**
	 * Create and add components.
	 */
	private void initComponent() {
		getContentPane().add(createCenterPn(), BorderLayout.CENTER);
		getContentPane().add(createButtonPn(), BorderLayout.SOUTH);
		((JComponent) getContentPane()).setBorder(BorderFactory
				.createEmptyBorder(12, 12, 6, 6));
		MyEventHandler meh = new MyEventHandler();
		okBt.addActionListener(meh);
		cancelBt.addActionListener(meh);
		levelTf.getDocument().addDocumentListener(meh);
		getRootPane().setDefaultButton(okBt);
		resample();
	}

	/**
	 * Creates the central panel.
	 *
	 * @return the central panel
	 */
	private Component createCenterPn() {
		JPanel toReturn = new JPanel(new GridBagLayout());
		int gridy = 0;
		toReturn.add(new JLabel(getText("addLinePrefix")),
				new GridBagConstraints(0, gridy, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		levelTf = new JTextField(new NumberDocument(0, 10), "1", 3);
		toReturn.add(levelTf, new GridBagConstraints(1, gridy, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 6, 0, 5), 0, 0));
		toReturn.add(new JLabel(getText("addLineSuffix")),
				new GridBagConstraints(2, gridy, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		gridy++;

		blankForDescCb = new JCheckBox(getText("addLineDescr"));
		toReturn.add(blankForDescCb, new GridBagConstraints(0, gridy, 0, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		gridy++;

		sampleTp = new JTextPane();
		sampleTp
				.setFont(Languish.DEFAULT_FONT
						.deriveFont((float) (Languish.DEFAULT_FONT.getSize() - 1.0)));
		sampleTp.setOpaque(false);
		sampleTp.setEditable(false);
		JScrollPane scroll = new JScrollPane(sampleTp);

		toReturn.add(new JLabel(getText("sample")), new GridBagConstraints(0,
				gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(12, 0, 6, 0), 0, 0));
		gridy++;
		toReturn.add(scroll, new GridBagConstraints(0, gridy, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		toReturn.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 5));
		return toReturn;
	}

	/**
	 * Creates the button panel.
	 *
	 * @return the button panel
	 */
	private Component createButtonPn() {
		JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBt = new JButton(Languish.getResourceData().getText("form.ok"));
		cancelBt = new JButton(Languish.getResourceData().getText(
				"form.cancel"));
		toReturn.add(okBt);
		toReturn.add(cancelBt);
		return toReturn;
	}

	/**
	 * Resample the example code.
	 */
	private void resample() {
		int level = getLevel();
		StringBuffer sb = new StringBuffer();
		sb.append("action.about.icon\n");
		if (level >= 3) {
			sb.append("\n");
		}
		sb.append("action.about.name\n");
		if (level >= 2) {
			sb.append("\n");
		}
		sb.append("action.sort.icon\n");
		if (level >= 3) {
			sb.append("\n");
		}
		sb.append("action.sort.name\n");
		if (level >= 1) {
			sb.append("\n");
		}
		sb.append("form.about.ok\n");
		if (level >= 3) {
			sb.append("\n");
		}
		sb.append("form.about.title\n");
		if (level >= 2) {
			sb.append("\n");
		}
		sb.append("form.sort.ok\n");
		if (level >= 3) {
			sb.append("\n");
		}
		sb.append("form.sort.title\n");
		sampleTp.setText(sb.toString());
	}

	/**
	 * Private event handlers for this dialog.
	 */
	private class MyEventHandler implements ActionListener, DocumentListener {
		/**
		 * Manages button events.
		 *
		 * @param e the action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == okBt) {
				setResult(1);
				dispose();
			} else if (e.getSource() == cancelBt) {
				setResult(0);
				dispose();
			}
		}

		/**
		 * Sample update when text changes.
		 *
		 * @param e the event
		 */
		public void changedUpdate(DocumentEvent e) {
			resample();
		}

		/**
		 * Sample update when text inserts.
		 *
		 * @param e the event
		 */
		public void insertUpdate(DocumentEvent e) {
			resample();
		}

		/**
		 * Sample update when text removes.
		 *
		 * @param e the event
		 */
		public void removeUpdate(DocumentEvent e) {
			resample();
		}
	}
}
