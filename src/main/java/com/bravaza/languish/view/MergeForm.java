package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.JLabelTextField;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.view.comps.LocaleHeaderRenderer;
import com.bravaza.languish.view.comps.LocaleListCellRenderer;
import com.bravaza.languish.view.comps.TableCellTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Dialog for merging another resource model into the current one.
 */
public class MergeForm extends JDialog {
    /** Internationalization prefix for all text used in the dialog. */
    private static final String I18N_KEY = "form.merge.";
    /** Parent frame. */
    private PRManFrame frame;
    /**
     * Table containing all keys that are in the model, but not contained in current model. I.e.
     * these keys are new compared to the model.
     */
    private JTable newTb;
    /** Button for adding selected entries of <code>newTb</code> to the current model. */
    private JButton addSelTb;
    /** Sets all entries of <code>newTb</code> to be selected. */
    private JButton newSelectAllBt;
    /** Deselects all entries of <code>newTb</code>. */
    private JButton newUnselectAllBt;
    /** Shows information about the selected row in <code>newTb</code>. */
    private JTextPane newDescrTp;
    /** Whether to include comments that may belong to the keys when adding. */
    private JCheckBox newIncComCb;
    /**
     * Table containing all keys that are not in the model, but currently exist in the current
     * model. I.e. these keys are deleted compared to the model.
     */
    private JTable deletedTb;
    /**
     * Button for removing selected entries of <code>deletedTb</code> from the current model.
     */
    private JButton removeSelTb;
    /** Sets all entries of <code>deletedTb</code> to be selected. */
    private JButton delSelectAllBt;
    /** Deselects all entries of <code>deletedTb</code>. */
    private JButton delUnselectAllBt;
    /** Shows information about the selected row in <code>deletedTb</code>. */
    private JTextPane delDescrTp;
    /** Whether to include comments that may belong to the keys when removing. */
    private JCheckBox delIncComCb;
    /**
     * Contains all locales of the model that are not current model locales as well, i.e. new locales.
     */
    private JList localeLt;
    /** <code>localeLt</code>-Button: sets all entries of <code>localeLt</code> to be selected. */
    private JButton locSelectAllBt;
    /** Deselects all entries of <code>localeLt</code>. */
    private JButton locUnselectAllBt;
    /** Adds the selected locales from <code>localeLt</code> to the current model. */
    private JButton addLocSelTb;
    /** Selects the locale for which changed entries are compared. */
    private JComboBox selLocCb;
    /** Changed entries are shown in this table (current value and value to merge). */
    private JTable changedTb;
    /** Marks all entries of <code>changedTb</code> as selected. */
    private JButton xSelectAllBt;
    /** Marks all entries of <code>changedTb</code> as not selected. */
    private JButton xUnselectAllBt;
    /**
     * Changes all selected values to the respective values of the model in the merge-form (i.e. the
     * "merger").
     */
    private JButton changeSelTb;
    /** Closes this dialog. */
    private JButton closeBt;
    /** The model to compare the current model. */
    private ResourceModel model;
    /** Stores all added keys in order of adding. */
    private ArrayList addedKeys;
    /** Contains all keys whose values have been changed. */
    private HashSet changedKeys;

    /**
     * Creates a new instance of <code>MergeForm</code>.
     *
     * @param   frame   the parent frame. A mandatory parameter (may not be <code>null</code>!)
     * @param   model   the model to compare the current model with. A mandatory parameter (may not
     *      be <code>null</code>!)
     */
    public MergeForm(PRManFrame frame, ResourceModel model) {
        super(frame, getText("title"), true);
        this.frame = frame;
        this.model = model;
        addedKeys = new ArrayList();
        changedKeys = new HashSet();
        initComponent();
        fillNew();
        fillDeleted();
        fillLocales();
        fillCompLoc();
        fillChanged();
    }

    /**
     * Gets an immutable collection (order of adding) of keys that have been added to the current
     * model by the "merger".
     *
     * @return  see description.
     */
    public Collection getAddedKeys() {
        return Collections.unmodifiableList(addedKeys);
    }

    /**
     * Gets an immutable collection of keys whose values have been changed by the "merger".
     *
     * @return  see description.
     */
    public Collection getChangedKeys() {
        return Collections.unmodifiableSet(changedKeys);
    }

    /** Fills <code>newTb</code> */
    private void fillNew() {
        ArrayList entries = frame.getModel().compareReturnNewEntries(model);
        MyTableModelImpl tm = new MyTableModelImpl(model, entries);
        newTb.setModel(tm);
        initColumns(newTb, model, model.getLocales());
    }

    /** Fills <code>deletedTb</code> */
    private void fillDeleted() {
        ArrayList entries = frame.getModel().compareReturnDeletedEntries(model);
        MyTableModelImpl tm = new MyTableModelImpl(frame.getModel(), entries);
        deletedTb.setModel(tm);
        initColumns(deletedTb, frame.getModel(), frame.getModel().getLocales());
    }

