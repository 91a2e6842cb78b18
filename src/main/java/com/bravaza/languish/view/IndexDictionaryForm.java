/*
 * Runs a modal dialog that collects what is needed to index a dictionary: a charset from the JVM's
 * charset list, a locale picked through a separate NewLocaleForm, and an existing file path typed
 * in or chosen with a file chooser. The OK button stays disabled until enableDisableButtons finds
 * a locale and a path to an existing non-directory file. That check runs on every edit of the path
 * field and after a locale is picked. OK sets result 1, while Cancel or closing the window sets 0.
 * Callers read getAppLocale, getCharset and getFile once the dialog is dismissed.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** This class allows to define the charset of a dictionary and a locale for it to allow us to index it.
 */
public class IndexDictionaryForm extends OkCancelDialog
{
	/**
	 * Parent window for the NewLocaleForm opened by the locale button and for the file chooser.
	 */
	private PRManFrame frame;
	private JLabel localeLb;
	private JButton localeBt;
	private JComboBox charsetCb;
	private JTextField fileTf;
	private JButton fileBt;
	private JButton okBt;
	private JButton cancelBt;

	/**
	 * Stays null until a locale is set or picked; while it is null, enableDisableButtons keeps OK
	 * disabled.
	 */
	private Locale locale;


	/** Creates form
	 *
	 * @param frame creating frame
	 */
	public IndexDictionaryForm(PRManFrame frame) {
		super(frame,Languish.getResourceData().getText("form.indexDictio.title"),true);

		this.frame = frame;
		initComponent();
	}
	
	/** Get application locale
	 * 
	 * @return application locale
	 */
	public Locale getAppLocale() {
		return locale;
	}
	
	/** Sets application locale
	 * 
	 * @param loc new application locale
	 */
	public void setAppLocale(Locale loc) {
		locale = loc;
		// The label shows the locale's name in the application's own locale, so with an English
		// application locale, Locale.GERMAN reads "German"; the argument must not be null because
		// its display name is read. This method does not re-run enableDisableButtons.
		localeLb.setText(locale.getDisplayName(Languish.getLocale()));
	}

	/** Get charset to use to read dictionary
	 * 
	 * @return charset to use to read dictionary
	 */
	public String getCharset() {
		// Items are the keys of Charset.availableCharsets(), so the result is a canonical charset
		// name string.
		return (String)charsetCb.getSelectedItem();
	}

	/** Sets charset to use to read dictionary
	 * 
	 * @param charset charset to use to read dictionary
	 */
	public void setCharset(String charset) {
		// The combo box is not editable, so a name that is not in its list leaves the current
		// selection unchanged.
		charsetCb.setSelectedItem(charset);
	}
	
	/** Get file to index
	 * 
	 * @return file to index
	 */
	public String getFile() {
		return fileTf.getText();
	}

