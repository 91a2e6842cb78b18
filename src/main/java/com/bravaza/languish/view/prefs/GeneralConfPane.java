/*
 * Builds and backs the general-preferences panel: the constructor lays out all the controls once,
 * and callers then push values in with the setters and read the user's edits back with the
 * getters, which read the controls directly rather than cached copies. Two values are kept outside
 * the controls. The escape-exception list is a private list that only the setter or an accepted
 * exceptions dialog replaces. The chosen application locale is held in a field and shown in a
 * label, set either by the caller or by an accepted locale dialog. One inner handler reacts to the
 * two buttons and keeps the exceptions button enabled only while escaping is ticked.
 */
package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.NumberDocument;
import com.bravaza.languish.util.ResourceData;
import com.bravaza.languish.view.NewLocaleForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.ViewUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Configurator for application preferences. */
public class GeneralConfPane extends JPanel implements Configurator {
    /**
     * Owner window passed to the locale and exception dialogs opened by the event handler.
     */
    private PRManFrame frame;

    private JComboBox charsetCb;
    private JCheckBox escapeCharsCk;
    private JButton escapeExceptionBt;
    private JTextField maxCharsTf;
    private JLabel localeLb;
    private JButton changeLocaleBt;
    private JComboBox languageCb;
    private JCheckBox welcomeFormCk;
    private JCheckBox enableTranslatorCk;
    private JCheckBox enableAutocompletionCk;
    private JCheckBox newLineCharsCk;

    /**
     * Filled in place (cleared then refilled) by the setter and by the exceptions dialog, never
     * reassigned, so views returned by getEscapeCharsExceptions keep seeing the current contents.
     */
    private ArrayList escCharExceptions;
    /**
     * Null until setAppLocale runs; the change-locale dialog is seeded with this value.
     */
    private Locale locale;

    /**
     * Creates a new configurator pane for general preferences.
     *
     * @param frame the main application frame.
     */
    public GeneralConfPane(PRManFrame frame) {
        super(new GridBagLayout());
        this.frame = frame;
        // Created before the controls are built so the setter and the exceptions dialog always
        // have a list to fill.
        this.escCharExceptions = new ArrayList();

        initComponent();
    }

    public String getConfName() {
        return Languish.getResourceData().getText("form.configurator.general");
    }

    public JComponent getConfPanel() {
        return this;
    }

    public void closed() {
    }

    public Locale getAppLocale() {
        return locale;
    }

    /**
     * The label text is the locale's name in the application's current locale, with a matching
     * icon; a null argument throws when getDisplayName is called.
     */
    public void setAppLocale(Locale loc) {
        this.locale = loc;
        localeLb.setText(this.locale.getDisplayName(Languish.getLocale()));
        localeLb.setIcon(ViewUtil.getImageIcon(this.locale));
    }

    public String getCharset() {
        return (String) charsetCb.getSelectedItem();
    }

    public void setCharset(String charset) {
        charsetCb.setSelectedItem(charset);
    }

    /**
     * Blank or whitespace-only text yields 0; any other text is parsed untrimmed, so parsing
     * depends on what the field's document lets through.
     */
    public int getMaxCharsPerLine() {
        String value = maxCharsTf.getText();
        if (value.trim().length() == 0)
            return 0;
        return Integer.parseInt(value);
    }

    public void setMaxCharsPerLine(int number) {
        // Concatenation turns the int into its decimal text, e.g. 120 becomes "120".
        maxCharsTf.setText(number + "");
    }

    /**
     * The cast holds because computeAvailableLocales fills this combo only with Locale objects.
     */
    public Locale getInterfaceLocale() {
        return (Locale) languageCb.getSelectedItem();
    }

    public boolean isShowWelcomeForm() {
        return welcomeFormCk.isSelected();
    }

    public void setShowWelcomeForm(boolean value) {
        welcomeFormCk.setSelected(value);
    }

    public boolean isEscapeChars() {
        return escapeCharsCk.isSelected();
    }

    public void setEscapeChars(boolean value) {
        escapeCharsCk.setSelected(value);
    }

    /**
     * A read-only view over the live list, not a copy, so later edits through the dialog are
     * visible through it.
     */
    public List getEscapeCharsExceptions() {
        return Collections.unmodifiableList(escCharExceptions);
    }

    /**
     * Copies the elements into the existing list; a null argument makes addAll throw.
     */
    public void setEscapeCharsExceptions(List list) {
        escCharExceptions.clear();
        escCharExceptions.addAll(list);
    }

