/*
 * Builds a modal dialog that counts, for each filter, how many resource keys have filled or empty
 * values in the values column and in each locale column, and lets the user add, edit and remove
 * filters. The filters list and the table rows stay parallel: indexes 0 and 1 hold two fixed
 * catch-all filters, and user filters follow from index 2. computeStatistics starts a StatsThread
 * that reads the resource model on its own thread and posts the totals and every count cell back
 * through SwingUtilities.invokeLater. confEnable switches the controls between the computing and
 * idle states, and windowClosing reads the cancel button's enabled state to decide whether the
 * window may close.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.comps.TableCellTipManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Ein Dialog f&uuml;r die erstellung der Statistiken.
 */
public class StatisticsForm extends JDialog {
    /** Key-Start zu allen Resource-Keys für die Internationalisierung für diesen Dialog. */
    private static final String I18N_KEY = "form.stats.";

    /** Label fuer die Gesamtanzahlen. */
    private JLabel totalsLb;

    /** Tabelle mit allen Statistiken. */
    private JTable statsTb;
    /** Fortschrittsanzeige. */
    private JProgressBar progressPb;
    /** Button zum Abbrechen der Berechnung. */
    private JButton cancelBt;

    /** Frame, zu dem das Formular eingeblendet wird. */
    private PRManFrame frame;
    /** Die auszuwertenden Filter. */
    private ArrayList filters;
    /** Button zum hinzufuegen eines neuen Filters. */
    private JButton addBt;
    /** Button zum Editieren des Filters. */
    private JButton editBt;
    /** Button zum Entfernen des Filters. */
    private JButton removeBt;
    /** Button zum aktualisieren der Statistiken. */
    private JButton refreshBt;
    /** Der Thread, um die Statistiken auszulesen. */
    private StatsThread thread;

    /**
     * Creates a new StatisticsForm object.
     *
     * @param frame Das Hauptfrmular.
     */
    public StatisticsForm(PRManFrame frame) {
        // getText is static, so it can be called in the super argument before the instance exists;
        // the dialog is modal to the frame.
        super(frame, getText("title"), true);

        this.frame   = frame;
        // Filled before initComponent, because createCenterPn adds table rows for filters.get(0)
        // and filters.get(1).
        filters      = new ArrayList();
        // Both fixed filters match every key with ".*" and differ only in their third constructor
        // argument.
        filters.add(new Filter(getText("total"), Pattern.compile(".*"), true, false));
        filters.add(new Filter(getText("total"), Pattern.compile(".*"), false, false));
        initComponent();

        // The totals label shows zeros until the thread reports real numbers; totalsLb exists by
        // now because initComponent created it.
        setTotals(0, 0);
    }

    /**
     * Liefert die Liste mit den Filtern.
     *
     * @return Die Liste mit den Filtern.
     */
    public List getFilters() {
        // Returns a new list with only the user filters from index 2 on, so callers never see or
        // change the two fixed filters.
        return new ArrayList(filters.subList(2, filters.size()));
    }

    /**
     * Setzt die Liste der Filter.
     *
     * @param fltrs Die Liste.
     */
    public void setFilters(List fltrs) {
        // Clearing the subList view removes those entries from filters itself, leaving only the
        // two fixed filters.
        filters.subList(2, filters.size()).clear();

        DefaultTableModel model = (DefaultTableModel) statsTb.getModel();
        // Rows are removed from the end down to two, so the indexes of the rows still to be
        // removed stay valid.
        while (model.getRowCount() > 2) {
            model.removeRow(model.getRowCount() - 1);
        }

        // Appending after index 1 keeps list index equal to table row; the count cells of the new
        // rows stay empty until computeStatistics runs.
        filters.addAll(fltrs);

        for (int iCnt = 0; iCnt < fltrs.size(); iCnt++) {
            model.addRow(new Object[] { fltrs.get(iCnt) });
        }
    }

