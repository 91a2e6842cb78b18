/*
 * Shows a modal dialog where the user picks a locale from the available locales or types one as
 * language_country_variant into a text field, which getSelectedLocale later parses. Choosing an
 * entry in the available-locale box copies its string form into the field. Every document change
 * in the field reruns checkLocale, which sets the message label and enables or disables OK. The
 * ISO language and country boxes list each code next to its display name. OK and Cancel store
 * result 1 or 0 through setResult and then dispose the dialog.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to choose or type a new <code>Locale</code>.
 */
public class NewLocaleForm extends OkCancelDialog {
	private PRManFrame frame;
	private JComboBox localeCb;
	private JComboBox isoLangCb;
	private JComboBox isoCountryCb;
	private JTextField localeTf;
	private JLabel messageLb;
	private JButton okBt;
	private JButton cancelBt;
	private Icon warningIcon;
	private ArrayList countries;
	private ArrayList languages;

	/**
	 * Constructor.
	 * 
	 * @param frame the Project frame.
	 */
	public NewLocaleForm(PRManFrame frame) {
		// The final true makes the dialog modal, and its title comes from the resource key
		// form.newLocale.title.
		super(frame, Languish.getResourceData().getText("form.newLocale.title"), true);
		this.frame = frame;
		warningIcon = Languish.getResourceData().getIcon("form.newLocale.warning.icon");
		// Mutable copies of the ISO code arrays that checkLocale uses as membership lists, so they
		// are filled before initComponent runs its first check.
		countries = new ArrayList(Arrays.asList(Locale.getISOCountries()));
		languages = new ArrayList(Arrays.asList(Locale.getISOLanguages()));
		initComponent();
		// pack runs after every component exists so the window is sized to fit them, and the
		// dialog is then centered on the project frame.
		pack();
		setLocationRelativeTo(frame);
	}
	
	/**
	 * Get the selected <code>Locale</code>.
	 * 
	 * @return the new <code>Locale</code>.
	 */
	public Locale getSelectedLocale() {
		// Splits the field on underscores into at most three parts, for example "en_US_WIN" gives
		// Locale("en", "US", "WIN") and "fr" gives Locale("fr"); any fourth or later token is
		// ignored.
		String text = localeTf.getText();
		StringTokenizer st = new StringTokenizer(text, "_");
		// The field must hold at least one non-underscore character, otherwise nextToken throws
		// NoSuchElementException; checkLocale keeps OK disabled in that case.
		String lang = st.nextToken();
		if (st.hasMoreTokens()) {
			String count = st.nextToken();
			if (st.hasMoreTokens())
				return new Locale(lang, count, st.nextToken());
			else
				return new Locale(lang, count);
		}
		return new Locale(lang);
	}
	
	/**
	 * Set the selected <code>Locale</code>.<br>
	 * @param loc the locale to set.
	 */
	public void setSelectedLocale(Locale loc) {
		// The text change goes through the document listener, so checkLocale re-evaluates the new
		// value; a null locale throws NullPointerException here.
		localeTf.setText(loc.toString());
	}
	
