/*
 * Shows a modal dialog where the user reviews, reorders, adds, edits and removes a list of Filter
 * objects held in a JList backed by a DefaultListModel. Callers load the list with setFilters and
 * read it back with getFilters; the OK button stores result 1 before disposing. One shared
 * MyEventHandler reacts to every button and to list selection, copying the selected filter into
 * the detail fields and recomputing which tool buttons are enabled. Add and edit open a FilterForm
 * and apply its accepted result later on the event queue.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.JLabelTextField;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.model.Filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * FilterManager Dialog Form
 */
public class FilterManagerForm extends OkCancelDialog
{
    /**
     * Owner passed to each FilterForm opened by the add and edit buttons.
     */
    private PRManFrame frame;
    private JButton okBt;
    private JButton cancelBt;
    private JButton upBt;
    private JButton downBt;
    private JButton addBt;
    private JButton editBt;
    private JButton removeBt;
    private JList filtersLt;
    private JLabelTextField patternLTf;
    private JCheckBox matchCaseCb;
    private JCheckBox negateCb;
    private JCheckBox emptyCellsCb;

    /**
     * Creates new form
     */
    public FilterManagerForm(PRManFrame frame)
    {
        // getText is static because it runs inside the super(...) argument, before this instance
        // exists; the title key resolves to "form.filterMng.title".
        super(frame, getText("title"), true);

        this.frame = frame;
        // Every component field stays null until initComponent runs, so nothing may touch the list
        // or buttons before this call.
        initComponent();
    }

    /**
     * Prefixes the key with "form.filterMng.", so "pattern" is looked up as
     * "form.filterMng.pattern".
     */
    private static String getText(String key)
    {
        return Languish.getResourceData().getText("form.filterMng." + key);
    }

    /**
     * Gets all filters
     *
     * @return all filters
     */
    public Filter[] getFilters()
    {
        // Reads the model in display order, so the array reflects any up/down moves; an empty list
        // yields an empty array.
        DefaultListModel model = (DefaultListModel) filtersLt.getModel();
        Filter[] toReturn = new Filter[model.size()];
        int iCnt;

        for (iCnt = 0; iCnt < toReturn.length; iCnt++)
        {
            toReturn[iCnt] = (Filter) model.get(iCnt);
        }

        return toReturn;
    }

    /**
     * Sets all filters
     *
     * @param filters filters
     */
    public void setFilters(Filter[] filters)
    {
        // Clearing first makes this a full replacement rather than an append; a null array throws
        // NullPointerException at filters.length.
        DefaultListModel model = (DefaultListModel) filtersLt.getModel();
        model.clear();

        for (int iCnt = 0; iCnt < filters.length; iCnt++)
        {
            model.addElement(filters[iCnt]);
        }
    }