    /** Fills <code>localeLt</code>. */
    private void fillLocales() {
        ArrayList list = new ArrayList(model.getLocales());
        list.removeAll(frame.getModel().getLocales());
        MyListModel lmodel = new MyListModel();
        for (ListIterator li = list.listIterator();li.hasNext();) {
            lmodel.addElement(li.next());
        }
        localeLt.setModel(lmodel);
    }

    /** Fills <code>changedTb</code>. */
    private void fillChanged() {
        int idx = selLocCb.getSelectedIndex();
        Locale locale = null;
        if (idx > 0) {
            locale = (Locale) selLocCb.getItemAt(idx);
        }
        ArrayList current = new ArrayList();
        ArrayList toMerge = new ArrayList();
        frame.getModel().compareReturnChangedEntries(model, current, toMerge, locale);
        MyChangedTableModel tm = new MyChangedTableModel(frame.getModel(),
                                                         model, current, toMerge, locale);
        changedTb.setModel(tm);
        initChangedColumns(changedTb);
    }

    /** Fills <code>selLocCb</code>. */
    private void fillCompLoc() {
        ArrayList toComp = new ArrayList(frame.getModel().getLocales());
        toComp.retainAll(model.getLocales());
        toComp.add(0, Util.parseLocale(Languish.getAppConf().getDefaultLanguage()));
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel(toComp.toArray());
        selLocCb.setModel(cbModel);
    }

    /** Initializes the gloabl components */
    private void initComponent() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().add(createHeader(), BorderLayout.NORTH);
        getContentPane().add(createCenterPn());
        getContentPane().add(createButtonPn(), BorderLayout.SOUTH);
        ((JPanel) getContentPane()).setPreferredSize(new Dimension(600, 550));

        MyEventHandler meh = new MyEventHandler();
        closeBt.addActionListener(meh);
        newSelectAllBt.addActionListener(meh);
        newUnselectAllBt.addActionListener(meh);
        delSelectAllBt.addActionListener(meh);
        delUnselectAllBt.addActionListener(meh);
        locSelectAllBt.addActionListener(meh);
        locUnselectAllBt.addActionListener(meh);
        addSelTb.addActionListener(meh);
        removeSelTb.addActionListener(meh);
        addLocSelTb.addActionListener(meh);
        xSelectAllBt.addActionListener(meh);
        xUnselectAllBt.addActionListener(meh);
        changeSelTb.addActionListener(meh);
        newTb.getSelectionModel().addListSelectionListener(meh);
        deletedTb.getSelectionModel().addListSelectionListener(meh);
        addWindowListener(meh);

