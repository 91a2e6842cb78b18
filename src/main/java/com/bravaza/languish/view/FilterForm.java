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
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filter Dialog Form
 */
public class FilterForm extends OkCancelDialog
{
    private JLabel nameLb;
    private JTextField nameTf;
    private JTextField filterTf;
    private JCheckBox negateCk;
    private JCheckBox matchCaseCk;
    private JCheckBox onlyEmptyCellsCk;
    private JLabel messageLb;
    private JButton oktBt;
    private JButton cancelBt;
    private PRManFrame frame;
    private Pattern pattern;
    private Icon errorIcon =
        Languish.getResourceData().getIcon("form.filter.error.icon");

    /**
     * Creates new form
     */
    public FilterForm(PRManFrame frame)
    {
        super(frame, Languish.getResourceData().getText("form.filter.title"),
            true);

        this.frame = frame;
        initComponent();
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * Disable the name field
     */
    public void disableName()
    {
        nameLb.setEnabled(false);
        nameTf.setEnabled(false);
    }

    /**
     * Return the filter
     *
     * @return the filter
     */
    public Filter getFilter()
    {
        Filter toReturn = new Filter();

        if (nameTf.isEnabled())
        {
            toReturn.setName(getFilterName());
        }

        toReturn.setOnlyEmptyCells(onlyEmptyCellsCk.isSelected());
        toReturn.setNegate(negateCk.isSelected());
        toReturn.setPattern(Pattern.compile(getPattern(),
                isMatchCase() ? 0 : Pattern.CASE_INSENSITIVE));

        return toReturn;
    }

    /**
     * Fill form from a filter
     *
     * @param f Filter
     */
    public void setFilter(Filter f)
    {
        setFilterName(f.getName());
        setPattern(f.getPattern().pattern());
        setMatchCase(f.isCaseSensitive());
        onlyEmptyCellsCk.setSelected(f.isOnlyEmptyCells());
        setNegate(f.isNegate());
    }

    /**
     * Gets the filterName attribute of the FilterForm object
     *
     * @return The filterName value
     */
    public String getFilterName()
    {
        return nameTf.getText();
    }

    /**
     * Sets the filterName attribute of the FilterForm object
     *
     * @param name The new filterName value
     */
    public void setFilterName(String name)
    {
        nameTf.setText(name);
    }

    /**
     * Gets the pattern attribute of the FilterForm object
     *
     * @return The pattern value
     */
    public String getPattern()
    {
        return filterTf.getText();
    }

    /**
     * Sets the pattern attribute of the FilterForm object
     *
     * @param pattern The new pattern value
     */
    public void setPattern(String pattern)
    {
        filterTf.setText(pattern);
    }

    /**
     * Gets the matchCase attribute of the FilterForm object
     *
     * @return The matchCase value
     */
    public boolean isMatchCase()
    {
        return matchCaseCk.isSelected();
    }

    /**
     * Sets the matchCase attribute of the FilterForm object
     *
     * @param value The new matchCase value
     */
    public void setMatchCase(boolean value)
    {
        matchCaseCk.setSelected(value);
    }

    /**
     * Gets the negate attribute of the FilterForm object
     *
     * @return The negate value
     */
    public boolean isNegate()
    {
        return negateCk.isSelected();
    }

    /**
     * Sets the negate attribute of the FilterForm object
     *
     * @param value The new negate value
     */
    public void setNegate(boolean value)
    {
        negateCk.setSelected(value);
    }

    /**
     * Sets the default button
     */
    protected void closeRequested()
    {
        super.closeRequested();
        getRootPane().setDefaultButton(oktBt);
    }

    /**
     * Create the GUI
     */
    private void initComponent()
    {
        getContentPane().setLayout(
            new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(createCenterPane());
        getContentPane().add(createButtonsPane());
        getContentPane().add(createMessagePane());
        getRootPane().setDefaultButton(oktBt);

        MyEventHandler meh = new MyEventHandler();

        oktBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        filterTf.getDocument().addDocumentListener(meh);
        nameTf.getDocument().addDocumentListener(meh);
    }

    /**
     * Create panel with components
     *
     * @return The componentPane value
     */
    private Component createCenterPane()
    {
        JPanel toReturn = new JPanel(new GridBagLayout());

        nameTf = new JTextField(15);
        filterTf = new JTextField(25);
        matchCaseCk = new JCheckBox(
                Languish.getResourceData().getText("form.filter.case"));
        matchCaseCk.setMargin(new Insets(0, 0, 0, 0));
        negateCk = new JCheckBox(
                Languish.getResourceData().getText("form.filter.negate"));
        negateCk.setMargin(new Insets(0, 0, 0, 0));
        onlyEmptyCellsCk = new JCheckBox(
                Languish.getResourceData().getText("form.filter.emptyCells"));
        onlyEmptyCellsCk.setMargin(new Insets(0, 0, 0, 0));
        negateCk.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        matchCaseCk.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        onlyEmptyCellsCk.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));

        // Name
        nameLb = new JLabel(
            Languish.getResourceData().getText("form.filter.name"));
        toReturn.add(nameLb,
            new GridBagConstraints(0, 0, 1, 1, // x, y, w, h
                0.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 6, 6), // insets
                0, 0)); // padding
        toReturn.add(nameTf,
            new GridBagConstraints(1, 0, 1, 1, // x, y, w, h
                1.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 6, 0), // insets
                0, 0)); // padding

        // Pattern
        JLabel lab =
            new JLabel(Languish.getResourceData()
                               .getText("form.filter.pattern"));
        toReturn.add(lab,
            new GridBagConstraints(0, 1, 1, 1, // x, y, w, h
                0.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 6, 6), // insets
                0, 0)); // padding
        toReturn.add(filterTf,
            new GridBagConstraints(1, 1, 1, 1, // x, y, w, h
                1.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 6, 0), // insets
                0, 0)); // padding

        // Negate
        toReturn.add(negateCk,
            new GridBagConstraints(0, 2, 2, 1, // x, y, w, h
                0.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 6, 0), // insets
                0, 0)); // padding

        // Match case
        toReturn.add(matchCaseCk,
            new GridBagConstraints(0, 3, 2, 1, // x, y, w, h
                0.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 6, 0), // insets
                0, 0)); // padding
        // Only empty cells
        toReturn.add(onlyEmptyCellsCk,
            new GridBagConstraints(0, 4, 2, 1, // x, y, w, h
                0.0, 0.0, // wX, wY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, 0)); // padding
        // Padding
        toReturn.setBorder(
            BorderFactory.createEmptyBorder(12, 12, 12, 11));

        return toReturn;
    }

    private Component createMessagePane()
    {
        JPanel toReturn = new JPanel(new BorderLayout());

        toReturn.add(new JSeparator(), BorderLayout.NORTH);

        messageLb = new JLabel(" ");
        messageLb.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        toReturn.add(messageLb);

        return toReturn;
    }

    /**
     * Create button panel
     *
     * @return The buttonsPane value
     */
    private Component createButtonsPane()
    {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        oktBt = new JButton(Languish.getResourceData().getText("form.ok"));
        oktBt.setEnabled(false);
        cancelBt =
            new JButton(Languish.getResourceData().getText("form.cancel"));

        toReturn.add(new HelpButton(frame));
        toReturn.add(Box.createHorizontalStrut(12));
        toReturn.add(oktBt);
        toReturn.add(cancelBt);

        toReturn.setBorder(
            BorderFactory.createEmptyBorder(0, 7, 6, 6));

        return toReturn;
    }

    /**
     * Method used to react to change in the patterns (re-compile...)
     */
    private void patternChanged()
    {
        String text = filterTf.getText().trim();

        if (text.length() > 0)
        {
            try
            {
                if (matchCaseCk.isSelected())
                {
                    pattern = Pattern.compile(text);
                }
                else
                {
                    pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
                }
            }
            catch (PatternSyntaxException _pse)
            {
                pattern = null;
            }
        }
        else
        {
            pattern = null;
        }

        oktBt.setEnabled((pattern != null) &&
            (!nameTf.isEnabled() || (nameTf.getText().trim().length() > 0)));

        if (pattern == null)
        {
            messageLb.setIcon(errorIcon);
            messageLb.setText(
                Languish.getResourceData().getText("form.filter.error.mess"));
        }
        else
        {
            messageLb.setIcon(null);
            messageLb.setText(" ");
        }
    }

    /**
     * Enable the ok button when name is not empty and pattern compiles
     */
    private void nameChanged()
    {
        oktBt.setEnabled((pattern != null) &&
            (!nameTf.isEnabled() || (nameTf.getText().trim().length() > 0)));
    }

    private class MyEventHandler implements ActionListener, DocumentListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == oktBt)
            {
                setResult(1);
                dispose();
            }
            else if (e.getSource() == matchCaseCk)
            {
                patternChanged();
            }
            else if (e.getSource() == cancelBt)
            {
                setResult(0);
                dispose();
            }
        }

        public void changedUpdate(DocumentEvent e)
        {
            if (e.getDocument() == filterTf.getDocument())
            {
                patternChanged();
            }
            else if (e.getDocument() == nameTf.getDocument())
            {
                nameChanged();
            }
        }

        public void insertUpdate(DocumentEvent e)
        {
            if (e.getDocument() == filterTf.getDocument())
            {
                patternChanged();
            }
            else if (e.getDocument() == nameTf.getDocument())
            {
                nameChanged();
            }
        }

        public void removeUpdate(DocumentEvent e)
        {
            if (e.getDocument() == filterTf.getDocument())
            {
                patternChanged();
            }
            else if (e.getDocument() == nameTf.getDocument())
            {
                nameChanged();
            }
        }
    }
}