    /**
     * Create GUI
     */
    private void initComponent()
    {
        // The pane builders assign filtersLt and the buttons, so they must run before the
        // listeners below are attached.
        getContentPane().add(createCenterPane(), BorderLayout.CENTER);
        getContentPane().add(createBottomPane(), BorderLayout.SOUTH);

        MyEventHandler meh = new MyEventHandler();

        filtersLt.addListSelectionListener(meh);
        okBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        addBt.addActionListener(meh);
        removeBt.addActionListener(meh);
        editBt.addActionListener(meh);
        upBt.addActionListener(meh);
        downBt.addActionListener(meh);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okBt);
        // No row is selected yet, so this starts with remove, edit, up and down all disabled.
        enableButtons();
    }

    /**
     * Create filter list panel
     *
     * @return the panel
     */
    private Component createCenterPane()
    {
        JPanel toReturn = new JPanel(new BorderLayout());

        JLabel lab = new JLabel(getText("filters"));
        lab.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        toReturn.add(lab, BorderLayout.NORTH);
        filtersLt = new JList<>(new DefaultListModel());
        // Renders each Filter by its name instead of toString; values that are not Filter
        // instances pass through unchanged.
        filtersLt.setCellRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus)
                {
                    Object v = value;

                    if (v instanceof Filter)
                    {
                        v = ((Filter) v).getName();
                    }

                    return super.getListCellRendererComponent(list, v, index,
                        isSelected, cellHasFocus);
                }
            });

        JScrollPane scroll = new JScrollPane(filtersLt);
        toReturn.add(scroll, BorderLayout.CENTER);
        // Wraps the scroll pane's existing border in an empty margin of 11 pixels below and 5 to
        // the right.
        scroll.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(
                    0, 0, 11, 5), scroll.getBorder()));
        toReturn.add(createFilterPane(), BorderLayout.SOUTH);

        Box toolPn = Box.createVerticalBox();
        upBt = ViewUtil.createToolButton("form.filterman.up");
        downBt = ViewUtil.createToolButton("form.filterman.down");
        addBt = ViewUtil.createToolButton("form.filterman.add");
        editBt = ViewUtil.createToolButton("form.filterman.edit");
        removeBt = ViewUtil.createToolButton("form.filterman.delete");

        toolPn.add(upBt);
        toolPn.add(downBt);
        toolPn.add(Box.createVerticalStrut(5));
        toolPn.add(addBt);
        toolPn.add(editBt);
        toolPn.add(removeBt);
        toolPn.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        toReturn.add(toolPn, BorderLayout.EAST);

        // Padding
        toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));

        return toReturn;
    }

    /**
     * Create panel with filter characteristics
     *
     * @return the panel
     */
    private Component createFilterPane()
    {
        JPanel toReturn = new JPanel(new GridBagLayout());
        TitledBorder border = BorderFactory.createTitledBorder(getText("fltrDt"));
        JLabel lab = new JLabel(getText("pattern"));

        // Label
        toReturn.add(lab,
            new GridBagConstraints(0, 0, 1, 1, // x, y, w, h
                0.0, 0.0, // wX, wY
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 5, 0, 6), // insets
                0, 0)); // padding

        // Filter pattern
        patternLTf = new JLabelTextField();
        toReturn.add(patternLTf,
            new GridBagConstraints(1, 0, 1, 1, // x, y, w, h
                1.0, 0.0, // wX, wY
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, 0)); // padding

        // Settings: negate
        negateCb = new JCheckBox(getText("negate"));
        // The detail checkboxes are display-only; their state is set from the selected filter by
        // setFilterData.
        negateCb.setEnabled(false);
        toReturn.add(negateCb,
            new GridBagConstraints(0, 1, 2, 1, // x, y, w, h
                1.0, 0.0, // wX, wY
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, 0)); // padding

        // Settings: match case
        matchCaseCb = new JCheckBox(getText("matchCase"));
        matchCaseCb.setEnabled(false);
        toReturn.add(matchCaseCb,
            new GridBagConstraints(0, 2, 2, 1, // x, y, w, h
                1.0, 0.0, // wX, wY
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, 0)); // padding
        // Fourth detail row, spanning both grid columns like the other checkboxes.
        emptyCellsCb = new JCheckBox(getText("emptyOnly"));
        emptyCellsCb.setEnabled(false);
        toReturn.add(emptyCellsCb,
            new GridBagConstraints(0, 3, 2, 1, // x, y, w, h
                1.0, 0.0, // wX, wY
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, 0)); // padding
        // Border
        toReturn.setBorder(border);

        return toReturn;
    }

    /**
     * Create bottom panel
     *
     * @return the panel
     */
    private Component createBottomPane()
    {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        okBt = new JButton(Languish.getResourceData().getText("form.ok"));
        toReturn.add(okBt);
        cancelBt =
            new JButton(Languish.getResourceData().getText("form.cancel"));
        toReturn.add(cancelBt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));

        return toReturn;
    }

    /**
     * Request to close the form
     */
    protected void closeRequested()
    {
        // No extra cleanup is needed beyond the parent's close handling.
        super.closeRequested();

        // Nothing to do
    }

    /**
     * Enable/disable buttons
     */
    private void enableButtons()
    {
        // Remove needs at least one selected row, while edit needs exactly one, since edit
        // replaces a single list position.
        removeBt.setEnabled(filtersLt.getSelectedValue() != null);
        editBt.setEnabled((filtersLt.getSelectedValue() != null) &&
            (filtersLt.getSelectedIndices().length == 1));
        // getSelectedIndex returns the smallest selected index, so a single selection at row 0
        // disables up; any multi-row selection enables it regardless of position.
        upBt.setEnabled((filtersLt.getSelectedValue() != null) &&
            ((filtersLt.getSelectedIndex() > 0) ||
                (filtersLt.getSelectedIndices().length > 1)));
        // A single selection on the last row disables down, e.g. row 4 of 5 rows; multi-row
        // selections always enable it.
        downBt.setEnabled((filtersLt.getSelectedValue() != null) &&
            ((filtersLt.getSelectedIndex() < (filtersLt.getModel().getSize() - 1)) ||
                (filtersLt.getSelectedIndices().length > 1)));
    }

    /**
     * Fill fields with selected value in the list
     *
     * @param value selected value in the list
     */
    private void setFilterData(Filter value)
    {
        // Shows the source text of the filter's pattern along with its three flags.
        patternLTf.setText(value.getPattern().pattern());
        matchCaseCb.setSelected(value.isCaseSensitive());
        negateCb.setSelected(value.isNegate());
        emptyCellsCb.setSelected(value.isOnlyEmptyCells());
    }

    /**
     * Dispatches on the event source, so every button must be compared here to have any effect.
     */
    private class MyEventHandler implements ActionListener, ListSelectionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (cancelBt == e.getSource())
            {
                closeRequested();
            }
            else if (e.getSource() == okBt)
            {
                // Result 1 marks acceptance, the same value checked from FilterForm.showNowOrLater
                // below.
                setResult(1);
                dispose();
            }
            else if (e.getSource() == removeBt)
            {
                DefaultListModel model =
                    (DefaultListModel) filtersLt.getModel();
                // Removal is by value, so removeElement drops the first matching element in the
                // model for each selected filter.
                Object[] values = filtersLt.getSelectedValues();

                for (int iCnt = 0; iCnt < values.length; iCnt++)
                {
                    model.removeElement(values[iCnt]);
                }

                enableButtons();
            }
            else if (e.getSource() == addBt)
            {
                final FilterForm form = new FilterForm(frame);

                form.pack();
                form.setLocationRelativeTo(FilterManagerForm.this);

                // The list changes only when the form reports 1, meaning it was accepted.
                if (form.showNowOrLater() == 1)
                {
                    // The model update is queued with invokeLater so it runs after the current
                    // event handling finishes.
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                Filter fd = form.getFilter();
                                DefaultListModel model = (DefaultListModel) filtersLt.getModel();
                                // The new filter goes before the current selection, or at the end
                                // when nothing is selected: with row 2 of 5 selected it lands at 2
                                // and the old row shifts to 3; with none selected it lands at 5.
                                int idx = filtersLt.getSelectedIndex();

                                if (idx < 0)
                                {
                                    idx = model.size();
                                }

                                // Clearing first ensures setSelectedValue leaves only the new
                                // filter selected.
                                filtersLt.clearSelection();
                                model.add(idx, fd);
                                // Selecting the new filter scrolls to it and fires valueChanged,
                                // which fills the detail fields.
                                filtersLt.setSelectedValue(fd, true);
                                enableButtons();
                            }
                        });
                }
            }
            else if (e.getSource() == editBt)
            {
                final FilterForm form = new FilterForm(frame);

                form.pack();
                form.setLocationRelativeTo(FilterManagerForm.this);

                // Edit is enabled only with exactly one selected row, so this is that row's
                // filter.
                Filter fd = (Filter) filtersLt.getSelectedValue();

                form.setFilter(fd);

                if (form.showNowOrLater() == 1)
                {
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                Filter fd = form.getFilter();
                                DefaultListModel model = (DefaultListModel) filtersLt.getModel();
                                // Uses the selection as it stands when the queued task runs.
                                int idx = filtersLt.getSelectedIndex();

                                // Replaces the filter in place, so its list position is kept.
                                model.set(idx, fd);
                                filtersLt.setSelectedValue(fd, true);
                                // Refreshes the details explicitly because the selected index does
                                // not change, so no selection event may arrive.
                                setFilterData(fd);
                                enableButtons();
                            }
                        });
                }
            }
            else if (e.getSource() == upBt)
            {
                DefaultListModel model =
                    (DefaultListModel) filtersLt.getModel();
                int[] indices = filtersLt.getSelectedIndices();
                // Ascending order moves upper rows first, each one step toward 0 with its index
                // decremented so the selection follows: rows {2,4} become {1,3}; a row already at
                // 0 stays.
                Arrays.sort(indices);

                for (int iCnt = 0; iCnt < indices.length; iCnt++)
                {
                    if (indices[iCnt] > 0)
                    {
                        model.add(indices[iCnt] - 1,
                            model.remove(indices[iCnt]));
                        indices[iCnt]--;
                    }
                }

                // Reselects the moved rows at their new positions.
                filtersLt.setSelectedIndices(indices);
                enableButtons();
            }
            else if (e.getSource() == downBt)
            {
                DefaultListModel model =
                    (DefaultListModel) filtersLt.getModel();
                int []indices = filtersLt.getSelectedIndices();
                Arrays.sort(indices);

                // Walks from the bottom so lower rows move first: in a 5-row list, rows {1,3}
                // become {2,4}; a row already at the last index stays.
                for (int iCnt = indices.length - 1; iCnt >= 0; iCnt--)
                {
                    if (indices[iCnt] < (model.getSize() - 1))
                    {
                        model.add(indices[iCnt] + 1,
                            model.remove(indices[iCnt]));
                        indices[iCnt]++;
                    }
                }

                // Reselects the moved rows at their new positions.
                filtersLt.setSelectedIndices(indices);
                enableButtons();
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Skips intermediate events while a selection gesture is still in progress, handling
            // only the final state.
            if (!e.getValueIsAdjusting())
            {
                Filter value = (Filter) filtersLt.getSelectedValue();

                // With nothing selected the value is null and the detail fields keep their
                // previous contents.
                if (value != null)
                {
                    setFilterData(value);
                }

                enableButtons();
            }
        }
    }
}