        MyKeyListener mkl = new MyKeyListener();
        newTb.addKeyListener(mkl);
        deletedTb.addKeyListener(mkl);
        changedTb.addKeyListener(mkl);
        MyMouseListener mml = new MyMouseListener();
        newTb.addMouseListener(mml);
        deletedTb.addMouseListener(mml);
        changedTb.addMouseListener(mml);
        MySelectionHandler msh = new MySelectionHandler();
        localeLt.addMouseListener(msh);
        localeLt.addKeyListener(msh);
        selLocCb.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                fillChanged();
            }
        });
        getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                close();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Creates the center panel containing <code>newTb</code>, <code>deletedTb</code>,
     * <code>localeLt</code> and <code>changedTb</code> surrounded by a tabbed pane.
     *
     * @return  see description.
     */
    private Component createCenterPn() {
        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.addTab(getText("newTab"), createNewTab());
        tabPanel.addTab(getText("deletedTab"), createDeletedTab());
        tabPanel.addTab(getText("newLocTab"), createLocalesTab());
        tabPanel.addTab(getText("xEntsTab"), createChangedEntriesTab());
        tabPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 11));
        return tabPanel;
    }

    /**
     * Creates the changed entries tab, where changed values can be taken over.
     *
     * @return  see description.
     */
    private JPanel createChangedEntriesTab() {
        JPanel xEntsTab = new JPanel(new BorderLayout());
        JPanel topPn = new JPanel(new BorderLayout());
        JLabel topLab = new JLabel(getText("xEntsLoc"));
        topLab.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        topPn.add(topLab, BorderLayout.WEST);
        selLocCb = new JComboBox();
        selLocCb.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value,
                                                          int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                Component toReturn = super.getListCellRendererComponent(list,
                                                                        value,
                                                                        index,
                                                                        isSelected,
                                                                        cellHasFocus);
                Locale loc = (Locale) value;
                setIcon(ViewUtil.getImageIcon(loc));
                setText(ViewUtil.getLocaleName(loc, index <= 0));
                return toReturn;
            }
        });
        topPn.add(selLocCb, BorderLayout.CENTER);
        JLabel topLabDescr = new JLabel(getText("xEntsDescr"));
        topLabDescr.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        topPn.add(topLabDescr, BorderLayout.SOUTH);
        topPn.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 11));
        xEntsTab.add(topPn, BorderLayout.NORTH);
        changedTb = new JTable();
        JScrollPane scroll = configureTable(changedTb);
        xEntsTab.add(scroll, BorderLayout.CENTER);
        changeSelTb = new JButton(getText("changeSelected"));
        xSelectAllBt = new JButton(getText("selectAll"));
        xUnselectAllBt = new JButton(getText("unselectAll"));
        JPanel buttonPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        buttonPn.add(xSelectAllBt);
        buttonPn.add(xUnselectAllBt);
        buttonPn.add(new JSeparator());
        buttonPn.add(new JSeparator());
        buttonPn.add(new JSeparator());
        buttonPn.add(changeSelTb);
        xEntsTab.add(buttonPn, BorderLayout.SOUTH);
        return xEntsTab;
    }

    /**
     * Creates the tab for the new locales to add.
     *
     * @return  see description.
     */
    private JPanel createLocalesTab() {
        JPanel localesPn = new JPanel(new BorderLayout());
        localeLt = new JList();
        localeLt.setCellRenderer(new MyListCellRenderer());
        JScrollPane scroll = new JScrollPane(localeLt);
        addLocSelTb = new JButton(getText("addSelected"));
        locSelectAllBt = new JButton(getText("selectAll"));
        locUnselectAllBt = new JButton(getText("unselectAll"));
        JLabel descr = new JLabel(getText("localesDescr"));
        descr.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 11));
        localesPn.add(descr, BorderLayout.NORTH);
        scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 12, 7, 11),
                                                            scroll.getBorder()));
        localesPn.add(scroll, BorderLayout.CENTER);
        JPanel localeBtPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        localeBtPn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        localeBtPn.add(locSelectAllBt);
        localeBtPn.add(locUnselectAllBt);
        localeBtPn.add(new JSeparator());
        localeBtPn.add(new JSeparator());
        localeBtPn.add(new JSeparator());
        localeBtPn.add(addLocSelTb);
        localesPn.add(localeBtPn, BorderLayout.SOUTH);
        return localesPn;
    }

    /**
     * Creates the deleted tab.
     *
     * @return  see description.
     */
    private JPanel createDeletedTab() {
        JPanel deletedPn = new JPanel(new BorderLayout());
        deletedTb = new JTable();
        JScrollPane scroll = configureTable(deletedTb);
        removeSelTb = new JButton(getText("removeSelected"));
        delSelectAllBt = new JButton(getText("selectAll"));
        delUnselectAllBt = new JButton(getText("unselectAll"));
        JLabel descr = new JLabel(getText("deletedDescr"));
        descr.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 11));
        deletedPn.add(descr, BorderLayout.NORTH);
        JPanel centerPn = new JPanel(new BorderLayout());
        centerPn.add(scroll, BorderLayout.CENTER);
        delDescrTp = new JTextPane();
        delIncComCb = new JCheckBox();
        centerPn.add(createDescriptionPane(delDescrTp, delIncComCb), BorderLayout.SOUTH);
        deletedPn.add(centerPn, BorderLayout.CENTER);
        JPanel deletedBtPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        deletedBtPn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        deletedBtPn.add(delSelectAllBt);
        deletedBtPn.add(delUnselectAllBt);
        deletedBtPn.add(new JSeparator());
        deletedBtPn.add(new JSeparator());
        deletedBtPn.add(new JSeparator());
        deletedBtPn.add(removeSelTb);
        deletedPn.add(deletedBtPn, BorderLayout.SOUTH);
        return deletedPn;
    }

    /**
     * Configures a table for use in this dialog.
     *
     * @param   tb  the table to configure. A mandatory parameter (may not be <code>null</code>!)
     *
     * @return  the scroll pane the passed table is contained by.
     */
    private JScrollPane configureTable(JTable tb) {
        new TableCellTipManager(tb);
        tb.getTableHeader().setDefaultRenderer(new LocaleHeaderRenderer(tb.getTableHeader().getDefaultRenderer()));
        tb.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tb.setAutoCreateColumnsFromModel(false);
        JScrollPane scroll = new JScrollPane(tb);
        scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 12, 6, 11),
                                                            scroll.getBorder()));
        return scroll;
    }

    /** Creates a description pane with the passed text component and comment checkbox. */
    private Component createDescriptionPane(JTextComponent descrTp, JCheckBox commCb) {
        descrTp.setEditable(false);
        JPanel toReturn = new JPanel(new BorderLayout());
        JLabel descrLb = new JLabel(getText("descr"));
        descrLb.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        toReturn.add(descrLb, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(descrTp);
        scroll.setPreferredSize(new Dimension(100, 60));
        toReturn.add(scroll, BorderLayout.CENTER);
        commCb.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        commCb.setSelected(true);
        commCb.setText(getText("incComments"));
        toReturn.add(commCb, BorderLayout.SOUTH);
        toReturn.setBorder(BorderFactory.createEmptyBorder(5, 12, 7, 11));
        return toReturn;
    }

    /**
     * Creates the tab with the keys that will be added.
     *
     * @return  see description.
     */
    private JPanel createNewTab() {
        JPanel newPn = new JPanel(new BorderLayout());
        newTb = new JTable();
        JScrollPane scroll = configureTable(newTb);
        addSelTb = new JButton(getText("addSelected"));
        newSelectAllBt = new JButton(getText("selectAll"));
        newUnselectAllBt = new JButton(getText("unselectAll"));
        JLabel descr = new JLabel(getText("newDescr"));
        descr.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 11));
        newPn.add(descr, BorderLayout.NORTH);
        JPanel centerPn = new JPanel(new BorderLayout());
        centerPn.add(scroll, BorderLayout.CENTER);
        newDescrTp = new JTextPane();
        newIncComCb = new JCheckBox();
        centerPn.add(createDescriptionPane(newDescrTp, newIncComCb), BorderLayout.SOUTH);
        newPn.add(centerPn, BorderLayout.CENTER);
        JPanel newBtPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        newBtPn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        newBtPn.add(newSelectAllBt);
        newBtPn.add(newUnselectAllBt);
        newBtPn.add(new JSeparator());
        newBtPn.add(new JSeparator());
        newBtPn.add(new JSeparator());
        newBtPn.add(addSelTb);
        newPn.add(newBtPn, BorderLayout.SOUTH);
        return newPn;
    }

    /**
     * Creates the panel for <code>closeBt</code>.
     *
     * @return  see description.
     */
    private Component createButtonPn() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeBt = new JButton(Languish.getResourceData().getText("form.close"));
        panel.add(closeBt);
        panel.setBorder(BorderFactory.createEmptyBorder(7, 7, 6, 6));
        return panel;
    }

    /** Creates the header for the file name */
    private Component createHeader() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel head = new JLabel(getText("file"));
        head.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        panel.add(head, BorderLayout.WEST);
        panel.add(new JLabelTextField(model.getBasename()));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        return panel;
    }

    /**
     * Initializes the columns of the changed entries table: the key, the current value and the
     * value to merge.
     *
     * @param   table   the table to initialize the columns of. A mandatory parameter (may not be
     *      <code>null</code>!)
     */
    private void initChangedColumns(JTable table) {
        DefaultTableColumnModel tcModel = new DefaultTableColumnModel();
        TableColumn tc = new TableColumn(0);
        tc.setHeaderValue(Languish.getResourceData().getText("main.tc.keys"));
        tc.setCellRenderer(new KeyCellRenderer());
        MyCellRenderer renderer = new MyCellRenderer();
        tcModel.addColumn(tc);
        TableColumn tc2 = new TableColumn(1);
        tc2.setHeaderValue(getText("xColSource"));
        tc2.setCellRenderer(renderer);
        tcModel.addColumn(tc2);
        TableColumn tc3 = new TableColumn(2);
        tc3.setHeaderValue(getText("xColTarget"));
        tc3.setCellRenderer(renderer);
        tcModel.addColumn(tc3);
        table.setColumnModel(tcModel);
        ViewUtil.resizeColumnToFit(frame, null, tc, table);
        //Needed because sometimes the columns don't fill the viewport...
        JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        sp.invalidate();
        sp.doLayout();
        sp.validate();
        int width = sp.getViewport().getWidth() -
                    tc.getPreferredWidth();
        int avg = Math.max(150, width / tcModel.getColumnCount());
        for (int iCnt = 1;iCnt < tcModel.getColumnCount();iCnt++) {
            tcModel.getColumn(iCnt).setPreferredWidth(avg);
        }
    }

    /**
     * Initializes the columns of the passed table. The data is taken from the passed model, but
     * only colums for the locales contained in <code>localesToShow</code>.
     *
     * @param   table           the table to initialize the columns of. A mandatory parameter (may
     *      not be <code>null</code>!)
     * @param   model           the model to take the locales from. A mandatory parameter (may not
     *      be <code>null</code>!)
     * @param   localesToShow   the list of locales to show. Locales not contained in the model are
     *      not shown. The order is taken from this collection.
     */
    private void initColumns(JTable table, ResourceModel model, List localesToShow) {
        DefaultTableColumnModel tcModel = new DefaultTableColumnModel();
        TableColumn tc = new TableColumn(0);
        tc.setHeaderValue(Languish.getResourceData().getText("main.tc.keys"));
        tc.setCellRenderer(new KeyCellRenderer());
        MyCellRenderer renderer = new MyCellRenderer();
        tcModel.addColumn(tc);
        TableColumn tc2 = new TableColumn(1);
        tc2.setHeaderValue(null);
        tc2.setCellRenderer(renderer);
        tcModel.addColumn(tc2);
        List locs = model.getLocales();
        for (int iCnt = 0;iCnt < localesToShow.size();iCnt++) {
            Locale loc = (Locale) localesToShow.get(iCnt);
            int idx = locs.indexOf(loc);
            if (idx >= 0) {
                TableColumn tc3 = new TableColumn(2 + idx);
                tc3.setHeaderValue(loc);
                tc3.setCellRenderer(renderer);
                tcModel.addColumn(tc3);
            }
        }
        table.setColumnModel(tcModel);
        ViewUtil.resizeColumnToFit(frame, null, tc, table);
        //Needed because sometimes the columns don't fill the viewport...
        JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        sp.invalidate();
        sp.doLayout();
        sp.validate();
        int width = sp.getViewport().getWidth() -
                    tc.getPreferredWidth();
        int avg = Math.max(150, width / tcModel.getColumnCount());
        for (int iCnt = 1;iCnt < tcModel.getColumnCount();iCnt++) {
            tcModel.getColumn(iCnt).setPreferredWidth(avg);
        }
    }

    /**
     * Renders the values with the description marker (similar to the one that is used in the main
     * table).
     */
    private class MyCellRenderer extends JTextArea implements TableCellRenderer {
        /** Determines whether to paint the description marker. */
        private boolean paintComments;
        /** Determines whether the renderer has focus. */
        private boolean focused;

        /** Creates a new instance of <code>MyCellRenderer</code> */
        public MyCellRenderer() {
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0, 1, 2, 2));
        }

        /** Overrides <code>paintComponent</code> to paint the marker */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (paintComments) ViewUtil.paintDescriptionMarker(g);
        }

        /** Overrides <code>paintBorder</code> to paint focus */
        protected void paintBorder(Graphics g) {
            if (focused) {
                g.setColor(Color.BLACK);
                g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
        }

        /** Overrides <code>getTableCellRendererComponent</code> to determine whether to show a description marker. */
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
            if (table.getModel() instanceof MyTableModelImpl) {
                String descr = ((MyTableModelImpl) table.getModel()).getDescription(row, column);
                paintComments = descr != null && descr.trim().length() > 0;
            } else {
                paintComments = false;
            }
            setText((String) value);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            focused = hasFocus;
            return this;
        }

        /** Called to improve performance. Empty implementation! */
        public void repaint() {}

        /** Called to improve performance. Empty implementation! */
        public void revalidate() {}

        /** Called to improve performance. Empty implementation! */
        public void validate() {}

        /** Called to improve performance. Empty implementation! */
        public void repaint(long tm, int x, int y, int width, int height) {}

        /** Called to improve performance. Empty implementation! */
        public void repaint(Rectangle r) {}

        /** Called to improve performance. Empty implementation! */
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

        /** Overrides the super method to fire only of propertyName = "document" */
        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            //this will even be overriden here for performance purposes!
            if (propertyName == "document") {
                super.firePropertyChange(propertyName, oldValue, newValue);
            }
        }
    }

    /**
     * Renders key cells (i.e. the first cell in a row) with a checkbox indicating whether the row is
     * selected.
     */
    private class KeyCellRenderer extends JCheckBox implements TableCellRenderer {
        private Border defaultBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        public KeyCellRenderer() {
            setBorderPainted(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Object objModel = table.getModel();
            if (objModel instanceof MyTableModel) {
                setSelected(((MyTableModel) objModel).isSelected(row));
            } else {
                setSelected(((MyChangedTableModel) objModel).isSelected(row));
            }
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(null);
                setForeground(null);
            }
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                setBorder(defaultBorder);
            }
            setText((String) value);
            return this;
        }
    }

    /** Renders the selection state of the list */
    private class MyListCellRenderer extends LocaleListCellRenderer {

        public boolean isSelected(Locale loc) {
            return ((MyListModel) localeLt.getModel()).isSelected(loc);
        }
    }

    /** Alters the selection according to user input */
    private class MySelectionHandler extends MouseAdapter implements KeyListener {

        public void mouseClicked(MouseEvent e) {
            int row = localeLt.locationToIndex(e.getPoint());
            if (row >= 0) changeSelected(row);
        }

        private void changeSelected(int row) {
            Locale loc = (Locale) localeLt.getModel().getElementAt(row);
            MyListModel model = (MyListModel) localeLt.getModel();
            model.setSelected(loc, !model.isSelected(loc));
        }

        public void keyPressed(KeyEvent e) {}

        public void keyTyped(KeyEvent e) {}

        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                int row = localeLt.getSelectedIndex();
                if (row >= 0) changeSelected(row);
            }
        }
    }

    /**
     * The list model for the locales. Handles selected rows.
     *
     * @see MergeForm#localeLt
     */
    private class MyListModel extends DefaultListModel {
        /** Indicates which locales are marked as selected. */
        private ArrayList selected;

        /** Creates a new instance of <code>MyListModel</code> */
        public MyListModel() {
            selected = new ArrayList();
        }

        /**
         * Checks if a locale is selected.
         *
         * @param   loc the locale to check. A mandatory parameter (may not be <code>null</code>!)
         *
         * @return  see description.
         */
        public boolean isSelected(Locale loc) {
            return selected.contains(loc);
        }

        /**
         * Sets a value to indicate whether a locale is selected.
         *
         * @param   loc     the locale to set the selected value of. A mandatory parameter (may not be
         *          <code>null</code>!)
         * @param   value   whether to select the locale.
         */
        public void setSelected(Locale loc, boolean value) {
            selected.remove(loc);
            if (value) selected.add(loc);
            int idx = indexOf(loc);
            fireContentsChanged(localeLt, idx, idx);
        }

        /**
         * Gets all selected locales.
         *
         * @return  see description.
         */
        public List getSelected() {
            return new ArrayList(selected);
        }

        public void fireContentsChanged(Object source, int index0, int index1) {
            super.fireContentsChanged(source, index0, index1);
        }

        /**
         * Selects all rows.
         *
         * @param   value   whether to select all rows.
         */
        public void selectAll(boolean value) {
            selected.clear();
            if (value) {
                for (Enumeration enu = elements();enu.hasMoreElements();) {
                    selected.add(enu.nextElement());
                }
            }
            fireContentsChanged(localeLt, 0, model.size());
        }
    }

    /**
     * Table model that handles changed entries. Shows sets of old values - new values.
     *
     * @see MergeForm#changedTb
     */
    private static class MyChangedTableModel extends AbstractTableModel implements MyTableModel {
        /** Stores the current model. */
        private ResourceModel smodel;
        /** Stores the model to compare. */
        private ResourceModel mmodel;
        /** Indexes of the current source model. */
        private ArrayList sindexes;
        /** Indexes of the model to compare. */
        private ArrayList mindexes;
        /** Stores which of the entries are selected. */
        private boolean[] selected;
        /** Whether to compare only one locale. */
        private Locale locale;

        /**
         * Creates a new instance of <code>MyChangedTableModel</code>.
         *
         * @param   smodel  the source model. A mandatory parameter (may not be <code>null</code>!)
         * @param   mmodel  the model to compare <code>sdata</code>'s corresponding to. A mandatory
         *          parameter (may not be <code>null</code>!)
         * @param   sdata   the indexes of the source model. A mandatory parameter (may not be
         *          <code>null</code>!)
         * @param   mdata   the indexes of <code>mmodel</code>'s. A mandatory parameter (may not be
         *          <code>null</code>!)
         * @param   locale  when only one locale is to be compared. An optional parameter (if
         *          <code>null</code>, the default values are shown).
         */
        public MyChangedTableModel(ResourceModel smodel, ResourceModel mmodel,
                                   ArrayList sdata, ArrayList mdata, Locale locale) {
            this.smodel = smodel;
            this.mmodel = mmodel;
            this.locale = locale;
            sindexes = sdata;
            mindexes = mdata;
            selected = new boolean[sdata.size()];
        }

        /** Gets all indexes of the source model that have been selected by a user. */
        public int[] getSelectedIndexes() {
            int count = 0;
            for (int iCnt = 0;iCnt < selected.length;iCnt++) {
                if (selected[iCnt]) ++count;
            }
            int[] toReturn = new int[count];
            for (int iCnt = 0, jCnt = 0;jCnt < toReturn.length;iCnt++) {
                if (selected[iCnt]) {
                    toReturn[jCnt++] = ((Integer) sindexes.get(iCnt)).intValue();
                }
            }
            return toReturn;
        }

        /** Called to determine whether a row is selected */
        public boolean isSelected(int row) {
            return selected[row];
        }

        /**
         * Called to set whether a row is selected.
         *
         * @param   row     the row to set the selection of.
         * @param   value   whether to select the row.
         */
        public void setSelected(int row, boolean value) {
            selected[row] = value;
            fireTableCellUpdated(row, 0);
        }

        /**
         * Sets all selections of the model.
         *
         * @param   value   <code>true</code> to select all entries.
         */
        public void selectAll(boolean value) {
            Arrays.fill(selected, value);
            fireTableDataChanged();
        }

        /** Implementation */
        public int getColumnCount() {
            return smodel.getLocales().size() + 1;
        }

        /** Implementation */
        public int getRowCount() {
            return sindexes.size();
        }

        /** Implementation */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Integer srow = (Integer) sindexes.get(rowIndex);
            Integer mrow = (Integer) mindexes.get(rowIndex);
            if (columnIndex == 0) { //key
                return smodel.getKey(srow.intValue());
            } else if (columnIndex == 1) {
                if (locale == null) {
                    return smodel.getValue(srow.intValue());
                } else {
                    return smodel.getValue(srow.intValue(), locale);
                }
            } else {
                if (locale == null) {
                    return mmodel.getValue(mrow.intValue());
                } else {
                    return mmodel.getValue(mrow.intValue(), locale);
                }
            }
        }
    }

    /**
     * Used for both the "new" and "deleted" table.
     *
     * @see MergeForm#newTb
     * @see MergeForm#deletedTb
     */
    private static class MyTableModelImpl extends AbstractTableModel implements MyTableModel {
        private ResourceModel model;
        /** The indexes (of <code>model</code>). */
        private ArrayList indexes;
        /** Stores which of the entries are selected. */
        private boolean[] selected;

        /**
         * Creates a new instance of <code>MyTableModelImpl</code>.
         *
         * @param   model   the source file. A mandatory parameter (may not be <code>null</code>!)
         * @param   data    the indexes of <code>model</code> to be used in this model. A mandatory
         *          parameter (may not be <code>null</code>!)
         */
        public MyTableModelImpl(ResourceModel model, ArrayList data) {
            this.model = model;
            indexes = data;
            selected = new boolean[data.size()];
        }

        /** Gets all indexes of the source model that have been selected by a user. */
        public int[] getSelectedIndexes() {
            int count = 0;
            for (int iCnt = 0;iCnt < selected.length;iCnt++) {
                if (selected[iCnt]) ++count;
            }
            int[] toReturn = new int[count];
            for (int iCnt = 0, jCnt = 0;jCnt < toReturn.length;iCnt++) {
                if (selected[iCnt]) {
                    toReturn[jCnt++] = ((Integer) indexes.get(iCnt)).intValue();
                }
            }
            return toReturn;
        }

        /** Called to determine whether a row is selected */
        public boolean isSelected(int row) {
            return selected[row];
        }

        /**
         * Gets the description of a cell: for the key and default columns the comment lines above
         * the entry, otherwise the description of the locale.
         */
        public String getDescription(int irow, int col) {
            int row = ((Integer) indexes.get(irow)).intValue();
            String descr = "";
            if (col == 0 || col == 1) {
                StringBuffer sb = new StringBuffer();
                for(int iCnt = 1;row - iCnt >= 0 && (model.isDescriptionKey(row - iCnt)
                                                     || model.isEmptyLine(row - iCnt));iCnt++) {
                    final String line = model.getKey(row - iCnt);
                    sb.insert(0, '\n');
                    sb.insert(0, line == null ? "" : line);
                }
                descr = sb.toString().trim();
            } else {
                descr = model.getDescription(row, (Locale) model.getLocales().get(col - 2));
            }
            if (descr == null) descr = "";
            return descr;
        }

        /**
         * Called to set whether a row is selected.
         *
         * @param   row     the row to set the selection of.
         * @param   value   whether to select the row.
         */
        public void setSelected(int row, boolean value) {
            selected[row] = value;
            fireTableCellUpdated(row, 0);
        }

        /**
         * Sets all selections of the model.
         *
         * @param   value   <code>true</code> to select all entries.
         */
        public void selectAll(boolean value) {
            Arrays.fill(selected, value);
            fireTableDataChanged();
        }

        /** Implementation */
        public int getColumnCount() {
            return model.getLocales().size() + 1;
        }

        /** Implementation */
        public int getRowCount() {
            return indexes.size();
        }

        /** Implementation */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Integer row = ((Integer) indexes.get(rowIndex));
            if (columnIndex == 0) { //key
                return model.getKey(row.intValue());
            } else if (columnIndex == 1) {
                return model.getValue(row.intValue());
            } else {
                return model.getValue(row.intValue(), (Locale)
                                                          model.getLocales().get(columnIndex - 2));
            }
        }
    }

    /** Implemented by <code>MyTableModelImpl</code> and  <code>MyChangedTableModel</code> */
    private static interface MyTableModel {

        public boolean isSelected(int row);

        public void setSelected(int row, boolean value);
    }

    /** Handles action, list selection and window events */
    private class MyEventHandler extends WindowAdapter implements ActionListener,
                                                                  ListSelectionListener {
        /** Shows the description of the selected cell of <code>newTb</code> or <code>deletedTb</code>. */
        public void valueChanged(ListSelectionEvent e) {
            JTable source = null;
            if (e.getSource() == newTb.getSelectionModel()) {
                source = newTb;
            } else if (e.getSource() == deletedTb.getSelectionModel()) {
                source = deletedTb;
            } else return;
            int row = source.getSelectedRow();
            int column = source.getSelectedColumn();
            String description = "";
            if (row != -1 && column != -1) {
                description = ((MyTableModelImpl) source.getModel()).getDescription(row,
                                                                                    source.
                        convertColumnIndexToModel(column));
            }
            JTextPane tp = newDescrTp;
            if (source == deletedTb) tp = delDescrTp;
            tp.setText(description);
            tp.setCaretPosition(0);
        }

        /** Handles all button-click events. */
        public void actionPerformed(ActionEvent e) {
            try {
                if (e.getSource() == closeBt) {
                    close();
                } else if (e.getSource() == newSelectAllBt) {
                    ((MyTableModelImpl) newTb.getModel()).selectAll(true);
                } else if (e.getSource() == newUnselectAllBt) {
                    ((MyTableModelImpl) newTb.getModel()).selectAll(false);
                } else if (e.getSource() == delSelectAllBt) {
                    ((MyTableModelImpl) deletedTb.getModel()).selectAll(true);
                } else if (e.getSource() == delUnselectAllBt) {
                    ((MyTableModelImpl) deletedTb.getModel()).selectAll(false);
                } else if (e.getSource() == locSelectAllBt) {
                    ((MyListModel) localeLt.getModel()).selectAll(true);
                } else if (e.getSource() == locUnselectAllBt) {
                    ((MyListModel) localeLt.getModel()).selectAll(false);
                } else if (e.getSource() == xSelectAllBt) {
                    ((MyChangedTableModel) changedTb.getModel()).selectAll(true);
                } else if (e.getSource() == xUnselectAllBt) {
                    ((MyChangedTableModel) changedTb.getModel()).selectAll(false);
                } else if (e.getSource() == addSelTb) {
                    MyTableModelImpl mtm = (MyTableModelImpl) newTb.getModel();
                    int[] sel = mtm.getSelectedIndexes();
                    for (int iCnt = 0;iCnt < sel.length;iCnt++) {
                        addedKeys.add(model.getKey(sel[iCnt]));
                    }
                    frame.mergeAddIndexes(sel, model,
                                          newIncComCb.isSelected());
                    fillNew();
                    fillDeleted();
                    fillChanged();
                } else if (e.getSource() == removeSelTb) {
                    int[] sel = ((MyTableModelImpl) deletedTb.getModel()).getSelectedIndexes();
                    frame.mergeRemoveIndexes(sel, delIncComCb.isSelected());
                    fillNew();
                    fillDeleted();
                    fillChanged();
                } else if (e.getSource() == addLocSelTb) {
                    List selLocs = ((MyListModel) localeLt.getModel()).getSelected();
                    frame.mergeAddLocales(selLocs, model);
                    fillLocales();
                } else if (e.getSource() == changeSelTb) {
                    int[] selected = ((MyChangedTableModel) changedTb.getModel()).
                                                                getSelectedIndexes();
                    for (int iCnt = 0;iCnt < selected.length;iCnt++) {
                        changedKeys.add(frame.getModel().getKey(selected[iCnt]));
                    }
                    Locale selLoc = null;
                    if (selLocCb.getSelectedIndex() > 0) {
                        selLoc = (Locale) selLocCb.getSelectedItem();
                    }
                    frame.mergeChangeValues(selected, model, selLoc);
                    fillChanged();
                }
            } catch (Throwable t) {
                Languish.getMessageHandler().showMessage(frame, "mess.error.unknown",
                                                         new Object[] {t.getMessage()}, t);
            }
        }

        /** Calls <code>close</code>. */
        public void windowClosing(WindowEvent e) {
            close();
        }
    }

    /** Gets the localized text for a key below the dialog's prefix. */
    private static String getText(String key) {
        return Languish.getResourceData().getText(I18N_KEY + key);
    }

    /**
     * Closes this dialog.
     */
    private void close() {
        dispose();
    }

    /** Toggles the selection of the selected table rows when space is released. */
    private class MyKeyListener extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            JTable source = (JTable) e.getSource();
            int sel = source.getSelectedRow();
            if (sel >= 0) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    int[] allSel = source.getSelectedRows();
                    MyTableModel model = (MyTableModel) source.getModel();
                    for (int iCnt = 0;iCnt < allSel.length;iCnt++) {
                        model.setSelected(allSel[iCnt], !model.isSelected(allSel[iCnt]));
                    }
                }
            }
        }
    }

    /** Toggles the selection of a row when its checkbox in the key column is clicked. */
    private class MyMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            JTable source = (JTable) e.getSource();
            int row = source.rowAtPoint(e.getPoint());
            int col = source.columnAtPoint(e.getPoint());
            if (row >= 0 && col >= 0) {
                if (source.getColumnModel().getColumn(col).getModelIndex() == 0) {
                    Rectangle rect = source.getCellRect(row, col, true);
                    int iCheckBoxWidth = (int) (16);
                    if (e.getX() < rect.x + iCheckBoxWidth) {
                        MyTableModel model = (MyTableModel) source.getModel();
                        model.setSelected(row, !model.isSelected(row));
                    }
                }
            }
        }
    }
}