	/** Enable or disable buttons depending on entry sanity.
	 */
	private void enableDisableButtons() {
		File file = new File(fileTf.getText());
		// OK needs all three: a locale, a path that is not blank after trimming, and a file that
		// exists and is not a directory.
		okBt.setEnabled(locale != null && fileTf.getText().trim().length() > 0 && file.exists() && !file.isDirectory());
	}
	/** Initializes components and their reference
	 */
	private void initComponent() {
		// Centers panel
		JPanel centerPn = new JPanel(new GridBagLayout());

		int gridy = 0;
		centerPn.add(new JLabel(Languish.getResourceData().getText("form.indexDictio.charset")),
				new GridBagConstraints(0,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,6),0,0));
		// availableCharsets returns a sorted map, so the names appear in alphabetical order.
		charsetCb = new JComboBox(Charset.availableCharsets().keySet().toArray());
		// ISO-8859-1 is one of the charsets every Java platform must support, so this default is
		// always present in the list.
		charsetCb.setSelectedItem("ISO-8859-1");
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo box takes the rest of its
		// row.
		centerPn.add(charsetCb,new GridBagConstraints(1,gridy,0,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,6),0,0));

		// Locale definition
		gridy ++;
		centerPn.add(new JLabel(Languish.getResourceData().getText("form.indexDictio.locale")),
				new GridBagConstraints(0,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));
		// Holds the preferred width at 150 pixels or more, so the row keeps its size while the
		// label is still empty before a locale is chosen.
		localeLb = new JLabel() {
			public Dimension getPreferredSize() {
				Dimension toReturn = super.getPreferredSize();
				toReturn.width = Math.max(toReturn.width,150);
				return toReturn;
			}
		};
		centerPn.add(localeLb,new GridBagConstraints(1,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));
		localeBt = new JButton();
		Languish.getResourceData().configureButton("form.indexDictio.changeLocale",localeBt);
		localeBt.setMargin(new Insets(1,1,1,1));
		centerPn.add(localeBt,new GridBagConstraints(2,gridy,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));

		// Dictionary file
		gridy ++;
		JPanel filePn = new JPanel(new BorderLayout());
		JLabel lab = new JLabel(Languish.getResourceData().getText("form.indexDictio.file"));
		lab.setBorder(BorderFactory.createEmptyBorder(0,0,0,6));
		filePn.add(lab,BorderLayout.WEST);
		fileTf = new JTextField();
		filePn.add(fileTf,BorderLayout.CENTER);
		JPanel tmpBt = new JPanel(new BorderLayout());
		fileBt = new JButton("...");
		tmpBt.add(fileBt);
		tmpBt.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		filePn.add(tmpBt,BorderLayout.EAST);

		// The file row spans all three columns and stretches horizontally with the dialog.
		centerPn.add(filePn,new GridBagConstraints(0,gridy,3,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(6,0,0,6),0,0));

		// filling
		gridy++;
		// An empty label with REMAINDER size and weight 1 in both directions takes up the spare
		// space, which keeps the real rows packed at the top.
		centerPn.add(new JLabel(),new GridBagConstraints(0,gridy,0,0,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,6),0,0));

		getContentPane().add(centerPn,BorderLayout.CENTER);
		centerPn.setBorder(BorderFactory.createEmptyBorder(12,12,0,5));

		// South button panel
		JPanel btPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBt = new JButton(Languish.getResourceData().getText("form.ok"));
		cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
		// Starts disabled because no locale or file exists yet.
		okBt.setEnabled(false);
		btPn.add(okBt);
		btPn.add(cancelBt);

		getContentPane().add(btPn,BorderLayout.SOUTH);
		btPn.setBorder(BorderFactory.createEmptyBorder(12,7,6,6));

		// Listeners
		MyEventHandler eh = new MyEventHandler();
		localeBt.addActionListener(eh);	
		fileTf.getDocument().addDocumentListener(eh);
		fileBt.addActionListener(eh);	
		okBt.addActionListener(eh);
		cancelBt.addActionListener(eh);
		// Closing the window counts as Cancel, with result 0.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setResult(0);
				dispose();
			}
		});

		// Default Id
		getRootPane().setDefaultButton(okBt);
	}

	
	
	private class MyEventHandler implements ActionListener,DocumentListener 
	{
		// ActionListener ==================================================================
		public void actionPerformed(ActionEvent e) {
			// OK is enabled only after validation passes, so result 1 always comes with a locale
			// and an existing file.
			if(e.getSource() == okBt) {
				setResult(1);
				dispose();
			}
			else if(e.getSource() == cancelBt) {
				setResult(0);
				dispose();
			}
			else if(e.getSource() == localeBt) {
				// The current locale, if any, is preselected in the picker.
				NewLocaleForm form = new NewLocaleForm(frame);
				if (locale != null)
					form.setSelectedLocale(locale);
				form.showNowOrLater();
				// The picker's result is read right after showNowOrLater; the chosen locale is
				// applied later on the event thread. enableDisableButtons is called as well,
				// because setAppLocale does not re-check the OK button.
				if(form.getResult() == 1) {
					final NewLocaleForm f = form;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setAppLocale(f.getSelectedLocale());
							enableDisableButtons();
						}
					});
				}
			}
			else if(e.getSource() == fileBt) {
				// The chooser starts from whatever path is currently typed in the field.
				final JFileChooser fc = new JFileChooser(fileTf.getText());
				int result = fc.showOpenDialog(frame);
				if (result == JFileChooser.APPROVE_OPTION) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Setting the text fires the document listener, which re-validates OK
							// for the chosen file.
							fileTf.setText(fc.getSelectedFile().getAbsolutePath());
						}
					});
				}
			}
		}
		
		
		// DocumentListener ==================================================================
		public void changedUpdate(DocumentEvent e) {
			textChanged();
		}		
		public void insertUpdate(DocumentEvent e) {
			textChanged();
		}
		public void removeUpdate(DocumentEvent e) {
			textChanged();
		}
		/**
		 * Every kind of document change (insert, remove, attribute) re-runs the OK validation.
		 */
		private void textChanged() {
			enableDisableButtons();
		}
	}
}