	/**
	 * Create and set this dialog's components.
	 */
	private void initComponent() {
		// The window close button does nothing, so the dialog only closes through OK or Cancel,
		// which are the paths that set a result.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BoxLayout(getContentPane(),
				BoxLayout.Y_AXIS));
		// The three create calls build localeCb, localeTf, okBt, cancelBt and messageLb, so they
		// must run before the listeners below are attached and before checkLocale reads them.
		getContentPane().add(createCenterPn());
		getContentPane().add(createButtonsPn());
		getContentPane().add(createMessagePn());
		// Register listeners
		MyEventHandler meh = new MyEventHandler();
		localeCb.addActionListener(meh);
		okBt.addActionListener(meh);
		cancelBt.addActionListener(meh);
		// The combo selection and setSelectedLocale both change the field through setText, so this
		// one listener keeps the message and OK state in step with every change.
		localeTf.getDocument().addDocumentListener(meh);
		// Pressing Enter triggers OK, but only while checkLocale has left it enabled.
		getRootPane().setDefaultButton(okBt);
		// Add focus traversal policy
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
					// Places the initial focus in the text field so the user can type a locale
					// straight away.
					public Component getInitialComponent(Window window) {
						return localeTf;
					}
				});
		// The field starts empty, so this first check disables OK and shows the plain message.
		checkLocale();
	}

	/**
	 * Check if the text within the locale text field is relevant. Update the
	 * messageLb.
	 */
	private void checkLocale() {
		String text = localeTf.getText();
		String lang = null;
		String country = null;
		// StringTokenizer skips empty tokens, so "en__POSIX" is read as language "en" and country
		// "POSIX".
		StringTokenizer st = new StringTokenizer(text, "_");
		if (st.hasMoreTokens()) {
			// Check the language
			lang = st.nextToken();
			// The match is exact and case-sensitive against lowercase ISO codes, so "EN" produces
			// the language warning.
			if (!languages.contains(lang)) {
				messageLb.setIcon(warningIcon);
				messageLb.setText(Languish.getResourceData().getText(
						"form.newLocale.warning.language"));
				// An unknown language only shows a warning; OK stays enabled so a non-ISO code can
				// still be accepted.
				okBt.setEnabled(true);
				return;
			}
			if (st.hasMoreTokens()) {
				// Check the country
				country = st.nextToken();
				// Country codes are uppercase, so "en_us" shows the country warning while "en_US"
				// passes.
				if (!countries.contains(country)) {
					messageLb.setIcon(warningIcon);
					messageLb.setText(Languish.getResourceData().getText(
							"form.newLocale.warning.country"));
					okBt.setEnabled(true);
					return;
				}
				if (st.hasMoreTokens()) {
					// Check the variant
					st.nextToken();
					// A fourth token is reached only when the language and country are valid, for
					// example "en_US_a_b"; it disables OK.
					if (st.hasMoreTokens()) {
						okBt.setEnabled(false);
						messageLb.setText(Languish.getResourceData().getText(
								"form.newLocale.message"));
						messageLb.setIcon(null);
						return;
					}
					messageLb.setText(Languish.getResourceData().getText(
							"form.newLocale.message"));
					messageLb.setIcon(null);
				} else {
					messageLb.setText(Languish.getResourceData().getText(
							"form.newLocale.message"));
					messageLb.setIcon(null);
				}
			} else {
				messageLb.setText(Languish.getResourceData().getText("form.newLocale.message"));
				messageLb.setIcon(null);	
			}
			okBt.setEnabled(true);
		} else {
			// Reached when the field is empty or holds only underscores, since then no token
			// exists.
			okBt.setEnabled(false);
			messageLb.setText(Languish.getResourceData().getText("form.newLocale.message"));
			messageLb.setIcon(null);
		}
	}

	/**
	 * Create the message panel.
	 * 
	 * @return the panel.
	 */
	private Component createMessagePn() {
		JPanel toReturn = new JPanel(new BorderLayout());
		// The single space gives the label text height before checkLocale sets the first message.
		messageLb = new JLabel(" ");
		messageLb.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		toReturn.add(messageLb);
		toReturn.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
		return toReturn;
	}

	/**
	 * Create the center panel.
	 * 
	 * @return the panel.
	 */
	private Component createCenterPn() {
		JPanel toReturn = new JPanel(new BorderLayout());
		/* Available */
		Locale avLoc[] = Locale.getAvailableLocales();
		ArrayList avLocales = new ArrayList(Arrays.asList(avLoc));
		Collections.sort(avLocales, new Comparator() {
			public int compare(Object o1, Object o2) {
				// The names are built in the application locale but compared with a Collator for
				// the default locale, and a new instance is fetched on each comparison.
				return Collator.getInstance().compare(
						((Locale) o1).getDisplayName(Languish.getLocale()),
						((Locale) o2).getDisplayName(Languish.getLocale()));
			}
		});
		localeCb = new JComboBox(avLocales.toArray());
		localeCb.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				String toShow = null;
				// The box holds Locale objects and only their display names are rendered; their
				// toString form is what gets copied into the field.
				if (value != null)
					toShow = ((Locale) value)
							.getDisplayName(Languish.getLocale());
				return super.getListCellRendererComponent(list, toShow, index,
						isSelected, cellHasFocus);
			}
		});
		JPanel topPn = new JPanel(new BorderLayout());
		JLabel avLb = new JLabel(Languish.getResourceData().getText("form.newLocale.available"));
		avLb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		topPn.add(avLb, BorderLayout.WEST);
		topPn.add(localeCb, BorderLayout.CENTER);
		toReturn.add(topPn, BorderLayout.NORTH);
		/* customize */
		JPanel centerPn = new JPanel(new BorderLayout());
		JLabel locLb = new JLabel(Languish.getResourceData().getText("form.newLocale.locale"));
		locLb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		centerPn.add(locLb, BorderLayout.WEST);
		centerPn.setBorder(BorderFactory.createEmptyBorder(11, 0, 5, 0));
		localeTf = new JTextField(20);
		centerPn.add(localeTf, BorderLayout.CENTER);
		toReturn.add(centerPn, BorderLayout.SOUTH);
		/* ISO */
		Box isoPn = Box.createHorizontalBox();
		JLabel isoLangLb = new JLabel(Languish.getResourceData().getText(
				"form.newLocale.isoLangs"));
		isoLangLb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		isoPn.add(isoLangLb);
		String isoLang[] = Locale.getISOLanguages();
		ArrayList isoLangL = new ArrayList();
		for (int iCnt = 0; iCnt < isoLang.length; iCnt++) {
			// One language-only Locale is made per ISO code so the box can sort and show its
			// display language.
			isoLangL.add(new Locale(isoLang[iCnt]));
		}
		Collections.sort(isoLangL, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Collator.getInstance().compare(
						((Locale) o1).getDisplayLanguage(),
						((Locale) o2).getDisplayLanguage());
			}
		});
		isoLangCb = new JComboBox(isoLangL.toArray());
		isoLangCb.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Locale loc = (Locale) value;
				String text = null;
				if (value != null)
					text = loc.getDisplayLanguage() + " - " + loc.getLanguage();	
				return super.getListCellRendererComponent(list, text, index,
						isSelected, cellHasFocus);
			}
		});
		isoPn.add(isoLangCb);
		JLabel isoCounLb = new JLabel(Languish.getResourceData().getText(
				"form.newLocale.isoCouns"));
		isoCounLb.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 6));
		isoPn.add(isoCounLb);
		String isoCouns[] = Locale.getISOCountries();
		ArrayList isoCounsL = new ArrayList(isoCouns.length);
		for (int iCnt = 0; iCnt < isoCouns.length; iCnt++) {
			// An empty language with the country code gives a Locale whose display country and
			// code the renderer shows.
			isoCounsL.add(new Locale("", isoCouns[iCnt]));
		}
		Collections.sort(isoCounsL, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Collator.getInstance().compare(
						((Locale) o1).getDisplayCountry(),
						((Locale) o2).getDisplayCountry());
			}
		});
		isoCountryCb = new JComboBox(isoCounsL.toArray());
		isoCountryCb.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Locale loc = (Locale) value;
				String text = null;
				if (value != null)
					text = loc.getDisplayCountry() + " - " 
							+ loc.getCountry();	
				return super.getListCellRendererComponent(list, text, index,
						isSelected, cellHasFocus);
			}
		});
		isoPn.add(isoCountryCb);
		isoPn.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		toReturn.add(isoPn, BorderLayout.CENTER);
		toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));
		return toReturn;
	}

	/**
	 * Create buttons panel.
	 * 
	 * @return buttons panel.
	 */
	private Component createButtonsPn() {
		JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBt = new JButton(Languish.getResourceData().getText("form.ok"));
		cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
		toReturn.add(okBt);
		toReturn.add(cancelBt);
		// OK starts disabled; checkLocale decides its state from then on.
		okBt.setEnabled(false);
		toReturn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
		return toReturn;
	}

	/**
	 * Class to handle all frame events.
	 *
	 */
	private class MyEventHandler implements ActionListener, DocumentListener {

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// The result is set before dispose so it is already stored when the dialog closes.
			if (e.getSource() == cancelBt) {
				// cancel result
				setResult(0);
				dispose();
			} else if (e.getSource() == okBt) {
				// ok result
				setResult(1);
				dispose();
			} else if (e.getSource() == localeCb && localeCb.getSelectedItem() != null)
				localeTf.setText(localeCb.getSelectedItem().toString());
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
		 */
		public void changedUpdate(DocumentEvent e) {
			// All three document callbacks rerun the same full check, so the result never depends
			// on which kind of edit happened.
			checkLocale();
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
		 */
		public void insertUpdate(DocumentEvent e) {
			checkLocale();
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
		 */
		public void removeUpdate(DocumentEvent e) {
			checkLocale();
		}
	}
}
