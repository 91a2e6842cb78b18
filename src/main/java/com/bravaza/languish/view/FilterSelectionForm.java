/*
 * A modal dialog that lets the user either pick a saved Filter from a combo box or build a new one
 * from a regular expression, with match-case, negate and empty-cell options. The constructor
 * builds the panels, wires one shared handler to every control and picks the starting mode.
 * optionChanged then enables the controls of that mode and recomputes the current filter. In
 * create mode each edit of the text or of an option recompiles through patternChanged, which keeps
 * the filter, pattern, Set button and message line in step. Set records result 1 and Cancel result
 * 0 before disposing, and getFilter exposes the outcome.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.view.comps.HelpButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilterSelectionForm extends OkCancelDialog {

    private JRadioButton selectRb;
    private JComboBox filtersCb;
    private JRadioButton createRb;
    private JLabel patternLb;
    private JTextField filterTf;
    private JCheckBox matchCaseCk;
    private JCheckBox negateCk;
    private JCheckBox emptyCellsCk;
    private JLabel messageLb;
    private JButton setBt;
    private JButton cancelBt;

    /**
     * When either flag is false, its checkbox stays disabled even in create mode; both the setters
     * below and optionChanged read these flags.
     */
    private boolean emptyCellsEnabled = true;
    private boolean negateEnabled = true;
    private PRManFrame frame;
    private Filter filter;
    private Pattern pattern;
    /**
     * Looked up once per dialog and shown beside the message whenever the typed text yields no
     * usable pattern.
     */
    private Icon errorIcon = Languish.getResourceData().getIcon("form.selFilter.error.icon");

    /**
     * Components must exist before pack sizes the dialog and before it is positioned relative to
     * the frame.
     */
    public FilterSelectionForm(PRManFrame frame) {
        super(frame, Languish.getResourceData().getText("form.selFilter.title"), true);
        this.frame = frame;
        initComponent();
        pack();
        setLocationRelativeTo(frame);
    }
    
    /**
     * The checkbox is enabled only while create mode is selected and the flag is true, and its
     * tick is forced to the flag. setSelected fires no action event, so the already built filter
     * keeps the old option until patternChanged runs again.
     */
    public void setEmptyCellsEnabled(boolean value) {
        emptyCellsEnabled = value;
        emptyCellsCk.setEnabled(createRb.isSelected() && emptyCellsEnabled);
        emptyCellsCk.setSelected(emptyCellsEnabled);
    }
    
    public void setNegateEnabled(boolean value) {
        negateEnabled = value;
        negateCk.setEnabled(createRb.isSelected() && negateEnabled);
        negateCk.setSelected(negateEnabled);
    }
    
    /**
     * Clones whichever filter was set last, either compiled in create mode or taken from the combo
     * box in select mode.
     */
    public Filter getFilter() {
        return (Filter)filter.clone();
    }
    
    /**
     * Setting the text fires document events that compile with the checkboxes as they stood. The
     * final optionChanged recompiles once every option is in place, so the stored filter is
     * rebuilt from the controls rather than being f. For example, pattern "ab" with case
     * sensitivity on gives a new pattern compiled without CASE_INSENSITIVE.
     */
    public void setFilter(Filter f) {
        filterTf.setText(f.getPattern().pattern());
        matchCaseCk.setSelected(f.isCaseSensitive());
        negateCk.setSelected(f.isNegate());
        emptyCellsCk.setSelected(f.isOnlyEmptyCells());
        pattern = f.getPattern();
        createRb.setSelected(true);
        optionChanged();
    }
    
    /**
     * After the parent's close handling, Set is put back as the root pane's default button, so
     * Enter maps to Set if the dialog is shown again.
     */
    protected void closeRequested() {
        super.closeRequested();
        getRootPane().setDefaultButton(setBt);
    }
    
    // *******************************************
    // ********** INITIALIZATION METHODS *********
    // *******************************************
    
    private void initComponent() {
        // Stacks the options, the buttons and, at the bottom, the message line vertically in that
        // order.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        
        getContentPane().add(createCenterPane());
        getContentPane().add(createButtonsPane());
        getContentPane().add(createMessagePane());
        
        // sets the default button
        getRootPane().setDefaultButton(setBt);

        // instantiates the event handler
        MyEventHandler meh = new MyEventHandler();
        
        // adds the created listener
        setBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        // One handler instance serves every control and dispatches on the event source.
        filterTf.getDocument().addDocumentListener(meh);
        filtersCb.addActionListener(meh);
        selectRb.addActionListener(meh);
        createRb.addActionListener(meh);
        matchCaseCk.addActionListener(meh);
        negateCk.addActionListener(meh);
        emptyCellsCk.addActionListener(meh);
        
        // With no saved filters, select mode is disabled and create mode forced, so optionChanged
        // never calls selectedFilterChanged with nothing selected.
        if (filtersCb.getModel().getSize() == 0) {
            selectRb.setEnabled(false);
            createRb.setSelected(true);
        } else {
            selectRb.setSelected(true);
        }
        
        // Sets the initial enabled state and initial filter for the chosen mode; programmatic
        // radio selection fires no action event.
        optionChanged();
    }

    private Component createCenterPane() {
        JPanel toReturn = new JPanel(new GridBagLayout());

        // Twenty-five columns sets the preferred width; weightx 1 in its constraints gives this
        // field any extra width.
        filterTf = new JTextField(25);
        
        matchCaseCk = new JCheckBox(Languish.getResourceData().getText("form.selFilter.case"));
        matchCaseCk.setMargin(new Insets(0, 0, 0, 0));
        // Zero margin plus a 6-pixel top border spaces the checkbox rows evenly; the same styling
        // repeats for each checkbox.
        matchCaseCk.setBorder(BorderFactory.createEmptyBorder(6, 0, 1, 0));
        
        negateCk = new JCheckBox(Languish.getResourceData().getText("form.selFilter.negate"));
        negateCk.setMargin(new Insets(0, 0, 0, 0));
        negateCk.setBorder(BorderFactory.createEmptyBorder(6, 0, 1, 0));
        
        emptyCellsCk = new JCheckBox(Languish.getResourceData().getText(
                "form.selFilter.emptyCells"));
        emptyCellsCk.setMargin(new Insets(0, 0, 0, 0));
        emptyCellsCk.setBorder(BorderFactory.createEmptyBorder(6, 0, 1, 0));
        
        selectRb = new JRadioButton(Languish.getResourceData().getText(
                "form.selFilter.select"));
        
        createRb = new JRadioButton(Languish.getResourceData().getText(
                "form.selFilter.create"));
        
        filtersCb = createFiltersComponent();
        
        // The group makes select and create mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(selectRb);
        bg.add(createRb);
        
        toReturn.add(selectRb, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 6), 0, 0));
        toReturn.add(filtersCb, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
        toReturn.add(createRb, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 6), 0, 0));
        
        patternLb = new JLabel(Languish.getResourceData().getText("form.selFilter.pattern"));
        // The 18-pixel left inset indents the pattern row and option checkboxes beneath the create
        // radio button.
        toReturn.add(patternLb, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 18, 6, 6), 0, 0));
        
        toReturn.add(filterTf, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
        
        // Each checkbox spans both columns so long labels are not squeezed into the first column.
        toReturn.add(negateCk, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 18, 6, 0), 0, 0));
        toReturn.add(matchCaseCk, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 18, 6, 0), 0, 0));
        toReturn.add(emptyCellsCk, new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 18, 0, 0), 0, 0));
        
        toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));
        return toReturn;
    }
    
    /**
     * If reading fails, the error is logged and an empty array is used, which sends initComponent
     * into create-only mode.
     */
    private JComboBox createFiltersComponent() {
        Filter data[];
        try {
            data = Languish.readFilters();
        } catch (IOException e) {
            data = new Filter[0];
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error reading filters", e);
        }
        JComboBox toReturn = new JComboBox(data);
        // Shows each filter by its name instead of its toString.
        toReturn.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                if (value instanceof Filter) {
                    value = ((Filter)value).getName();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        return toReturn;
    }

    private Component createMessagePane() {
        JPanel toReturn = new JPanel(new BorderLayout());
        toReturn.add(new JSeparator(), BorderLayout.NORTH);
        
        // A single space keeps the label at text height while no message is shown, so the layout
        // does not jump.
        messageLb = new JLabel(" ");

        messageLb.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        toReturn.add(messageLb);
        return toReturn;
    }

    private Component createButtonsPane() {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        setBt = new JButton(Languish.getResourceData().getText("form.selFilter.set"));
        setBt.setEnabled(false);
        cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
        
        toReturn.add(new HelpButton(frame));
        toReturn.add(Box.createHorizontalStrut(12));
        toReturn.add(setBt);
        toReturn.add(cancelBt);
        
        toReturn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        return toReturn;
    }

    /**
     * Text is trimmed first. Empty or uncompilable text clears both pattern and filter. For
     * example, "a(b" throws PatternSyntaxException and shows the error, while "ab" with match case
     * off compiles with CASE_INSENSITIVE.
     */
    private void patternChanged() {
        String text = filterTf.getText().trim();
        if (text.length() > 0) {
            try {
                if (matchCaseCk.isSelected()) {
                    pattern = Pattern.compile(text);
                } else {
                    pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
                }
                // The new filter has a null name; the empty-cells flag is passed before the negate
                // flag.
                filter = new Filter(null, pattern,  emptyCellsCk.isSelected(), negateCk.isSelected());
            } catch (PatternSyntaxException e) {
                pattern = null;
                filter = null;
            }
        } else {
            pattern = null;
            filter = null;
        }
        // Set is usable only while a pattern compiled.
        setBt.setEnabled(pattern != null);
        if (pattern == null) {
            messageLb.setIcon(errorIcon);
            messageLb.setText(Languish.getResourceData().getText(
                    "form.selFilter.error.mess"));
        } else {
            messageLb.setIcon(null);
            messageLb.setText(" ");
        }
    }
    
    /**
     * The saved filter is used as is; its pattern text fills the message line in place of any
     * error.
     */
    private void selectedFilterChanged() {
        filter = (Filter)filtersCb.getSelectedItem();
        pattern = filter.getPattern();
        setBt.setEnabled(true);
        messageLb.setIcon(null);
        messageLb.setText(((Filter)filtersCb.getSelectedItem()).getPattern().pattern());
    }

    private void optionChanged() {
        boolean select = selectRb.isSelected();
        boolean create = createRb.isSelected();
        
        filtersCb.setEnabled(select);
        patternLb.setEnabled(create);
        filterTf.setEnabled(create);
        matchCaseCk.setEnabled(create);
        // Negate and empty-cells need both create mode and their flag.
        negateCk.setEnabled(negateEnabled && create);
        emptyCellsCk.setEnabled(emptyCellsEnabled && create);

        // Recomputes the filter for the active mode so the Set button and message reflect it.
        if (create) {
            patternChanged();
        } else if (select) {
            selectedFilterChanged();
        }
    }
    
    public void dispose() {
        super.dispose();
        getRootPane().setDefaultButton(setBt);
    }

    // **************************************
    // ******** EVENT HANDLER CLASS *********
    // **************************************

    private class MyEventHandler implements ActionListener, DocumentListener {

        // DocumentListener method implementations

        public void changedUpdate(DocumentEvent e) {
            patternChanged();
        }

        public void insertUpdate(DocumentEvent e) {
            patternChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            patternChanged();
        }

        // ActionListener method implementations

        public void actionPerformed(ActionEvent e) {
            // Set records 1 and closes; Cancel further down records 0.
            if (e.getSource() == setBt) {
                setResult(1);
                dispose();
            } else if (e.getSource() == negateCk) {
                // Every option tick rebuilds the filter: match case changes the compile flags, and
                // negate and empty cells are copied into the new Filter.
                patternChanged();
            } else if (e.getSource() == matchCaseCk) {
                patternChanged();
            } else if (e.getSource() == emptyCellsCk) {
                patternChanged();
            } else if (e.getSource() == cancelBt) { // cancelled
                setResult(0);
                dispose();
            } else if (e.getSource() == selectRb) {
                optionChanged();
            } else if (e.getSource() == createRb) {
                optionChanged();
                // Switching to create mode moves focus to the pattern field so typing can start at
                // once.
                filterTf.requestFocus();
            } else if (e.getSource() == filtersCb) {
                // A new combo choice replaces the filter directly without touching the pattern
                // field.
                selectedFilterChanged();
            }
        }
    }
}
