package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.actions.BookmarkKeyAddAction;
import com.bravaza.languish.actions.BookmarkKeyRemoveAction;
import com.bravaza.languish.actions.DeleteLocaleAction;
import com.bravaza.languish.actions.TranslateAction;
import com.bravaza.languish.model.CellEditorConfigManager;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.model.LineSettings;
import com.bravaza.languish.model.LineSettingsManager;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.model.WordTokenizer;
import com.bravaza.languish.model.trans.Translator;
import com.bravaza.languish.view.celledit.KeyCellEditor;
import com.bravaza.languish.view.celledit.PRBCellEditor;
import com.bravaza.languish.view.comps.BookmarkPane;
import com.bravaza.languish.view.comps.FilterPane;
import com.bravaza.languish.view.comps.LocaleHeaderRenderer;
import com.bravaza.languish.view.comps.TableCellTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A view (tab) of the open bundle: the keys table and the values table over one
 * filtered model, with the filter bar and the bookmark bar.
 * Model columns: 0 = key, 1 = default value, 2 + i = value of locale i.
 */
public class TableView extends JPanel
{
    /** Background of the cell editors. */
    public static final Color ALTERNATE_EDITOR_BACKGROUND = new Color(255, 255, 220);

    //Width of the key cell area that shows the bookmarks of the row
    private static final int MARK_WIDTH = 16;

    //Preferred width of a value column
    private static final int VALUE_WIDTH = 150;

    /** Keys and comment lines (model column 0). */
    public JTable keysTb;

    /** Default value and locale values (model columns 1..). */
    public JTable resTb;

    /** The filtered model of both tables. */
    public ViewTableModel tableModel;

    private PRManFrame frame;
    private String title;
    private Filter filter;
    private FilterPane filterPane;
    private BookmarkPane bookmarkPane;
    private JScrollPane scroll;
    private CellRenderer renderer;

    //One value editor per CellEditorData
    private HashMap editors = new HashMap();

    public TableView(PRManFrame frame, String title)
    {
        super(new BorderLayout());
        this.frame = frame;
        this.title = title;
        tableModel = new ViewTableModel();
        initComponent();
    }

    private void initComponent()
    {
        renderer = new CellRenderer();

        DefaultTableColumnModel keysCm = new DefaultTableColumnModel();
        TableColumn keyTc = new TableColumn(0, VALUE_WIDTH);
        keyTc.setHeaderValue(Languish.getResourceData().getText("main.tc.keys"));
        keyTc.setCellRenderer(renderer);
        keyTc.setCellEditor(new KeyCellEditor(frame, this));
        keysCm.addColumn(keyTc);

        keysTb = new JTable(tableModel, keysCm);
        keysTb.getTableHeader().setReorderingAllowed(false);

        resTb = new JTable(tableModel, new DefaultTableColumnModel())
        {
            public TableCellEditor getCellEditor(int row, int column)
            {
                CellEditorConfigManager.CellEditorData data = frame.getCellEditConfManager().
                        getEditorData((String)tableModel.getValueAt(row, 0));
                PRBCellEditor editor = (PRBCellEditor)editors.get(data);

                if(editor == null)
                {
                    editor = data.createEditor();
                    editor.setConfigData(frame, TableView.this);
                    editors.put(data, editor);
                }

                return editor;
            }

            //The columns fill the viewport when they are narrower than it
            public boolean getScrollableTracksViewportWidth()
            {
                return getParent() instanceof JViewport &&
                        getPreferredSize().width < getParent().getWidth();
            }
        };
        resTb.getTableHeader().setDefaultRenderer(new LocaleHeaderRenderer(
                resTb.getTableHeader().getDefaultRenderer()));

        JTable[] tables = new JTable[]{keysTb, resTb};

        for(int iCnt = 0; iCnt < tables.length; iCnt++)
        {
            tables[iCnt].setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tables[iCnt].setCellSelectionEnabled(true);
            new TableCellTipManager(tables[iCnt]);
        }

        scroll = new JScrollPane(resTb);
        scroll.setRowHeaderView(keysTb);
        scroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, keysTb.getTableHeader());
        updateKeysWidth();

        //Scrolling the keys table scrolls the values table too
        scroll.getRowHeader().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                Point p = scroll.getViewport().getViewPosition();
                int y = scroll.getRowHeader().getViewPosition().y;