    public boolean isEnableTranslator() {
        return enableTranslatorCk.isSelected();
    }

    public void setEnableTranslator(boolean value) {
        enableTranslatorCk.setSelected(value);
    }

    public boolean isEnableAutocompletion() {
        return enableAutocompletionCk.isSelected();
    }

    public void setEnableAutocompletion(boolean value) {
        enableAutocompletionCk.setSelected(value);
    }

    public boolean isSaveNewLineCharacter() {
        return newLineCharsCk.isSelected();
    }

    public void setSaveNewLineCharacter(boolean value) {
        newLineCharsCk.setSelected(value);
    }

    private void initComponent() {
        int gridy = 0;

        this.add(new JLabel(Languish.getResourceData().getText("form.configurator.charset")),
                new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 6), 0, 0));
        // Items are the canonical charset names, in the sorted order of the platform charset map;
        // setCharset with a name not in this non-editable combo leaves the selection unchanged.
        charsetCb = new JComboBox(Charset.availableCharsets().keySet().toArray());
        // Gridwidth 0 is REMAINDER, so the combo takes the rest of the row, and weightx 1 gives
        // this column the spare width.
        this.add(charsetCb, new GridBagConstraints(1, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        JPanel escapeCharsPn = new JPanel(new BorderLayout());
        escapeCharsCk = new JCheckBox(Languish.getResourceData().getText("form.configurator.escapeChars"));
        // The empty outer border adds a 5-pixel gap between the checkbox and the exceptions button
        // to its right.
        escapeCharsCk.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), escapeCharsCk.getBorder()));
        escapeExceptionBt = new JButton(Languish.getResourceData().getText("form.configurator.escapeCharsExceptions"));
        escapeExceptionBt.setMargin(new Insets(2, 2, 2, 2));
        escapeCharsPn.add(escapeCharsCk, BorderLayout.CENTER);
        escapeCharsPn.add(escapeExceptionBt, BorderLayout.EAST);

        this.add(escapeCharsPn, new GridBagConstraints(0, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        newLineCharsCk = new JCheckBox(Languish.getResourceData().getText("form.configurator.newLineChars"));
        this.add(newLineCharsCk, new GridBagConstraints(0, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        this.add(new JLabel(Languish.getResourceData().getText("form.configurator.maxchars")),
                new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 6), 0, 0));

        Box tmp = Box.createHorizontalBox();
        // The field starts at "120", is four columns wide, and its document is built with the
        // bounds 0 and 9999.
        maxCharsTf = new JTextField(new NumberDocument(0, 9999), "120", 4);
        tmp.add(maxCharsTf);
        tmp.add(Box.createHorizontalStrut(5));
        tmp.add(new JLabel(Languish.getResourceData().getText("form.configurator.nolimit")));
        this.add(tmp, new GridBagConstraints(1, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        this.add(new JLabel(Languish.getResourceData().getText("form.configurator.locale")),
                new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 6), 0, 0));
        localeLb = new JLabel();
        localeLb.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        JPanel xLocalePn = new JPanel(new BorderLayout());
        changeLocaleBt = new JButton();
        Languish.getResourceData().configureButton("form.configurator.changeLocale", changeLocaleBt);
        changeLocaleBt.setMargin(new Insets(1, 1, 1, 1));
        xLocalePn.add(changeLocaleBt, BorderLayout.WEST);
        xLocalePn.add(localeLb, BorderLayout.CENTER);
        this.add(xLocalePn, new GridBagConstraints(1, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        this.add(new JLabel(Languish.getResourceData().getText("form.configurator.language")),
                new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 6), 0, 0));
        // Items come from computeAvailableLocales, so they are already sorted by localized display
        // name.
        languageCb = new JComboBox(computeAvailableLocales());
        // Without this renderer the list would show Locale.toString values such as "en"; here each
        // locale shows its display name in the application's locale.
        languageCb.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object nval = value;
                if (value instanceof Locale)
                    nval = ((Locale) value).getDisplayName(Languish.getLocale());
                return super.getListCellRendererComponent(list, nval, index, isSelected, cellHasFocus);
            }
        });
        // Unlike most rows, this combo spans one column instead of the row's remainder.
        this.add(languageCb, new GridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        welcomeFormCk = new JCheckBox(Languish.getResourceData().getText("form.configurator.welcomeForm"));
        this.add(welcomeFormCk, new GridBagConstraints(0, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        enableTranslatorCk = new JCheckBox(Languish.getResourceData().getText("form.configurator.translate"));
        this.add(enableTranslatorCk, new GridBagConstraints(0, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        enableAutocompletionCk = new JCheckBox(Languish.getResourceData().getText("form.configurator.autocomplete"));
        this.add(enableAutocompletionCk, new GridBagConstraints(0, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));
        gridy++;

        // Filler

        this.add(new JLabel(), new GridBagConstraints(0, gridy, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 6), 0, 0));
        // The empty label just added has weighty 1, so it takes all spare height and keeps the
        // note below it at the bottom of the panel.
        gridy++;

        // Note
        JLabel noteLab = new JLabel(Languish.getResourceData().getText("form.configurator.note"));
        this.add(noteLab, new GridBagConstraints(0, gridy, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 6), 0, 0));

        // Must run after languageCb is filled, since selection only works on items already in the
        // combo.
        selectCurrentLocale();

        // One handler serves both buttons and the checkbox, telling them apart by event source.
        MyEventHandler meh = new MyEventHandler();
        changeLocaleBt.addActionListener(meh);

        escapeExceptionBt.addActionListener(meh);
        escapeCharsCk.addChangeListener(meh);

        // The change listener fires only on later toggles, so the button state is synced once here
        // to match the checkbox's initial state.
        enableDisableEscapeExceptionBt();
    }

    /**
     * A non-editable combo ignores setSelectedItem for an item it does not hold, so the check
     * below catches a next-run locale missing from the list and falls back to English; e.g. a
     * next-run locale with no resource bundle ends up as English.
     */
    private void selectCurrentLocale() {
        Locale loc = Languish.getNextRunLocale();
        languageCb.setSelectedItem(loc);
        if (languageCb.getSelectedItem() == null || !languageCb.getSelectedItem().equals(loc))
            languageCb.setSelectedItem(Locale.ENGLISH);
    }

    /**
     * Appends English to the locales found under "locales/resources", so a base of two locales
     * gives a three-element array, then sorts all entries with a Collator by display name in the
     * application's locale.
     */
    private Locale[] computeAvailableLocales() {
        Locale[] base = ResourceData.computeLocales("locales/resources");
        Locale[] toReturn = new Locale[base.length + 1];
        System.arraycopy(base, 0, toReturn, 0, base.length);
        toReturn[base.length] = Locale.ENGLISH;
        Arrays.sort(toReturn, new Comparator() {
            public int compare(Object o1, Object o2) {
                String n1 = ((Locale) o1).getDisplayName(Languish.getLocale());
                String n2 = ((Locale) o2).getDisplayName(Languish.getLocale());
                return Collator.getInstance().compare(n1, n2);
            }
        });
        return toReturn;
    }

    /**
     * Keeps the exceptions button usable only while escaping is turned on.
     */
    private void enableDisableEscapeExceptionBt() {
        escapeExceptionBt.setEnabled(escapeCharsCk.isSelected());
    }

    //
    // Inner classes
    //

    private class MyEventHandler implements ActionListener, ChangeListener {
        /**
         * Dispatches on the source component; events from any other source are ignored.
         */
        public void actionPerformed(ActionEvent e) {
            // Change locale button
            if (e.getSource() == changeLocaleBt) {
                final NewLocaleForm form = new NewLocaleForm(frame);
                form.setSelectedLocale(locale);
                form.showNowOrLater();
                // Any result other than 1 leaves both the field and the label unchanged.
                if (form.getResult() != 1)
                    return;

                // The label and icon update runs as a later event-queue task instead of inline in
                // this handler.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setAppLocale(form.getSelectedLocale());
                    }
                });
            } else if (e.getSource() == escapeExceptionBt) {
                // The dialog is sized, centred over this panel and seeded with the current
                // exceptions before it is shown.
                final CharExceptionsForm form = new CharExceptionsForm(frame);
                form.pack();
                form.setLocationRelativeTo(GeneralConfPane.this);
                form.setExceptionChars(escCharExceptions);
                // Unless the dialog returns 1, the current exceptions are kept unchanged.
                if (form.showNowOrLater() != 1)
                    return;

                // Replaced in place rather than reassigned, so existing read-only views reflect
                // the new list.
                escCharExceptions.clear();
                escCharExceptions.addAll(form.getExceptionChars());
            }
        }

        /**
         * Only the escape checkbox is listened to; its state changes re-evaluate the exceptions
         * button.
         */
        public void stateChanged(ChangeEvent e) {
            // Escape chars option
            if (e.getSource() == escapeCharsCk)
                enableDisableEscapeExceptionBt();
        }
    }
}