    /**
     * Berechnet die Statistiken.
     */
    public void computeStatistics() {
        // Puts the dialog into the computing state: indeterminate progress bar, cancel enabled,
        // add, refresh, edit and remove disabled. The thread switches back to idle right after
        // posting the totals.
        confEnable(true);

        // Each call creates a new thread and replaces the field, so cancel reaches only the latest
        // one.
        thread = new StatsThread();
        thread.start();
    }

    /**
     * Konfiguriert die Elemente des Dialogs.
     *
     * @param value <code>true</code>, wenn die Statistiken gerade berechnet werden.
     */
    private void confEnable(boolean value) {
        progressPb.setIndeterminate(value);
        cancelBt.setEnabled(value);

        addBt.setEnabled(!value);
        refreshBt.setEnabled(!value);

        // Edit needs exactly one selected row that is a user filter (index above 1); remove needs
        // every selected row to be a user filter. Selecting rows 0 and 3, for example, disables
        // both.
        if (!value && (statsTb.getSelectedRows().length > 0)) {
            int[] selects  = statsTb.getSelectedRows();
            editBt.setEnabled((selects.length == 1) && (selects[0] > 1));

            boolean select = true;
            // The loop stops at the first fixed row it finds.
            for (int iCnt = 0; select && (iCnt < selects.length); iCnt++) {
                select = selects[iCnt] > 1;
            }

            removeBt.setEnabled(select);
        } else {
            editBt.setEnabled(false);
            removeBt.setEnabled(false);
        }
    }

    /**
     * Liefert den entsprechenden Text aus der Resource zur&uuml;ck. Ber&uuml;cksichtigt dabei, dass alle Strings in diesem
     * Dialog im KeyRoot <code>I18N_KEY</code> liegen. Der Key muss also ohne Root &uuml;bergeben werden.
     *
     * @param key Key f&uuml;r das Resourcebundle.
     *
     * @return Der Text aus dem Bundle.
     */
    private static String getText(String key) {
        // For example, getText("title") reads the resource key "form.stats.title".
        return Languish.getResourceData().getText(I18N_KEY.concat(key));
    }

    /**
     * Setzt die Gesamtanzahl an Keys und Sprachen.
     *
     * @param keys Anzahl der Keys.
     * @param languages Anzahl der Sprachen.
     */
    private void setTotals(int keys, int languages) {
        // Two rows, each a label cell and a number cell: {0} and {2} give the key label and key
        // count, {1} and {3} the language label and language count.
        String txt           = "<html><table><tr><td>{0}</td><td>{2}</td></tr><tr><td>{1}</td><td>{3}</td></tr></table></html>";
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Languish.getLocale());
        // With grouping, 12345 shows as "12,345" in an English locale; the separator follows
        // Languish.getLocale().
        format.setGroupingUsed(true);

