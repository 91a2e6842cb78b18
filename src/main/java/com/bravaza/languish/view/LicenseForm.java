package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

/**
 * Form licensing.
 * <p>
 * It shows the license terms, and prompts user to accept or reject it.
 * </p>
 * <p>
 * This wizard doesn't write anything in console, even in case of exception.
 * </p>
 */
public class LicenseForm extends JDialog {
	/**
	 * Returned value in case of rejection of the license.
	 */
	public final static int REJECT = 0;

	/**
	 * Returned value in case of acceptation of the license.
	 */
	public final static int ACCEPT = 1;

	private JTextPane licenseTp;
	private JButton acceptBt;
	private JButton rejectBt;
	private int result;

	/**
	 * Constructor.
	 * 
	 * @throws IOException
	 *             if the license text can't be read.
	 */
	public LicenseForm() throws IOException {
		setTitle(getI18nText("title"));
		setModal(true);
		initComponent();
	}

	/**
	 * {@link #ACCEPT} or {@link #REJECT}.
	 * 
	 * @return the result.
	 */
	public int getResult() {
		return result;
	}

	/**
	 * 
	 * @param key
	 *            the key to push in
	 *            <code>form.license.<i>key</i></code>.
	 * @return the corresponding text.
	 */
	private String getI18nText(String key) {
		return Languish.getResourceData().getText("form.license." + key);
	}

	/**
	 * Create and set this dialog's components, and register listeners.
	 */
	private void initComponent() throws IOException {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().add(createCenterPn(), BorderLayout.CENTER);
		getContentPane().add(createButtonPn(), BorderLayout.SOUTH);
		MyEventHandler meh = new MyEventHandler();
		addWindowListener(meh);
		acceptBt.addActionListener(meh);
		rejectBt.addActionListener(meh);
	}

	/**
	 * Create the text pane.
	 * 
	 * @return the text pane.
	 */
	private Component createCenterPn() throws IOException {
		JPanel toReturn = new JPanel(new BorderLayout());
		// Create text pane
		licenseTp = new JTextPane();
		licenseTp.read(getClass().getClassLoader().getResourceAsStream(
				"licenses/LICENSE"),
				"text");
		licenseTp.setEditable(false);
		licenseTp.setCaretPosition(0);
		// Create label
		JLabel lab = new JLabel(getI18nText("read"));
		lab.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		toReturn.add(lab, BorderLayout.NORTH);
		// Add to panel
		JScrollPane scroll = new JScrollPane(licenseTp);
		Dimension dim = scroll.getPreferredSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		dim.width += 30;
		dim.height = Math.min(dim.height, screen.height / 2);
		scroll.setPreferredSize(dim);
		toReturn.add(scroll, BorderLayout.CENTER);
		toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));
		return toReturn;
	}

	/**
	 * Create buttons panel.
	 * 
	 * @return buttons panel.
	 */
	private Component createButtonPn() {
		acceptBt = new JButton(getI18nText("accept"));
		rejectBt = new JButton(getI18nText("reject"));
		JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		toReturn.add(acceptBt);
		toReturn.add(rejectBt);
		toReturn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
		return toReturn;
	}

	/**
	 * Act as if rejection.
	 */
	private void reject() {
		result = REJECT;
		dispose();
	}

	/**
	 * Simple class to handle all events of the wizard.
	 */
	private class MyEventHandler extends WindowAdapter implements
			ActionListener {
		public void windowClosing(WindowEvent e) {
			reject();
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == rejectBt)
				reject();
			else if (e.getSource() == acceptBt) {
				result = ACCEPT;
				dispose();
			}
		}
	}
}