                if(p.y != y)
                {
                    p.y = y;
                    scroll.getViewport().setViewPosition(p);
                }
            }
        });

        bookmarkPane = new BookmarkPane(this);
        bookmarkPane.setPreferredSize(new Dimension(12, 0));

        filterPane = new FilterPane(frame);
        filterPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        JPanel tablePn = new JPanel(new BorderLayout());
        tablePn.add(scroll, BorderLayout.CENTER);
        tablePn.add(bookmarkPane, BorderLayout.EAST);

        add(filterPane, BorderLayout.NORTH);
        add(tablePn, BorderLayout.CENTER);

        MyEventHandler meh = new MyEventHandler();

        keysTb.getSelectionModel().addListSelectionListener(meh);
        keysTb.getColumnModel().getSelectionModel().addListSelectionListener(meh);
        keysTb.getColumnModel().addColumnModelListener(meh);
        resTb.getSelectionModel().addListSelectionListener(meh);
        keysTb.addPropertyChangeListener("tableCellEditor", meh);
        resTb.addPropertyChangeListener("tableCellEditor", meh);
        tableModel.addTableModelListener(meh);

        //Moving past the key column goes on in the values table, and back
        new CrossTableAction(keysTb, resTb, "selectNextColumn");
        new CrossTableAction(keysTb, resTb, "selectNextColumnCell");
        new CrossTableAction(resTb, keysTb, "selectPreviousColumn");
        new CrossTableAction(resTb, keysTb, "selectPreviousColumnCell");

        initColumns(Collections.EMPTY_LIST);
    }

    /**
     * Installs the popup menus of the rows and of the locale columns, and the key of
     * <code>action.edit</code>.
     */
    public void initActions()
    {
        MouseAdapter rowPopup = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if(e.isPopupTrigger()) showRowPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                if(e.isPopupTrigger()) showRowPopup(e);
            }

            private void showRowPopup(MouseEvent e)
            {
                JTable table = (JTable)e.getSource();
                JPopupMenu menu = createRowPopup(table, e.getPoint());

                if(menu != null) menu.show(table, e.getX(), e.getY());
            }
        };

        keysTb.addMouseListener(rowPopup);
        resTb.addMouseListener(rowPopup);

        resTb.getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if(e.isPopupTrigger()) showHeaderPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                if(e.isPopupTrigger()) showHeaderPopup(e);
            }
        });

        //The table's own bindings would take these keys before the menu
        String[] ids = {"action.edit", "action.copy", "action.cut", "action.paste",
            "action.delete"};

        for(int iCnt = 0; iCnt < ids.length; iCnt++)
        {
            Action act = frame.getAction(ids[iCnt]);
            KeyStroke key = (KeyStroke)act.getValue(Action.ACCELERATOR_KEY);

            if(key != null)
            {
                keysTb.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, ids[iCnt]);
                keysTb.getActionMap().put(ids[iCnt], act);
                resTb.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, ids[iCnt]);
                resTb.getActionMap().put(ids[iCnt], act);
            }
        }
    }

    /**
     * The popup menu of a cell of one of the tables, which is selected if it was not:
     * bookmark / remove bookmark of the selected keys, translation of the selected cells.
     * @return the menu, or null if there is no cell at the point
     */
    JPopupMenu createRowPopup(JTable table, Point point)
    {
        int row = table.rowAtPoint(point);
        int col = table.columnAtPoint(point);

        if(row < 0 || col < 0) return null;

        if(!table.isCellSelected(row, col)) table.changeSelection(row, col, false, false);

        int[] rows = table.getSelectedRows();
        ArrayList keys = new ArrayList();

        for(int iCnt = 0; iCnt < rows.length; iCnt++)
        {
            if(!frame.isDescriptionRow(rows[iCnt])) keys.add(tableModel.getValueAt(rows[iCnt], 0));
        }

        JPopupMenu menu = new JPopupMenu();
        menu.add(new BookmarkKeyAddAction(frame, keys));
        menu.add(new BookmarkKeyRemoveAction(frame, keys));

        Translator translator = frame.getCurrentTranslator();

        if(table == resTb && translator != null)
        {
            TranslateAction trans = new TranslateAction(frame, translator);
            trans.setSelection(rows, resTb.getSelectedColumns());
            menu.addSeparator();
            menu.add(trans);
        }

        return menu;
    }

    //Deletion of the locale of the column
    private void showHeaderPopup(MouseEvent e)
    {
        JTableHeader header = (JTableHeader)e.getSource();
        int col = header.columnAtPoint(e.getPoint());

        if(col < 0) return;

        Object value = resTb.getColumnModel().getColumn(col).getHeaderValue();

        if(value instanceof Locale)
        {
            JPopupMenu menu = new JPopupMenu();
            menu.add(new DeleteLocaleAction(frame, (Locale)value));
            menu.show(header, e.getX(), e.getY());
        }
    }

    public PRManFrame getFrame()
    {
        return frame;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Filter getFilter()
    {
        return filter;
    }

    /**
     * Sets the filter shown by the filter bar; the rows are set by the frame
     * (<code>tableModel.setFilterIndexes</code>).
     * @param filter the filter, or null
     */
    public void setFilter(Filter filter)
    {
        this.filter = filter;
        filterPane.filterSet(filter);
    }

    public BookmarkPane getBookmarkPane()
    {
        return bookmarkPane;
    }

    /**
     * Cancels the editing in both tables.
     */
    public void cancelEditing()
    {
        if(keysTb.isEditing()) keysTb.getCellEditor().cancelCellEditing();

        if(resTb.isEditing()) resTb.getCellEditor().cancelCellEditing();
    }

    /**
     * Selects the key of the given table row and shows it.
     * @param line the table row
     */
    public void goToLine(int line)
    {
        keysTb.changeSelection(line, 0, false, false);
        keysTb.requestFocus();
    }

    /**
     * Called when the frame has swapped the bundle: the filter rows are dropped until
     * the frame sets them again, and the bookmarks follow the new bundle.
     */
    public void modelChanged()
    {
        cancelEditing();
        tableModel.setFilterIndexes(null);
        bookmarkPane.modelChanged(frame.getModel());
    }

    /**
     * Called when this view becomes the selected one.
     * @param previous the view selected before, or null
     */
    public void selected(TableView previous)
    {
        frame.getStatusBar().setTotalLines(tableModel.getRowCount());
        focusChanged();
    }

    /**
     * Shows the default value and the given locales, in that order.
     * @param localesToShow the locales (those the bundle lacks are left out)
     */
    public void initColumns(List localesToShow)
    {
        cancelEditing();

        DefaultTableColumnModel cm = new DefaultTableColumnModel();
        cm.setColumnSelectionAllowed(true);
        TableColumn tc = new TableColumn(1, VALUE_WIDTH);
        tc.setHeaderValue(null);
        tc.setCellRenderer(renderer);
        cm.addColumn(tc);

        ResourceModel model = frame.getModel();

        for(int iCnt = 0; model != null && localesToShow != null &&
                iCnt < localesToShow.size(); iCnt++)
        {
            addDisplayColumn(cm, model.getLocales(), (Locale)localesToShow.get(iCnt));
        }

        resTb.setColumnModel(cm);
        resTb.getColumnModel().getSelectionModel().addListSelectionListener(
                new MyEventHandler());

        //Row height after the fonts of the line settings
        LineSettingsManager lsman = frame.getLineSettingsManager();
        ArrayList settings = new ArrayList(lsman.getLineSettings());
        settings.add(lsman.getDefaultLineSettings());
        settings.add(lsman.getDescriptionLineSettings());
        int height = keysTb.getFontMetrics(keysTb.getFont()).getHeight();

        for(int iCnt = 0; iCnt < settings.size(); iCnt++)
        {
            LineSettings ls = (LineSettings)settings.get(iCnt);

            if(ls.getFont() != null)
                height = Math.max(height, keysTb.getFontMetrics(ls.getFont()).getHeight());
        }

        keysTb.setRowHeight(height + 2);
        resTb.setRowHeight(height + 2);

        TableColumn keyTc = keysTb.getColumnModel().getColumn(0);
        ViewUtil.resizeColumnToFit(frame, this, keyTc, keysTb);
        keyTc.setWidth(keyTc.getPreferredWidth());
        updateKeysWidth();
    }

    /**
     * Adds the column of a locale.
     * @param columnModel the column model of the values table
     * @param locales the locales of the bundle
     * @param locale the locale to show
     */
    public void addDisplayColumn(DefaultTableColumnModel columnModel, List locales, Locale locale)
    {
        int idx = locales.indexOf(locale);

        if(idx >= 0)
        {
            TableColumn tc = new TableColumn(idx + 2, VALUE_WIDTH);
            tc.setHeaderValue(locale);
            tc.setCellRenderer(renderer);
            columnModel.addColumn(tc);
        }
    }

    /**
     * @return the locales of the shown columns, in their order
     */
    public List getDisplayedLocales()
    {
        ArrayList toReturn = new ArrayList();

        for(int iCnt = 0; iCnt < resTb.getColumnCount(); iCnt++)
        {
            Object value = resTb.getColumnModel().getColumn(iCnt).getHeaderValue();

            if(value instanceof Locale) toReturn.add(value);
        }

        return toReturn;
    }

    //The row header is as wide as the key column
    private void updateKeysWidth()
    {
        keysTb.setPreferredScrollableViewportSize(new Dimension(keysTb.getPreferredSize().width,
                resTb.getPreferredScrollableViewportSize().height));
        scroll.revalidate();
    }

    //Tells the frame which cell is selected
    private void focusChanged()
    {
        if(resTb.getSelectedRow() >= 0 && resTb.getSelectedColumn() >= 0)
        {
            frame.focused(resTb.getSelectionModel().getLeadSelectionIndex(),
                    resTb.getColumnModel().getSelectionModel().getLeadSelectionIndex());
        }
        else if(keysTb.getSelectedRow() >= 0)
        {
            frame.focused(keysTb.getSelectionModel().getLeadSelectionIndex(), 0);
        }
    }

    /**
     * Keeps the selection and the editing of the two tables together, and follows the
     * changes of the rows.
     */
    private class MyEventHandler implements ListSelectionListener, PropertyChangeListener,
            TableModelListener, TableColumnModelListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            JTable table = (e.getSource() == keysTb.getSelectionModel() ||
                    e.getSource() == keysTb.getColumnModel().getSelectionModel()) ? keysTb : resTb;
            JTable other = (table == keysTb) ? resTb : keysTb;

            //Only one of the tables has a selection
            if(table.getSelectedRow() >= 0 && table.getSelectedColumn() >= 0 &&
                    other.getSelectedRow() >= 0)
            {
                other.clearSelection();
            }

            if(!e.getValueIsAdjusting()) focusChanged();
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            JTable other = (e.getSource() == keysTb) ? resTb : keysTb;

            if(e.getNewValue() != null && other.isEditing())
                other.getCellEditor().stopCellEditing();

            //The insert-char actions work in the value editor
            if(e.getSource() == resTb) frame.setICActionsEnabled(resTb.isEditing());
        }

        public void tableChanged(TableModelEvent e)
        {
            if(e.getType() != TableModelEvent.UPDATE || e.getLastRow() == Integer.MAX_VALUE)
            {
                bookmarkPane.refresh();

                if(isShowing()) frame.getStatusBar().setTotalLines(tableModel.getRowCount());
            }
        }

        public void columnMarginChanged(ChangeEvent e)
        {
            updateKeysWidth();
        }

        public void columnAdded(TableColumnModelEvent e) { }

        public void columnRemoved(TableColumnModelEvent e) { }

        public void columnMoved(TableColumnModelEvent e) { }

        public void columnSelectionChanged(ListSelectionEvent e) { }
    }

    /**
     * Moves the selection from the edge column of one table to the same row of the other.
     */
    private class CrossTableAction extends AbstractAction
    {
        private JTable from;
        private JTable to;
        private Action original;

        /** Replaces the action of the given name in the table <code>from</code>. */
        public CrossTableAction(JTable from, JTable to, String name)
        {
            this.from = from;
            this.to = to;
            original = from.getActionMap().get(name);
            from.getActionMap().put(name, this);
        }

        public void actionPerformed(ActionEvent e)
        {
            int row = from.getSelectedRow();
            boolean edge = (from == keysTb) || from.getSelectedColumn() == 0;

            if(row >= 0 && edge && to.getColumnCount() > 0)
            {
                to.changeSelection(row, (to == resTb) ? 0 : to.getColumnCount() - 1, false, false);
                to.requestFocus();
            }
            else if(original != null)
            {
                original.actionPerformed(e);
            }
        }
    }

    /**
     * Draws the cells with the line settings: the font and colours of the key pattern,
     * or of the comment rows, whose text runs across the whole row; the bookmarks of
     * the row beside the key, the description marker and the spelling mistakes on
     * the values.
     */
    private class CellRenderer extends DefaultTableCellRenderer
    {
        private String comment;
        private int offset;
        private Color[] marks;
        private boolean descrMark;

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            comment = null;
            marks = null;
            descrMark = false;
            offset = 0;

            LineSettingsManager lsman = frame.getLineSettingsManager();
            int mrow = tableModel.getModelRowForIndex(row);

            //Nothing to draw while the bundle is rebuilt
            if(!tableModel.isResModelAvailable() || mrow < 0) return this;

            int mcol = table.convertColumnIndexToModel(column);
            String key = (String)tableModel.getValueAt(row, 0);
            LineSettings ls;

            if(frame.isDescriptionResourceRow(mrow))
            {
                ls = lsman.getDescriptionLineSettings();
                comment = key;
                setText(null);

                if(table == resTb)
                    offset = keysTb.getWidth() + table.getCellRect(row, column, false).x;
            }
            else
            {
                String[] values = new String[resTb.getColumnCount()];

                for(int iCnt = 0; iCnt < values.length; iCnt++)
                {
                    values[iCnt] = (String)resTb.getValueAt(row, iCnt);
                }

                ls = lsman.getLineSettings(key, values);

                if(mcol == 0)
                {
                    marks = bookmarkPane.getBookmarkColors(mrow);
                    setBorder(BorderFactory.createCompoundBorder(getBorder(),
                            BorderFactory.createEmptyBorder(0, MARK_WIDTH - 1, 0, 0)));
                }
                else if(value != null)
                {
                    String text = (String)value;
                    HtmlConverterManager htmlConv = frame.getHtmlConverter();

                    if(htmlConv.isShowSpecialChars() && htmlConv.matchesCriteria(key))
                        setText(htmlConv.reverseConvert(text));

                    Locale loc = null;

                    if(mcol > 1)
                    {
                        loc = (Locale)frame.getModel().getLocales().get(mcol - 2);
                        String descr = frame.getModel().getDescription(mrow, loc);
                        descrMark = descr != null && descr.trim().length() > 0;
                    }

                    if(!hasFocus && hasSpellMistake(key, text, loc))
                    {
                        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
                                lsman.getSpellMistakeBorderColor()));
                    }
                }
            }

            setFont(ls.getFont() != null ? ls.getFont() : table.getFont());

            if(!isSelected)
            {
                Color bg = (ls.getBackground() != null) ? ls.getBackground() : table.getBackground();

                //Alternate rows of the default settings
                if(ls == lsman.getDefaultLineSettings() && row % 2 == 1 &&
                        LineSettingsManager.DEFAULT_BG.equals(bg))
                {
                    bg = LineSettingsManager.DEFAULT_ODD_BG;
                }

                setBackground(bg);
                setForeground(ls.getForeground() != null ? ls.getForeground() :
                        table.getForeground());
            }

            return this;
        }

        //If a word of the value is not in the dictionary of its locale
        private boolean hasSpellMistake(String key, String text, Locale loc)
        {
            SpellCheckManager scm = frame.getSpellChecker();

            if(!scm.isEnabled() || !scm.matchesCriteria(key)) return false;

            if(loc == null) loc = Util.parseLocale(Languish.getAppConf().getDefaultLanguage());

            try
            {
                WordTokenizer words = scm.getWordTokenizer(text, loc);

                while(words.hasMoreWords())
                {
                    if(!scm.isGood(words.nextWord(), loc)) return true;
                }
            }
            catch(IOException ioe)
            {
                //Shown as correct: the editor reports the error
            }

            return false;
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);

            if(comment != null)
            {
                Insets ins = getInsets();
                FontMetrics fm = g.getFontMetrics(getFont());

                g.setFont(getFont());
                g.setColor(getForeground());
                g.drawString(comment, ins.left - offset,
                        (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
            }

            for(int iCnt = 0; marks != null && iCnt < marks.length; iCnt++)
            {
                g.setColor(marks[iCnt]);
                g.fillRect(2 + iCnt * 4, 2, 3, getHeight() - 4);
            }

            if(descrMark) ViewUtil.paintDescriptionMarker(g);
        }
    }

    /**
     * The model of both tables: maps the table rows to the rows of the bundle
     * (<code>ResourceModel</code>) and back, showing all rows or only those of the filter.
     */
    public class ViewTableModel extends AbstractTableModel
    {
        //Bundle rows shown (Integer, ascending), null when all are
        private ArrayList indexes;
        private boolean available = true;
        private int rowsWhileUnavailable;

        public int getRowCount()
        {
            ResourceModel model = frame.getModel();

            if(!available) return rowsWhileUnavailable;

            if(indexes != null) return indexes.size();

            return (model == null) ? 0 : model.size();
        }

        public int getColumnCount()
        {
            ResourceModel model = frame.getModel();

            return 2 + ((model == null) ? 0 : model.getLocales().size());
        }

        public Object getValueAt(int row, int col)
        {
            ResourceModel model = frame.getModel();
            int mrow = getModelRowForIndex(row);

            if(!available || model == null || mrow < 0) return null;

            if(col == 0) return model.getKey(mrow);

            if(col == 1) return model.getValue(mrow);

            return model.getValue(mrow, (Locale)model.getLocales().get(col - 2));
        }

        public boolean isCellEditable(int row, int col)
        {
            ResourceModel model = frame.getModel();

            return available && model != null &&
                    (col == 0 || !model.isDescriptionKey(getModelRowForIndex(row)));
        }

        /**
         * Stores an edited cell through the frame (undoable), when it has changed.
         */
        public void setValueAt(Object value, int row, int col)
        {
            ResourceModel model = frame.getModel();
            int mrow = getModelRowForIndex(row);
            String text = (String)value;
            String old = (String)getValueAt(row, col);

            if((old == null) ? text.length() == 0 : old.equals(text)) return;

            if(col == 0)
            {
                frame.changeKey(mrow, text);
            }
            else
            {
                Locale loc = (col == 1) ? null : (Locale)model.getLocales().get(col - 2);
                frame.changeValue(mrow, loc, text);
            }
        }

        /**
         * @return the table row of a bundle row, -1 if the filter hides it
         */
        public int getIndexForModelRow(int modelRow)
        {
            if(indexes == null) return modelRow;

            int idx = Collections.binarySearch(indexes, new Integer(modelRow));

            return (idx >= 0) ? idx : -1;
        }

        /**
         * @return the bundle row of a table row, -1 if there is none
         */
        public int getModelRowForIndex(int tableRow)
        {
            if(indexes == null) return tableRow;

            if(tableRow < 0 || tableRow >= indexes.size()) return -1;

            return ((Integer)indexes.get(tableRow)).intValue();
        }

        /**
         * @return the bundle rows of the table rows
         */
        public int[] getModelRowForIndex(int[] tableRows)
        {
            int[] toReturn = new int[tableRows.length];

            for(int iCnt = 0; iCnt < tableRows.length; iCnt++)
            {
                toReturn[iCnt] = getModelRowForIndex(tableRows[iCnt]);
            }

            return toReturn;
        }

        public boolean isFilterSet()
        {
            return indexes != null;
        }

        /**
         * Shows only the given bundle rows.
         * @param modelRows Integer rows in ascending order, or null to show all
         */
        public void setFilterIndexes(List modelRows)
        {
            indexes = (modelRows == null) ? null : new ArrayList(modelRows);
            fireTableDataChanged();
        }

        public boolean isResModelAvailable()
        {
            return available;
        }

        /**
         * Disconnects the tables from the bundle while it is rebuilt (no values are
         * read), or connects them again.
         */
        public void setResModelAvailable(boolean value)
        {
            if(!value && available) rowsWhileUnavailable = getRowCount();

            available = value;
        }

        /**
         * A row has been inserted in the bundle; it is shown even with a filter.
         */
        public void rowInserted(int modelRow)
        {
            int idx = modelRow;

            if(indexes != null)
            {
                idx = shiftFrom(modelRow, 1);
                indexes.add(idx, new Integer(modelRow));
            }

            fireTableRowsInserted(idx, idx);
        }

        /**
         * A row has been removed from the bundle.
         */
        public void rowRemoved(int modelRow)
        {
            int idx = getIndexForModelRow(modelRow);

            if(indexes != null)
            {
                if(idx >= 0) indexes.remove(idx);

                shiftFrom(modelRow, -1);
            }

            if(idx >= 0) fireTableRowsDeleted(idx, idx);
        }

        //Adds delta to the shown rows after modelRow (and to it when inserting);
        //returns the position of the first row changed
        private int shiftFrom(int modelRow, int delta)
        {
            int first = indexes.size();

            for(int iCnt = indexes.size() - 1; iCnt >= 0; iCnt--)
            {
                int mrow = ((Integer)indexes.get(iCnt)).intValue();

                if(mrow > modelRow || (delta > 0 && mrow == modelRow))
                {
                    indexes.set(iCnt, new Integer(mrow + delta));
                    first = iCnt;
                }
            }

            return first;
        }
    }
}