        txt     = MessageFormat.format(txt, getText("totalKeys"), getText("totalLangs"), format.format(keys), format.format(languages));
        totalsLb.setText(txt);
    }

    /**
     * Initialisiert den Dialog.
     */
    private void initComponent() {
        // Closing through the window decoration is left to windowClosing, which closes only while
        // no computation is running.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // The create methods build every button, the table and the label, so they must run before
        // the listeners below are attached.
        getContentPane().add(createTopPn(), BorderLayout.NORTH);
        getContentPane().add(createCenterPn(), BorderLayout.CENTER);
        getContentPane().add(createButtonPn(), BorderLayout.SOUTH);

        // One handler serves all buttons, the table selection and the window events.
        MyEventHandler m = new MyEventHandler();
        cancelBt.addActionListener(m);
        addBt.addActionListener(m);
        editBt.addActionListener(m);
        removeBt.addActionListener(m);
        refreshBt.addActionListener(m);
        statsTb.getSelectionModel().addListSelectionListener(m);
        addWindowListener(m);

        // Escape disposes the dialog directly, without the cancel-button check that windowClosing
        // makes.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                StatisticsForm.this.dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Erzeugt den Center-Part des Panels.
     *
     * @return Der Center-Part des Panels.
     */
    private Component createCenterPn() {
        JPanel toReturn    = new JPanel(new BorderLayout());
        List locs          = frame.getModel().getLocales();
        // Column 0 holds the filter, column 1 the values, and the locale at list index z goes to
        // column z + 2, matching the column index the thread writes to.
        Object[] columns   = new Object[locs.size() + 2];
        columns[0]         = getText("pattern");
        columns[1]         = Languish.getResourceData().getText("main.tc.values");
        for (int iCnt = 0; iCnt < locs.size(); iCnt++) {
            // The language name is shown in the application's locale, e.g. Locale.GERMAN as
            // "German" under an English locale.
            columns[iCnt + 2] = (((Locale) locs.get(iCnt))).getDisplayLanguage(Languish.getLocale());
        }

        // No cell is editable; counts are written only by code.
        final DefaultTableModel model = new DefaultTableModel(columns, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        model.addRow(new Object[] { filters.get(0) });
        model.addRow(new Object[] { filters.get(1) });
        statsTb  = new JTable(model);
        // Columns keep their widths, so with many locales the scroll pane scrolls sideways instead
        // of squeezing them.
        statsTb.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Column 0 holds Filter objects; this renderer turns each one into the "emptyCells" or
        // "filledCells" message with the filter name as {0}.
        statsTb.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {
                Object val = value;

                // Values that are not a Filter are passed on unchanged.
                if (value instanceof Filter) {
                    Filter filter = (Filter) value;
                    if (filter.isOnlyEmptyCells()) {
                        val = MessageFormat.format(StatisticsForm.getText("emptyCells"), filter.getName());
                    } else {
                        val = MessageFormat.format(StatisticsForm.getText("filledCells"), filter.getName());
                    }
                }

                return super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
            }
        });

        // One right-aligned renderer is shared by every count column, including the values column.
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
        dtcr.setHorizontalAlignment(SwingConstants.RIGHT);
        for (int iCnt = 1; iCnt < statsTb.getColumnCount(); iCnt++) {
            statsTb.getColumnModel().getColumn(iCnt).setCellRenderer(dtcr);
        }

        JScrollPane scroll = new JScrollPane(statsTb);
        scroll.setPreferredSize(new Dimension(400, 300));
        toReturn.add(scroll, BorderLayout.CENTER);
        // Only constructed for its effect on statsTb; the reference is not kept.
        new TableCellTipManager(statsTb);
        toReturn.add(createToolPn(), BorderLayout.EAST);

        toReturn.add(createProgressPn(), BorderLayout.SOUTH);

        toReturn.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 11));

        return toReturn;
    }

    /**
     * Erzeugt die Toolbar.
     *
     * @return Die Toolbar.
     */
    private Component createToolPn() {
        Box toolPn = Box.createVerticalBox();
        // The full resource keys are passed here rather than going through getText.
        addBt      = ViewUtil.createToolButton("form.stats.add");
        editBt     = ViewUtil.createToolButton("form.stats.edit");
        removeBt   = ViewUtil.createToolButton("form.stats.delete");

        toolPn.add(addBt);
        toolPn.add(Box.createVerticalStrut(5));
        toolPn.add(editBt);
        toolPn.add(Box.createVerticalStrut(5));
        toolPn.add(removeBt);

        toolPn.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        return toolPn;
    }

    /**
     * Erzeugt den Progress-Part des Panels.
     *
     * @return Der Progress-Part des Panels.
     */
    private Component createProgressPn() {
        JPanel progressPn = new JPanel(new BorderLayout());
        progressPb        = new JProgressBar();
        // The bar shows no text; only its indeterminate animation marks a running computation.
        progressPb.setStringPainted(false);
        progressPb.setString("");
        // The empty border adds spacing outside the bar's own border.
        progressPb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 3, 5), progressPb.getBorder()));
        cancelBt          = new JButton(Languish.getResourceData().getText("form.cancel"));
        // Starts disabled, which windowClosing reads as "no computation running".
        cancelBt.setEnabled(false);
        progressPn.add(progressPb, BorderLayout.CENTER);

        progressPn.add(cancelBt, BorderLayout.EAST);
        progressPn.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        return progressPn;
    }

    /**
     * Erzeugt den Top-Part des Panels.
     *
     * @return Der Top-Part des Panels.
     */
    private Component createTopPn() {
        JPanel toReturn   = new JPanel(new BorderLayout());
        totalsLb          = new JLabel();
        toReturn.add(totalsLb, BorderLayout.CENTER);
        refreshBt         = new JButton(getText("refresh"));
        Box topPn         = Box.createVerticalBox();
        // The glue pushes the refresh button to the bottom of the box.
        topPn.add(Box.createVerticalGlue());
        topPn.add(refreshBt);
        toReturn.add(topPn, BorderLayout.EAST);
        toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        return toReturn;
    }

    /**
     * Erzeugt das Button-Panel.
     *
     * @return Das Button-Panel.
     */
    private Component createButtonPn() {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton bt = new JButton(Languish.getResourceData().getText("form.close"));
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                StatisticsForm.this.dispose();
            }
        });
        toReturn.add(bt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 6));
        // Enter triggers the close button.
        getRootPane().setDefaultButton(bt);

        return toReturn;
    }

    /**
     * Eventhandler.
     */
    private class MyEventHandler extends WindowAdapter implements ActionListener, ListSelectionListener {
        /**
         * Wird aktiviert, wenn das Fenster geschlossen werden soll.
         *
         * @param e Eventobjekt.
         */
        public void windowClosing(WindowEvent e) {
            // While a computation runs the cancel button is enabled and the close request is
            // ignored.
            if (!cancelBt.isEnabled()) {
                dispose();
            }
        }

        /**
         * Eventhandling.
         *
         * @param e Eventobjekt.
         */
        public void valueChanged(ListSelectionEvent e) {
            // Every selection change recomputes the controls with false, which also enables add
            // and refresh and disables cancel.
            confEnable(false);
        }

        /**
         * Eventhandling.
         *
         * @param e Eventobjekt.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelBt) {
                if (thread != null) {
                    // Only sets the flag; the thread checks it between filters, so the filter
                    // being counted still finishes.
                    thread.cancel();
                }
            } else if (e.getSource() == refreshBt) {
                computeStatistics();
            } else if (e.getSource() == removeBt) {
                int[] select = statsTb.getSelectedRows();
                // Sorted and removed from the highest index down, so each removal leaves the lower
                // indexes valid. Selecting rows 2 and 4 removes 4, then 2, from both table and
                // list; rows 0 and 1 are skipped.
                Arrays.sort(select);

                DefaultTableModel dtm = (DefaultTableModel) statsTb.getModel();
                for (int iCnt = select.length - 1; iCnt >= 0; iCnt--) {
                    if (select[iCnt] >= 2) {
                        dtm.removeRow(select[iCnt]);
                        filters.remove(select[iCnt]);
                    }
                }
            } else if (e.getSource() == editBt) {
                int sel = statsTb.getSelectedRow();
                // The two fixed rows cannot be edited.
                if (sel > 1) {
                    final Filter fil = (Filter) filters.get(sel);
                    FilterForm form  = new FilterForm(frame);
                    form.setFilter(fil);

                    if (form.showNowOrLater() == 1) {
                        final Filter filter = form.getFilter();
                        // The edited filter replaces the list entry and the row's first cell, and
                        // the row's counts are cleared because they belong to the old filter.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                filters.set(sel, filter);
                                DefaultTableModel dtm = (DefaultTableModel) statsTb.getModel();
                                dtm.setValueAt(filter, sel, 0);

                                // Starts at column 1, so the values column and every locale column
                                // are cleared until the next refresh.
                                for (int iCnt = 1; iCnt < dtm.getColumnCount(); iCnt++) {
                                    dtm.setValueAt(null, sel, iCnt);
                                }
                            }
                        });
                    }
                }
            } else if (e.getSource() == addBt) {
                FilterForm form  = new FilterForm(frame);

                // A new filter is appended to list and table at the same index; its counts stay
                // empty until refresh.
                if (form.showNowOrLater() == 1) {
                    final Filter filter = form.getFilter();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            filters.add(filter);
                            ((DefaultTableModel) statsTb.getModel()).addRow(new Object[] { filter });
                        }
                    });
                }
            }
        }
    }

    /**
     * Thread, der die Statistiken im Hintergrund berechnet.
     */
    private class StatsThread extends Thread {
        /** Sollte die Berechnung abgebrochen werden? */
        private boolean stop;

        /**
         * Bricht die Berechnung &uuml;ber einen parallelen Aufruf ab.
         */
        public void cancel() {
            // Read by the filter loop in run before each new filter.
            stop = true;
        }

        /**
         * Thread f&uuml;r den Statistiken.
         */
        public void run() {
            // Each run builds its own formatter, grouped like the totals label.
            DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Languish.getLocale());
            format.setGroupingUsed(true);
            ResourceModel model = frame.getModel();

            int tcount          = 0;
            // A key counts when it is not blank and not a description key; the filter loops below
            // apply the same rule.
            for (int jCnt = 0; jCnt < model.size(); jCnt++) {
                String key = model.getKey(jCnt);
                if (!isEmpty(key) && !model.isDescriptionKey(jCnt)) {
                    tcount++;
                }
            }

            final int totalKeys  = tcount;
            // One more than the number of locales, the same as the number of count columns after
            // the filter column.
            final int totalLangs = model.getLocales().size() + 1;

            // Table and label are changed only on the event thread; this also returns the controls
            // to idle before the per-filter counts start.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setTotals(totalKeys, totalLangs);
                    confEnable(false);
                }
            });

            List locales        = model.getLocales();
            // stop is checked once per filter, so a cancel takes effect after the current row is
            // complete.
            for (int iCnt = 0;
                    !stop && (iCnt < filters.size());
                    iCnt++) {
                Filter filter = (Filter) filters.get(iCnt);

                int count     = 0;
                for (int jCnt = 0; jCnt < model.size(); jCnt++) {
                    String key = model.getKey(jCnt);

                    if (!isEmpty(key) && !model.isDescriptionKey(jCnt) && filter.matches(key)) {
                        String value = model.getValue(jCnt);
                        // A value counts when it is filled for a filled-cells filter, or blank for
                        // an empty-cells filter; "  " counts as blank because isEmpty trims.
                        if (!filter.isOnlyEmptyCells() && !isEmpty(value) || filter.isOnlyEmptyCells() && isEmpty(value)) {
                            count++;
                        }
                    }
                }

                // Copied into final locals so the Runnable can capture them; the count goes to
                // column 1 of this filter's row.
                final String val = format.format(count);
                final int row    = iCnt;
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            statsTb.getModel().setValueAt(val, row, 1);
                        }
                    });

                // The key scan repeats once per locale, so the work is filters × (locales + 1) ×
                // keys.
                for (int zCnt = 0; zCnt < locales.size(); zCnt++) {
                    Locale loc  = (Locale) locales.get(zCnt);
                    count       = 0;

                    for (int jCnt = 0; jCnt < model.size(); jCnt++) {
                        String key = model.getKey(jCnt);

                        if (!isEmpty(key) && !model.isDescriptionKey(jCnt) && filter.matches(key)) {
                            String value = model.getValue(jCnt, loc);
                            if (!filter.isOnlyEmptyCells() && !isEmpty(value)
                                ||
                                    filter.isOnlyEmptyCells() && isEmpty(value)
                               ) {
                                count++;
                            }
                        }
                    }

                    final String val1 = format.format(count);
                    final int row2    = iCnt;
                    // Locale index z maps to column z + 2, as in the table header.
                    final int col     = zCnt + 2;
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                statsTb.getModel().setValueAt(val1, row2, col);
                            }
                        });
                }
            }
        }

        /**
         * Liefert, ob ein String leer ist oder nicht.
         *
         * @param val Der zu &uuml;berpr&uuml;fende String.
         *
         * @return <code>true</code>, wenn er leer ist, oder <code>false</code>, wenn er mindestens ein Zeichen beinhaltet.
         */
        private boolean isEmpty(String val) {
            // null, "" and "   " are all empty; "a" is not.
            return (val == null) || (val.trim().length() == 0);
        }
    }
}
