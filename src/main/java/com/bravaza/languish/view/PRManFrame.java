/*
 * The main editor window, showing one ResourceModel through one or more TableView grids, with a
 * sample label, a description pane, a status bar, a toolbar and menus. The toolbar, the menus and
 * the enabling logic all read actions from one ToolBarManager action map. Each edit (key, value,
 * description, row insert or delete, paste, clear) changes the model, fires a cell or row update
 * on the table model of the current view, and stores an inverse Command in the UndoRedoManager. In
 * every view's column model, index 0 is the key, 1 is the default value, and 2+n is the nth entry
 * of resModel.getLocales(). The `view` field is the current view, and tab changes, view creation
 * and view closing keep it in step. Focus changes are coalesced on a background thread and then
 * applied to the sample and description panes through SwingUtilities.invokeLater.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.actions.AboutAction;
import com.bravaza.languish.actions.ChangeSampleFontAction;
import com.bravaza.languish.actions.CheckUpdateAction;
import com.bravaza.languish.actions.CloseViewAction;
import com.bravaza.languish.actions.CopyAction;
import com.bravaza.languish.actions.CutAction;
import com.bravaza.languish.actions.DefaultSampleFontAction;
import com.bravaza.languish.actions.DeleteAction;
import com.bravaza.languish.actions.DeleteLocalesAction;
import com.bravaza.languish.actions.EditAction;
import com.bravaza.languish.actions.ExitAction;
import com.bravaza.languish.actions.FilterAction;
import com.bravaza.languish.actions.FilterBookmarkAction;
import com.bravaza.languish.actions.FilterManagementAction;
import com.bravaza.languish.actions.GoToLineAction;
import com.bravaza.languish.actions.HelpAction;
import com.bravaza.languish.actions.HomePageAction;
import com.bravaza.languish.actions.InsertAction;
import com.bravaza.languish.actions.InsertCharAction;
import com.bravaza.languish.actions.InsertCharManagementAction;
import com.bravaza.languish.actions.MergeAction;
import com.bravaza.languish.actions.NewAction;
import com.bravaza.languish.actions.NewLocaleAction;
import com.bravaza.languish.actions.NewViewAction;
import com.bravaza.languish.actions.OpenAction;
import com.bravaza.languish.actions.OpenFindFormAction;
import com.bravaza.languish.actions.OpenRecentAction;
import com.bravaza.languish.actions.PasteAction;
import com.bravaza.languish.actions.PreferencesAction;
import com.bravaza.languish.actions.PrintAction;
import com.bravaza.languish.actions.RedoAction;
import com.bravaza.languish.actions.ReloadModelAction;
import com.bravaza.languish.actions.RemoveAllBookmarksAction;
import com.bravaza.languish.actions.RenameViewAction;
import com.bravaza.languish.actions.SaveAction;
import com.bravaza.languish.actions.SaveAsAction;
import com.bravaza.languish.actions.SetDescriptionPaneVisibleAction;
import com.bravaza.languish.actions.SetSamplePaneVisibleAction;
import com.bravaza.languish.actions.SetVisibleLocalesAction;
import com.bravaza.languish.actions.ShowFileTreeAction;
import com.bravaza.languish.actions.ShowStatisticsAction;
import com.bravaza.languish.actions.SortAction;
import com.bravaza.languish.actions.SpellCheckAction;
import com.bravaza.languish.actions.UndoAction;
import com.bravaza.languish.gui.SenseCheckBoxMenuItem;
import com.bravaza.languish.gui.TabbedPaneCloseButton;
import com.bravaza.languish.gui.TabbedPaneTitleEditor;
import com.bravaza.languish.gui.function.FunctionHolderFrame;
import com.bravaza.languish.gui.toolbar.ToolBarManager;
import com.bravaza.languish.gui.toolbar.ToolBarModel;
import com.bravaza.languish.model.AutoCompleteManager;
import com.bravaza.languish.model.CellEditorConfigManager;
import com.bravaza.languish.model.Command;
import com.bravaza.languish.model.ComposedCommand;
import com.bravaza.languish.model.DeleteKeyCommand;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.model.InsertKeyCommand;
import com.bravaza.languish.model.LineSettingsManager;
import com.bravaza.languish.model.NullClipboardOwner;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.SetDescriptionCommand;
import com.bravaza.languish.model.SetKeyCommand;
import com.bravaza.languish.model.SetValueCommand;
import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.model.StringGridDataFlavor;
import com.bravaza.languish.model.StringGridTransferable;
import com.bravaza.languish.model.TableViewData;
import com.bravaza.languish.model.UnableToDeleteLocaleException;
import com.bravaza.languish.model.UndoRedoListener;
import com.bravaza.languish.model.UndoRedoManager;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.model.trans.Translator;
import com.bravaza.languish.model.trans.TranslatorManager;
import com.bravaza.languish.view.celledit.AutoResizeCellEditor;
import com.bravaza.languish.view.celledit.KeyCellEditor;
import com.bravaza.languish.view.celledit.PRBDefaultCellEditor;
import com.bravaza.languish.view.comps.ResourceFolderPane;
import com.bravaza.languish.view.comps.StatusBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

/**
 * Main Window of Languish
 */
public class PRManFrame extends FunctionHolderFrame
{
    //Right margin of tabbed pane component
    private final static int TP_RMARGIN = 18;

    //Top and bottom margin of tabbed pane component
    private final static int TP_TBMARGIN = 2;

    //Main view
    private TableView view;

    /** The label used for sample in the lower panel */
    private JLabel sampleLb;

    /** Button which opens the selection font dialog */
    private JButton fontBt;

    /**
     * Button bound in initActions to the action.defaultSampleFont action. It sits next to fontBt
     * in the sample box.
     */
    private JButton defaultsBt;

    /** Holds a description for the selected cell */
    private JTextPane descrTf;

    /**
     * Button that stores the text of descrTf as the description of the selected locale cell.
     * MyEventHandler handles its clicks, and focusedInternal enables it only when the focused
     * locale cell holds a non-blank value.
     */
    private JButton setDescBt;
    /**
     * Panel holding the description scroll pane and setDescBt. Its visibility is what the
     * description-pane toggle reads and sets.
     */
    private JPanel descrPane;

    /**
     * Box holding the sample label and the two font buttons. Its visibility is what the
     * sample-pane toggle reads and sets.
     */
    private Box sampleBox;

    /** Model being edited (null if empty). */
    private ResourceModel resModel;
    /**
     * Owns the action map, keyed by "action.*" ids, that the menus, the toolbar and
     * modelChangedEnableActions all read. It is created in initActions, which runs inside
     * initComponent.
     */
    private ToolBarManager toolMan;

    /**
     * Holds the inverse commands recorded by each edit. The listener added in the constructor
     * enables the undo and redo actions from its two stack sizes.
     */
    private UndoRedoManager undoRedoMan;
    /**
     * The insert-char actions currently installed. It stays null until setInsCharActions is
     * called, so setICActionsEnabled checks for null.
     */
    private InsertCharAction[] insCharActions;

    /** If have been edited, and so unsaved changes exist. */
    private boolean changed;
    /**
     * Status bar that shows the open file, the changed flag, the current line and temporary
     * messages.
     */
    private StatusBar statusPn;

    /** Names of the last files opened. */
    private ArrayList lastOpened;

    /**
     * Locales most recently chosen for display. setModel and setVisibleLocales replace the
     * contents, and addLocale appends to them.
     */
    private ArrayList lastLocalesShown;
    /**
     * Inline editor for tab titles. Its titleChanged override, set in initComponent, copies the
     * new title to the TableView at the same tab index.
     */
    private TabbedPaneTitleEditor tpml;
    /**
     * Managers shared with the rest of the application through the getters below. The init methods
     * called from the constructor build and load them.
     */
    private LineSettingsManager lineSettingsManager;
    private TranslatorManager translator;
    private SpellCheckManager spellChecker;
    private AutoCompleteManager autoComplete;
    private HtmlConverterManager htmlConvManager;
    private TabbedPaneCloseButton tabCloseBt;
    private CellEditorConfigManager cellEditConfMan;
    /**
     * Window listener and setDescBt listener. setModel, save and saveAs reset its
     * fileModifiedChecked flag so the external-change check runs again.
     */
    private MyEventHandler eventHandler;
    /**
     * Created lazily the first time the file tree is shown. It stays null until then, which
     * isFileTreeVisible checks.
     */
    private JSplitPane splitPn;
    /**
     * Divider location kept while the file tree is hidden, and applied when it is shown again. 100
     * is also the value used when setDividerLocation receives 0.
     */
    private int splitPosition = 100;
    /**
     * Holds exactly one child at index 0. That child is either a lone TableView or a JTabbedPane
     * whose tabs are TableViews, and getAllViews, getCurrentView and addView depend on this shape.
     */
    private JPanel viewHolderPn;
    /**
     * Panel with the views in its centre and the sample and description panes at its south edge.
     * setFileTreeVisible moves it between the content pane and the right side of the split pane.
     */
    private JPanel centerPn;
    /**
     * Created lazily by getFolderView. setModel's deferred task skips it while it is still null.
     */
    private ResourceFolderPane folderView;
    /**
     * One listener shared by the tabbed pane. closeView removes it and adds it back around each
     * tab removal.
     */
    private TabSelectionChangeListener tabSelListener;
    /**
     * Popup menu reused for every tab; showPopupMenu empties and refills it on each call.
     */
    private JPopupMenu puMenu = new JPopupMenu();
    private JToolBar toolbar;
    /**
     * Keystrokes that computeToolBar registered on the root pane. They are kept so the next call
     * can unregister them before registering the new set.
     */
    private ArrayList registeredKA = new ArrayList();
    /**
     * Thread that coalesces focus events. focused starts it lazily under the frame's lock.
     */
    private FocusRendererThread frThread;
    /**
     * Last cell passed to focused, -1 before any. Repeated calls for the same cell return early.
     */
    private int lastFocusedRow = -1;
    private int lastFocusedColumn = -1;

    //Default constructor
    public PRManFrame()
    {
        // The steps below run in this order: the lists and managers first, then the undo listener,
        // then the UI, then the managers that load configuration.
        setTitle("Languish");
        setIconImage(Toolkit.getDefaultToolkit().createImage(PRManFrame.class.getResource(
                "/icons/languish20.png")));
        lastOpened = new ArrayList();
        lastLocalesShown = new ArrayList();
        lineSettingsManager = new LineSettingsManager();
        undoRedoMan = new UndoRedoManager();

        // Keeps undo and redo enabled exactly when their stacks are non-empty. toolMan is created
        // later, in initComponent, so this listener must not fire before the constructor has built
        // the components.
        undoRedoMan.addUndoRedoListener(new UndoRedoListener()
        {
            public void valueChanged()
            {
                toolMan.getActionMap().get("action.undo").setEnabled(undoRedoMan.getUndoSize()>0);
                toolMan.getActionMap().get("action.redo").setEnabled(undoRedoMan.getRedoSize()>0);
            }
        });
        // initComponent builds the actions, the layout and the first view. The managers after it
        // load bundled and user configuration files, and each one logs its failures instead of
        // throwing.
        initComponent();
        initTranslator();
        initSpellCheckManager();
        // Must follow initSpellCheckManager, because initAutocompleteManager hands the
        // spellChecker field to the new AutoCompleteManager.
        initAutocompleteManager();
        initCellEditConfManager();
        initHtmlConverterManager();
    }

    public void setTempStatusMessage(String msg)
    {
        statusPn.setTemporalMessage(msg);
    }

    /**
     * Creates the folder pane on demand, so the base folder can be set before the tree is ever
     * shown.
     */
    public void setFileTreeBaseFolder(File file)
    {
        getFolderView().setBaseFolder(file);
    }

    /**
     * Lazily creates the folder pane with this frame as owner, and returns the same instance on
     * later calls.
     */
    private ResourceFolderPane getFolderView()
    {
        if(folderView == null)
        {
            folderView = new ResourceFolderPane(this);
        }

        return folderView;
    }

    /**
     * Reads the field directly rather than through getFolderView, so the pane must already exist
     * (from setFileTreeBaseFolder or setFileTreeVisible).
     */
    public File getFileTreeBaseFolder()
    {
        return folderView.getBaseFolder();
    }

    /**
     * Needs both a split pane and isShowing, so it is false before the frame is displayed and
     * false while centerPn sits directly in the content pane.
     */
    public boolean isFileTreeVisible()
    {
        return (splitPn != null) && splitPn.isShowing();
    }

    /**
     * Moves centerPn between the content pane and the right half of the split pane, with the
     * folder pane on the left. Hiding acts only when the tree is visible now. In both cases the
     * content pane is revalidated, and the selectedKey of the showFileTree action is updated so
     * toggle controls bound to it reflect the state.
     */
    public void setFileTreeVisible(boolean value)
    {
        if(value && splitPn == null)
        {
            splitPn = new JSplitPane();
            splitPn.setOneTouchExpandable(false);
            splitPn.setBorder(null);
        }

        ResourceFolderPane folderView = getFolderView();

        if(value)
        {
            // A Swing component has one parent, so centerPn is removed from the content pane
            // before it goes into the split pane.
            getContentPane().remove(centerPn);
            splitPn.setRightComponent(centerPn);
            splitPn.setLeftComponent(folderView);
            getContentPane().add(splitPn, BorderLayout.CENTER);
            splitPn.setDividerLocation(splitPosition);
        }
        else if(isFileTreeVisible())
        {
            // The divider position is saved before the split pane is dismantled, so showing the
            // tree again restores it through splitPosition.
            splitPosition = splitPn.getDividerLocation();
            splitPn.remove(centerPn);
            splitPn.remove(folderView);
            getContentPane().remove(splitPn);
            getContentPane().add(centerPn, BorderLayout.CENTER);
        }

        ((JComponent)getContentPane()).revalidate();
        ((ShowFileTreeAction)toolMan.getActionMap().get("action.showFileTree")).putValue(
                "selectedKey", new Boolean(value));
    }

    /**
     * Reports the live divider while the tree is visible, and otherwise the remembered value that
     * will be applied on the next show.
     */
    public int getDividerLocation()
    {
        if(isFileTreeVisible()) return splitPn.getDividerLocation();
        else return splitPosition;
    }

    /**
     * A value of 0 is stored as 100: pos 0 gives 100, pos 250 gives 250. The split pane is moved
     * at once only while the tree is visible; otherwise the value waits for
     * setFileTreeVisible(true).
     */
    public void setDividerLocation(int pos)
    {
        splitPosition = (pos==0?100:pos);

        if(isFileTreeVisible()) splitPn.setDividerLocation(splitPosition);
    }

    public Translator getCurrentTranslator()
    {
        return translator.getDefaultTranslator();
    }


    public TranslatorManager getTranslatorManager(){ return translator; }

    public HtmlConverterManager getHtmlConverter(){ return htmlConvManager; }

    public SpellCheckManager getSpellChecker(){ return spellChecker; }

    public AutoCompleteManager getAutoComplete(){ return autoComplete; }


    public CellEditorConfigManager getCellEditConfManager(){ return cellEditConfMan; }

    public LineSettingsManager getLineSettingsManager()
    {
        return lineSettingsManager;
    }

    /**
     * Row count of the current view's table model, so it follows that view rather than the whole
     * model when the two differ.
     */
    public int getLineCount()
    {
        return view.tableModel.getRowCount();
    }

    /**
     * Moves the current view to the given line.
     * @param line the line
     */
    public void goToLine(int line)
    {
        view.goToLine(line);
    }


    /**
     * Key column table of the current view. The other columns live in view.resTb.
     */
    public JTable getKeysTable()
    {
        return view.keysTb;
    }



    public ResourceModel getModel(){ return resModel; }
    public UndoRedoManager getUndoRedoManager()
    {
        return undoRedoMan;
    }

    /**
     * Returns a clone, so callers cannot change the frame's recent-file list; the strings
     * themselves are shared.
     */
    public List getLastOpened()
    {
        return (List)lastOpened.clone();
    }

    public List getLastLocalesShown()
    {
        return (List)lastLocalesShown.clone();
    }

    /**
     * Snapshot of each view's title and filter, in tab order, in the form setTableViewData accepts
     * to rebuild the views.
     */
    public TableViewData[] getTableViewData()
    {
        TableView[] views = getAllViews();
        TableViewData[] toReturn = new TableViewData[views.length];

        for(int iCnt = 0; iCnt < toReturn.length; iCnt++)
        {
            Filter f = views[iCnt].getFilter();
            toReturn[iCnt] = new TableViewData(views[iCnt].getTitle(), f);
        }

        return toReturn;
    }

    /**
     * Replaces every view with one built per entry: a titled TableView with its actions
     * initialised and its stored filter applied, then added through addView. A null or empty array
     * leaves the existing views as they are.
     */
    public void setTableViewData(TableViewData[] data)
    {
        if(data == null || data.length == 0)return;

        viewHolderPn.removeAll();
        view = null;

        for(int iCnt = 0; iCnt < data.length; iCnt++)
        {
            TableView tv = new TableView(this, data[iCnt].getTitle());
            tv.initActions();

            if(data[iCnt].getFilter() != null)
            {
                setFilter(data[iCnt].getFilter(),tv);
            }

            addView(tv);
        }


        // After the loop, the holder contains a lone TableView if there was one entry, or a tabbed
        // pane otherwise. addView selects each newly added tab, so tab 0 is selected here to make
        // the first view current.
        if(viewHolderPn.getComponent(0) instanceof TableView)
        {
            view = (TableView)viewHolderPn.getComponent(0);
        }
        else
        {
            JTabbedPane pane = (JTabbedPane)viewHolderPn.getComponent(0);

            pane.setSelectedIndex(0);
            view = (TableView)pane.getComponentAt(0);
        }
    }

    /**
     * Recent entries are plain menu items created from lastOpened, so the File menu (menu 0) is
     * emptied and rebuilt after the list is replaced.
     */
    public void setLastOpened(List aList)
    {
        lastOpened.clear();
        lastOpened.addAll(aList);

        //Reconstruction of the File menu
        JMenuBar mb = getJMenuBar();
        JMenu menu = mb.getMenu(0);
        menu.removeAll();
        createFileMenu(menu);
    }

    /**
     * This method cancel the current editing (if one).
     */
    public void cancelEditing()
    {
        // Cancels any edit in both tables of the current view, discarding uncommitted text in
        // either the key column or the value columns.
        if(view != null)
        {
            CellEditor ce = view.keysTb.getCellEditor();

            if(ce != null) ce.cancelCellEditing();

            ce = view.resTb.getCellEditor();

            if(ce != null) ce.cancelCellEditing();
        }
    }

    /** Sets the model edited. */
    public void setModel(final ResourceModel model, final List localesToShow)
    {
        // Flow: a non-null model first goes to the front of the recent list and its locale list is
        // remembered. Any open model is closed by a recursive call with null. Then the changed
        // flag is cleared, the model is swapped, the views are notified, actions are enabled and
        // undo is cleared. Each view then reapplies its filter and rebuilds its columns, and
        // finally the tree is scrolled to the file. The flag reset arms the external-change check
        // for the new files.
        eventHandler.fileModifiedChecked = false;

        final boolean reMenu = model != null;

        if(reMenu)
        {
            redoLastOpened(model);

            lastLocalesShown.clear();

            if(localesToShow != null)lastLocalesShown.addAll(localesToShow);
        }

        // The recursive call passes null, so reMenu is false there and the recent list is left
        // alone. The views see an empty model before the new one arrives.
        if(model != null && resModel != null) setModel(null, localesToShow);

        //Set the new model
        final ResourceModel finalModel = model;

        ViewUtil.saveInvokeAndWait(new Runnable()
        {
            public void run()
            {
                setChanged(false);
                resModel = finalModel;

                TableView[] views = getAllViews();

                for(int iCnt = 0; iCnt < views.length; iCnt++)
                {
                    views[iCnt].modelChanged();
                }

                modelChangedEnableActions();
                // Recorded commands refer to rows of the previous model, so the history is dropped
                // whenever the model changes.
                undoRedoMan.removeAll();
                openfilenameChanged(finalModel, reMenu);
            }
        });

        // Filters and columns are rebuilt per view after the model swap, because both depend on
        // the new model's keys and locales.
        TableView[] views = getAllViews();

        for(int iCnt = 0; iCnt < views.length; iCnt++)
        {
            final TableView tv = views[iCnt];

            ViewUtil.saveInvokeAndWait(new Runnable()
            {
                public void run()
                {
                    setFilter(tv.getFilter(), tv);
                    tv.initColumns(localesToShow);
                }
            });
        }

        // Deferred with invokeLater and skipped when no model is set or the tree pane was never
        // created. A basename of "/x/msgs" reveals "/x/msgs.properties".
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if(finalModel != null && folderView != null)
                {
                    folderView.forceFileVisible(new File(finalModel.getBasename()+".properties"));
                }
            }
        });
    }

    /**
     * Shows the model's basename in the status bar, or clears it for null. When reMenu is set, it
     * rebuilds the File menu so the recent list matches lastOpened.
     */
    private void openfilenameChanged(ResourceModel model, boolean reMenu)
    {
        if(model != null)
            statusPn.setOpenFile(new File(model.getBasename()));
        else
            statusPn.setOpenFile(null);

        if(reMenu)
        {
            JMenuBar mb = getJMenuBar();
            JMenu menu = mb.getMenu(0);
            menu.removeAll();
            createFileMenu(menu);
        }
    }

    /**
     * Keeps at most 5 recent names, most recent first, without duplicates. With [a,b,c,d,e],
     * opening c gives [c,a,b,d,e]; opening f then gives [f,c,a,b,d], dropping e.
     */
    private void redoLastOpened(ResourceModel model)
    {
        String file = model.getBasename();
        lastOpened.remove(file);
        lastOpened.add(0, file);

        while(lastOpened.size() > 5)
        {
            lastOpened.remove(lastOpened.size() - 1);
        }
    }
    /**
     * The model and lastLocalesShown change at once, and the column for the new locale is added to
     * every view later through invokeLater. The current view comes first, and the loop skips it so
     * it does not get a second column.
     */
    public void addLocale(final Locale loc)
    {
        setChanged(true);
        resModel.addLocale(loc);
        lastLocalesShown.add(loc);

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                view.addDisplayColumn((DefaultTableColumnModel)view.resTb.getColumnModel(),
                        resModel.getLocales(), loc);

                TableView[] views = getAllViews();

                for(int iCnt = 0; iCnt < views.length; iCnt++)
                {
                    if(views[iCnt] == view)continue;

                    views[iCnt].addDisplayColumn((DefaultTableColumnModel)views[iCnt].resTb.
                            getColumnModel(),
                        resModel.getLocales(), loc);
                }
            }
        });
    }

    /**
     * This method deletes a locale in all opened views (TableViews).
     * @param loc the locale to delete
     * @throws UnableToDeleteLocaleException if some error occurs.
     */
    public void deleteLocale(Locale loc)throws UnableToDeleteLocaleException
    {
        // Removes the locale's column from every view first, while the model still lists the
        // locale, so each view can find its index. Only then is the locale removed from the model
        // and each view's data refreshed later. If any view throws, the exception propagates
        // before resModel.removeLocale, and the model keeps the locale.
        TableView[] views = getAllViews();

        for(int iCnt = 0; iCnt < views.length; iCnt++)
        {
            deleteLocaleInternal(loc,views[iCnt]);
        }

        resModel.removeLocale(loc);
        setChanged(true);

        for(int iCnt = 0; iCnt < views.length; iCnt++)
        {
            final TableView tv = views[iCnt];

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    tv.tableModel.fireTableDataChanged();
                }
            });
        }
    }

    /**
     * This method throws an UnableToDeleteLocaleException if error occurs.
     */
    private void deleteLocaleInternal(Locale loc, final TableView view)throws
            UnableToDeleteLocaleException
    {
        // The locale's column has model index idx+2. With locales [fr, de], deleting fr gives idx
        // 0: the column with model index 2 is removed and de's column is renumbered from 3 to 2.
        final int idx = resModel.getLocales().indexOf(loc);

        // The table model is marked unavailable for the duration of the column change, and the
        // finally block restores it even when the change fails.
        view.tableModel.setResModelAvailable(false);

        try
        {
            // Any exception from invokeAndWait, including interruption or a failure inside the
            // runnable, is turned into UnableToDeleteLocaleException by the catch below.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    TableColumn col = null;
                    DefaultTableColumnModel tmodel = (DefaultTableColumnModel)view.resTb.
                            getColumnModel();

                    //Search the table column that represent this locale.
                    for(int iCnt = 0; iCnt < tmodel.getColumnCount() && col==null;iCnt++)
                    {
                        // The search goes by model index, not view position, because the user may
                        // have reordered or hidden columns.
                        if(tmodel.getColumn(iCnt).getModelIndex() == (idx + 2))
                            col = tmodel.getColumn(iCnt);
                    }

                    //Undo deletion not implemented
                    undoRedoMan.removeAll();

                    if(col != null)
                    {
                        final TableColumn column = col;
                        tmodel.removeColumn(column);
                    }

                    // Every column to the right in model terms moves down by one, so the indexes
                    // match the model once the locale is removed from it.
                    for(int iCnt = 0; iCnt < tmodel.getColumnCount();iCnt++)
                    {
                        TableColumn tc = tmodel.getColumn(iCnt);

                        if(tc.getModelIndex() > (idx + 2))
                            tc.setModelIndex(tc.getModelIndex() -1);
                    }
                }
            });
        }
        catch(Exception ex)
        {
            throw new UnableToDeleteLocaleException();
        }
        finally
        {
            view.tableModel.setResModelAvailable(true);
        }
    }

    /**
     * Marks the table model of the current view as disconnected from (or connected to) the
     * resource model.
     * @param value if disconnected or not
     */
    public void setDisconnectedFromModel(boolean value)
    {
        // Affects only the current view's table model; refreshViews reapplies filters on all
        // views.
        view.tableModel.setResModelAvailable(!value);
    }

    /**
     * Reapplies the current filter of every view so that the views refresh their data.
     */
    public void refreshViews()
    {
        // Calls setFilter with each view's own filter. That recomputes the visible rows from the
        // current model, or clears the filter when it has no pattern.
        TableView[] views = getAllViews();

        for(int iCnt = 0; iCnt < views.length; iCnt++)
        {
            setFilter(views[iCnt].getFilter(), views[iCnt]);
        }
    }

    /**
     * Returns the locale of the selected value column, read from its header. It returns null when
     * nothing is selected or when the header value is not a Locale, as on a non-locale column.
     */
    public Locale getSelectedLocale()
    {
        int col = view.resTb.getSelectedColumn();
        if(col < 0)return null;

        Object value = view.resTb.getColumnModel().getColumn(col).getHeaderValue();

        if(value instanceof Locale)return (Locale)value;

        return null;
    }

    /**
     * Does nothing without a model. A selection in the key table takes precedence over one in the
     * value table.
     */
    public void editCell()
    {
        if(resModel == null) return;

        int row = view.keysTb.getSelectedRow();
        int col = view.keysTb.getSelectedColumn();

        if(row >= 0 && col >= 0)
        {
            view.keysTb.editCellAt(row, col);
        }
        else
        {
            row = view.resTb.getSelectedRow();
            col = view.resTb.getSelectedColumn();

            if(row >= 0 && col >= 0)
            {
                view.resTb.editCellAt(row, col);
            }
        }
    }

    /**
     * Copy the data to the clipboard.
     */
    public void copy()
    {
        //Get the data to copy based on the selection
        String[][] copied = (String[][])null;

        // Builds a grid of strings from the selection. When key rows are selected, each row gives
        // its key followed by every value column in view order: 2 rows with 3 value columns give a
        // 2 by 4 grid. Otherwise the grid is the selected value rows by the selected value
        // columns. The grid goes to the system clipboard as a StringGridTransferable.
        int[] rows = view.keysTb.getSelectedRows();
        int[] cols = view.keysTb.getSelectedColumns();

        if(rows != null && rows.length > 0) //Only key table have selection
        {
            rows = view.keysTb.getSelectedRows();

            if(rows != null && rows.length > 0)
            {
                copied = new String[rows.length][view.resTb.getColumnCount()+1];

                for(int iCnt = 0; iCnt < copied.length; iCnt++)
                {
                    copied[iCnt][0] = (String)view.keysTb.getValueAt(rows[iCnt], 0);

                    for(int jCnt = 1; jCnt < copied[iCnt].length; jCnt++)
                    {
                        // jCnt-1 is a view column of resTb, so the copied order follows the
                        // columns as displayed, not the model order.
                        copied[iCnt][jCnt] = (String)view.resTb.getValueAt(rows[iCnt], jCnt-1);
                    }
                }
            }
        }
        else//Only prb table have selection
        {
            rows = view.resTb.getSelectedRows();
            cols = view.resTb.getSelectedColumns();

            copied = new String[rows.length][cols.length];

            for(int iCnt = 0; iCnt < copied.length; iCnt++)
            {
                for(int jCnt = 0; jCnt < copied[iCnt].length; jCnt++)
                {
                    copied[iCnt][jCnt] = (String)view.resTb.getValueAt(rows[iCnt],cols[jCnt]);
                }
            }
        }

        // An empty value-table selection yields a zero-length grid, and then the clipboard is left
        // untouched.
        if(copied != null && copied.length > 0)
        {
            //Copy data to the clipboard
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringGridTransferable(
                    copied),new NullClipboardOwner());
        }
    }

    /**
     * Cut the data to the clipboard.
     */
    public void cut()
    {
        //Copy the data
        copy();

        //Delete the data
        deleteRow();
    }

    /**
     * Paste the data of the clipboard.
     */
    public void paste()
    {
        //Extract the data
        String[][] toPaste = (String[][])null;

        // The grid comes either from the application's own grid flavor or from plain text split on
        // tabs and lines. Any failure while reading is logged and leaves toPaste null, which makes
        // the paste do nothing.
        Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

        if(trans != null)
        {
            try
            {
                if(trans.isDataFlavorSupported(StringGridDataFlavor.STRING_GRID_DF))
                {
                    toPaste = (String[][])(String[][])trans.getTransferData(
                            StringGridDataFlavor.STRING_GRID_DF);
                }
                else if(trans.isDataFlavorSupported(DataFlavor.stringFlavor))
                {
                    toPaste = getStringGridFromText(toPaste, trans);
                }
            }
            catch(Exception ufe)
            {
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                        "Paste operation aborted", ufe);
            }
        }

        // Paste positions use a combined column coordinate: 0 is the key column and c+1 is
        // value-table view column c.
        int selRow = view.keysTb.getSelectedRow();
        int selCol = view.keysTb.getSelectedColumn();

        if(selRow == -1)
        {
            //There are no selection in the key table so the PRB table is selected
            //all the data must be interpreted takin in mind that the first column is
            //hidden and all the model/view separation conditions.
            selRow = view.resTb.getSelectedRow();
            // The +1 turns a value-table view column into the combined coordinate, so selecting
            // view column 0 starts the paste at combined column 1.
            selCol = view.resTb.getSelectedColumn() + 1;
        }

        if(selRow != -1 && selCol != -1 && toPaste != null && toPaste.length > 0)
        {
            //Paste all the data in the clipboard
            ComposedCommand cc = new ComposedCommand();

            // Each clipboard cell is written relative to the start cell. Every change goes into
            // one ComposedCommand, so a single undo reverts the whole paste.
            for (int iCnt = 0; iCnt < toPaste.length; iCnt++)
            {
                for(int jCnt = 0; jCnt < toPaste[iCnt].length; jCnt++)
                {
                    // Cells past the last row, or past the last combined column, are dropped.
                    // Starting on the last row with a three-line clipboard pastes only the first
                    // line.
                    if(((selRow + iCnt) < view.resTb.getRowCount()) &&
                            ((selCol + jCnt) < (view.resTb.getColumnCount()+
                            view.keysTb.getColumnCount())))
                    {
                        // The view row is translated to a model row, because under a filter the
                        // two differ.
                        int realRow = view.tableModel.getModelRowForIndex(selRow + iCnt);

                        // Combined column 0 writes the key through changeKeyInternal, which
                        // records nothing itself; the SetKeyCommand built from the old key is
                        // added to the composite.
                        if((selCol+jCnt) == 0) //Key
                        {
                            String old = (String)view.tableModel.getValueAt(selRow + iCnt,0);
                            changeKeyInternal(realRow, toPaste[iCnt][jCnt]);
                            cc.addCommand(new SetKeyCommand(this, realRow, old));
                        }
                        else //Value
                        {
                            // selCol-1+jCnt goes back to a value-table view column, and its model
                            // index decides whether the target is the default value (1) or a
                            // locale (2 and above).
                            int col = view.resTb.getColumnModel().getColumn(selCol - 1 + jCnt).
                                    getModelIndex();
                            String old = (String)view.tableModel.
                                    getValueAt(selRow + iCnt, col);

                            if(col == 1) //Default value
                            {
                                changeValueInternal(realRow, null,
                                        toPaste[iCnt][jCnt]);

                                cc.addCommand(new SetValueCommand(this, realRow,
                                        null, old));
                            }
                            else if(col < (resModel.getLocales().size()+2)) //Locale
                            {
                                // This guard on the model index keeps only real locale columns;
                                // col-2 is the locale's position in the model's locale list.
                                Command com1 = null;
                                Locale loc = (Locale)resModel.getLocales().get(col-2);

                                // As in changeValue, a blank locale value also clears that
                                // locale's description, and the old description is recorded so
                                // undo restores it.
                                if(toPaste[iCnt][jCnt] == null ||
                                        toPaste[iCnt][jCnt].trim().length() == 0)
                                {
                                    //Delete description
                                    String oldDesc = resModel.getDescription(realRow, loc);

                                    resModel.setDescription(realRow, loc, null);
                                    com1 = new SetDescriptionCommand(this, realRow, loc, oldDesc);
                                }

                                changeValueInternal(realRow,
                                        (Locale)resModel.getLocales().get(col-2),
                                        toPaste[iCnt][jCnt]);

                                cc.addCommand(new SetValueCommand(this, realRow,
                                        loc, old));

                                if(com1 != null)cc.addCommand(com1);
                            }
                        }
                    }
                }
            }

            // When the paste started at the key column, the selection moves to the key of the last
            // pasted row. Starting at row 4 with 3 lines selects row 6.
            if(selCol == 0)
            {
                view.resTb.clearSelection();
                view.keysTb.getSelectionModel().setSelectionInterval(selRow + toPaste.length - 1,
                    selRow + toPaste.length - 1);
                view.keysTb.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
            }

            //Add the command
            undoRedoMan.addCommand(cc);
            setChanged(true);
        }
    }

    /**
     * Each line becomes a row and tabs separate the cells. The tokenizer returns the tabs as
     * tokens, so an empty cell between two tabs is kept. "a\t\tb" gives the tokens a, tab, tab, b
     * and the row ["a","","b"]; "a\t" gives ["a",""]. Rows may differ in length.
     */
    private String[][] getStringGridFromText(String[][] toPaste, Transferable trans)throws
            UnsupportedFlavorException, IOException
    {
        String data = (String)trans.getTransferData(DataFlavor.stringFlavor);

        BufferedReader reader = new BufferedReader(new StringReader(data));

        ArrayList lines = new ArrayList();

        String line = reader.readLine();
        int maxTokens = 0;

        while(line != null)
        {
            StringTokenizer st = new StringTokenizer(line, "\t", true);

            // The capacity hint is the widest row so far, at least 10. Each row starts with one
            // empty cell, which the next non-tab token fills.
            ArrayList values = new ArrayList(Math.max(maxTokens, 10));
            values.add("");

            while(st.hasMoreTokens())
            {
                String token = st.nextToken();

                if("\t".equals(token))
                {
                    values.add("");
                }
                else
                {
                    values.set(values.size()-1, token);
                }
            }

            lines.add(values);

            maxTokens = Math.max(maxTokens, values.size());

            line = reader.readLine();
        }

        toPaste = new String[lines.size()][];

        for(int iCnt = 0; iCnt < toPaste.length; iCnt++)
        {
            ArrayList values = (ArrayList)lines.get(iCnt);
            // The rows are copied into a jagged String[][], which paste reads row by row with each
            // row's own length.
            toPaste[iCnt] = (String[])(String[])values.toArray(new String[values.size()]);
        }

        return toPaste;
    }

    /**
     * The four merge methods share one pattern. Undo history is cleared, the current view is
     * detached from the model, and the changed flag is set before the model operation runs. The
     * view is reattached and every filter reapplied later through invokeLater, and the finally
     * block queues that even when the operation throws.
     */
    public void mergeAddLocales(List locales, final ResourceModel model)
    {
        getUndoRedoManager().removeAll();
        setDisconnectedFromModel(true);
        setChanged(true);

        try
        {
            resModel.includeLocales(locales, model);
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setDisconnectedFromModel(false);
                    refreshViews();
                }
            });
        }
    }

    /**
     * Same pattern as mergeAddLocales, here replacing values of the given rows for one locale with
     * those from the other model.
     */
    public void mergeChangeValues(int[] indexes, final ResourceModel model, Locale locale)
    {
        getUndoRedoManager().removeAll();
        setDisconnectedFromModel(true);
        setChanged(true);

        try
        {
            resModel.changeValues(indexes, model, locale);
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setDisconnectedFromModel(false);
                    refreshViews();
                }
            });
        }
    }

    /**
     * Same pattern as mergeAddLocales, here copying the given keys from the other model, with or
     * without their comments as incComments says.
     */
    public void mergeAddIndexes(int[] indexes, final ResourceModel model,
            boolean incComments)
    {
        getUndoRedoManager().removeAll();
        setDisconnectedFromModel(true);
        setChanged(true);

        try
        {
            resModel.includeKeys(indexes, model, incComments);
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setDisconnectedFromModel(false);
                    refreshViews();
                }
            });
        }
    }

    /**
     * Same pattern as mergeAddLocales, here removing the given keys from the open model.
     */
    public void mergeRemoveIndexes(int[] indexes, boolean incComments)
    {
        getUndoRedoManager().removeAll();
        setDisconnectedFromModel(true);
        setChanged(true);

        try
        {
            resModel.removeKeys(indexes, incComments);
        }
        finally
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setDisconnectedFromModel(false);
                    refreshViews();
                }
            });
        }
    }

    /**
     * A null locale means the default value. The old value is read before the change so the
     * recorded SetValueCommand can restore it. Does nothing without a model.
     */
    public void changeValue(int index, Locale locale, String value)
    {
        if(resModel == null) return;

        setChanged(true);
        String old;

        if(locale == null) old = resModel.getValue(index);
        else old = resModel.getValue(index, locale);

        Command com1 = null;

        // A blank locale value also drops the locale's description. The two inverse commands are
        // then grouped into one ComposedCommand, so one undo step restores both.
        if(locale != null && (value==null || value.trim().length() == 0))
        {
            //Blank locale value: the description is removed too
            String oldDesc = resModel.getDescription(index, locale);

            resModel.setDescription(index, locale, null);
            com1 = new SetDescriptionCommand(this, index, locale, oldDesc);
        }

        changeValueInternal(index, locale, value);

        if(com1 == null)
        {
            undoRedoMan.addCommand(new SetValueCommand(this,index,locale,old));
        }
        else
        {
            ComposedCommand cc = new ComposedCommand();

            cc.addCommand(com1);
            cc.addCommand(new SetValueCommand(this,index,locale,old));
            undoRedoMan.addCommand(cc);
        }
    }

    /**
     * Records the old description before changing it, so undo restores the previous text,
     * including null.
     */
    public void changeDescription(int index, Locale locale, String descr)
    {
        if(resModel == null) return;

        String old = resModel.getDescription(index, locale);
        changeDescriptionInternal(index, locale, descr);
        undoRedoMan.addCommand(new SetDescriptionCommand(this, index, locale, old));
    }

    /**
     * lid is the model column touched: 1 for the default value, or the locale position plus 2.
     * With locales [fr, de], locale de gives lid 3. The update is fired only when the row is
     * visible in the current view (getIndexForModelRow is not -1). The value-table view column
     * with that model index is then found, with cid staying 0 if none matches, and the cell is
     * scrolled to and selected.
     */
    private void changeValueInternal(int index, Locale locale, String value)
    {
        int cid = 0,lid = 0;

        if(locale == null)
        {
            resModel.setValue(index, value);

            int modelIdx = view.tableModel.getIndexForModelRow(index);

            if(modelIdx != -1) view.tableModel.fireTableCellUpdated(modelIdx, 1);

            lid = 1;
        }
        else
        {
            lid = (resModel.getLocales().indexOf(locale) + 2);
            resModel.setValue(index, locale, value);

            int modelIdx = view.tableModel.getIndexForModelRow(index);

            if(modelIdx != -1) view.tableModel.fireTableCellUpdated(modelIdx,
                    resModel.getLocales().indexOf(locale) + 2);
        }
        //Search the column identif
        for(int iCnt = 0; iCnt < view.resTb.getColumnModel().getColumnCount(); iCnt++)
        {
            if(view.resTb.getColumnModel().getColumn(iCnt).getModelIndex() == lid)
            {
                cid = iCnt;
                break;
            }
        }

        int modelIdx = view.tableModel.getIndexForModelRow(index);

        if(modelIdx != -1)
        {
            view.resTb.scrollRectToVisible(view.resTb.getCellRect(modelIdx, cid, true));
            view.resTb.getSelectionModel().setSelectionInterval(modelIdx, modelIdx);
            view.resTb.getColumnModel().getSelectionModel().setSelectionInterval(cid, cid);
        }
    }

    /**
     * Same steps as changeValueInternal for a locale description: the model is updated, the cell
     * at model column lid is refreshed, and the matching view column is scrolled to and selected.
     */
    private void changeDescriptionInternal(int index, Locale locale, String value)
    {
        int cid = 0,lid = 0;

        lid = (resModel.getLocales().indexOf(locale) + 2);

        resModel.setDescription(index, locale, value);

        int tabIdx = view.tableModel.getIndexForModelRow(index);
        view.tableModel.fireTableCellUpdated(tabIdx, lid);

        for(int iCnt = 0; iCnt < view.resTb.getColumnModel().getColumnCount(); iCnt++)
        {
            if(view.resTb.getColumnModel().getColumn(iCnt).getModelIndex() == lid)
            {
                cid = iCnt;
                break;
            }
        }

        view.resTb.scrollRectToVisible(view.resTb.getCellRect(tabIdx, cid, true));
        view.resTb.getSelectionModel().setSelectionInterval(tabIdx, tabIdx);
        view.resTb.getColumnModel().getSelectionModel().setSelectionInterval(cid, cid);
    }

    /**
     * Stores the old key before the change so the SetKeyCommand can restore it. Does nothing
     * without a model.
     */
    public void changeKey(int index, String key)
    {
        if(resModel == null) return;

        setChanged(true);

        String old = resModel.getKey(index);
        changeKeyInternal(index, key);
        undoRedoMan.addCommand(new SetKeyCommand(this,index,old));
    }

    /**
     * Updates the key and, if the row is visible in the current view, refreshes and selects its
     * key cell.
     */
    private void changeKeyInternal(int index, String key)
    {
        resModel.setKey(index, key);

        int modelIdx = view.tableModel.getIndexForModelRow(index);

        if(modelIdx != -1)
        {
            view.tableModel.fireTableCellUpdated(modelIdx, 0);
            view.keysTb.scrollRectToVisible(view.resTb.getCellRect(modelIdx, 0, true));
            view.keysTb.getSelectionModel().setSelectionInterval(modelIdx, modelIdx);
            view.keysTb.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Acts only while a value cell is being edited. It inserts into that cell's text component and
     * returns focus to it so typing can continue.
     */
    public void insertChar(String aChar)
    {
        if(view.resTb.isEditing())
        {
            JTextComponent editor = getFindEditorComponent(view.resTb);

            if(editor != null)
            {
                insertChar(aChar, editor);
                editor.requestFocus();
            }
        }
    }

    /**
     * Replaces a non-empty selection. Otherwise it inserts at the caret and moves the caret past
     * the insertion: caret 3 with "xy" leaves the caret at 5.
     */
    public void insertChar(String aChar, JTextComponent comp)
    {
        String selec = comp.getSelectedText();

        if(selec != null && selec.length() > 0)
        {
            comp.replaceSelection(aChar);
        }
        else
        {
            int pos = comp.getCaretPosition();

            try
            {
                comp.getDocument().insertString(pos, aChar, null);
            }
            catch(BadLocationException ble)
            {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                        "Unable to insert String", ble);
            }

            comp.setCaretPosition(pos + aChar.length());
        }
    }

    public void insertRow(int ini, int num)
    {
        insertKey(ini,num);
    }

    /**
     * Takes the selected row from the key table, or else from the value table, and maps it to a
     * model row; isNext inserts after it. With no selection it appends at resModel.size(). Returns
     * the model index used.
     */
    public int insertRow(boolean isNext)
    {
        int sel = view.keysTb.getSelectedRow();

        if(sel == -1) sel = view.resTb.getSelectedRow();

        if(sel == -1) sel = resModel.size(); //We add to the end
        else
        {
            sel = view.tableModel.getModelRowForIndex(sel);

            if(isNext) ++sel;
        }

        insertKey(sel,1);

        return sel;
    }

    /**
     * Inserts one empty key per iteration at ini+iCnt, so 3 rows at 5 fill model rows 5, 6 and 7.
     * Every view is told about each insertion, and only the current view selects and scrolls to
     * the new row. One DeleteKeyCommand covering the whole block is recorded as the inverse.
     */
    private void insertKey(int ini,int num)
    {
        for(int iCnt = 0; iCnt < num; iCnt++)
        {
            final int toSelect = ini+iCnt;

            ViewUtil.saveInvokeAndWait(new Runnable()
            {
                public void run()
                {
                    resModel.insertKey(toSelect, "");
                    PRManFrame.this.setChanged(true);
                }
            });

            TableView[] views = getAllViews();

            for(int jCnt = 0; jCnt < views.length; jCnt++)
            {
                final TableView tv = views[jCnt];

                ViewUtil.saveInvokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        tv.tableModel.rowInserted(toSelect);

                        if(tv == PRManFrame.this.view)
                        {
                            int idx = tv.tableModel.getIndexForModelRow(toSelect);

                            tv.keysTb.getSelectionModel().setSelectionInterval(idx, idx);
                            tv.keysTb.scrollRectToVisible(PRManFrame.this.view.keysTb.getCellRect(
                                    idx, 0, true));
                        }
                    }
                });
            }
        }

        undoRedoMan.addCommand(new DeleteKeyCommand(this,ini,num));
    }

    /**
     * Deletes num model rows starting at ini, recording one undo command for the block.
     */
    public void deleteRow(int ini, int num)
    {
        deleteKey(ini,num);
    }

    /**
     * With key rows selected, it deletes rows; otherwise it blanks the selected value cells. Both
     * branches set the changed flag.
     */
    public void deleteRow()
    {
        int[] sel = view.keysTb.getSelectedRows();
        Arrays.sort(sel);

        if(sel.length != 0)
        {
            if(!view.tableModel.isFilterSet())
            {
                // Without a filter, view rows equal model rows, and a block of sel.length rows is
                // deleted from the lowest selected index: selection {2,3,4} deletes model rows 2
                // to 4.
                deleteKey(sel[0],sel.length);
            }
            else
            {
                ComposedCommand mc = new ComposedCommand();
                // Under a filter, the view rows are mapped to model rows, sorted, and deleted from
                // highest to lowest so each removal leaves the lower indexes still to delete
                // unchanged. Each step's command is put at the front of the composite, so its
                // order is ascending.
                int[] realSel = view.tableModel.getModelRowForIndex(sel);
                Arrays.sort(realSel);

                for(int iCnt = realSel.length -1; iCnt >= 0; iCnt--)
                {
                    mc.addCommand(0,deleteKeyInternal(realSel[iCnt],1));
                }

                undoRedoMan.addCommand(mc);
            }

            setChanged(true);
        }
        else//Delete the selection in the prb table
        {
            // The value-table branch blanks each selected cell. A locale cell also loses its
            // description, and both old values are recorded, the whole selection forming one undo
            // step.
            int[] tableSel = view.resTb.getSelectedRows();
            sel = view.tableModel.getModelRowForIndex(tableSel);

            if(sel.length > 0)//Delete selected values
            {
                ComposedCommand mc = new ComposedCommand();

                int[] cols = view.resTb.getSelectedColumns();

                for(int iCnt = 0; iCnt < sel.length; iCnt++)
                {
                    for(int jCnt = 0; jCnt < cols.length; jCnt++)
                    {
                        int col = view.resTb.getColumnModel().getColumn(cols[jCnt]).getModelIndex();
                        String old = (String)view.tableModel.getValueAt(tableSel[iCnt], col);

                        //Delete the value
                        if(col == 1) //Default
                        {
                            resModel.setValue(sel[iCnt],"");
                            mc.addCommand(new SetValueCommand(this,sel[iCnt],null,old));
                        }
                        else //Locale
                        {
                            Locale locale = (Locale)resModel.getLocales().get(col-2);

                            resModel.setValue(sel[iCnt],locale,"");
                            String oldDesc = resModel.getDescription(sel[iCnt], locale);
                            resModel.setDescription(sel[iCnt], locale, null);
                            mc.addCommand(new SetDescriptionCommand(this, sel[iCnt], locale, oldDesc));
                            mc.addCommand(new SetValueCommand(this,sel[iCnt],locale,old));
                        }

                        // tableSel holds view rows and sel model rows, so the update is fired on
                        // the view row and the model is written on the model row.
                        view.tableModel.fireTableCellUpdated(tableSel[iCnt], col);
                    }
                }

                undoRedoMan.addCommand(mc);
            }

            setChanged(true);
        }
    }

    /**
     * Saves the key, default value and each locale value of rows ini to ini+num-1 as setter
     * commands, then removes row ini num times, because each removal shifts the next row into ini.
     * Every view is told about each removal. The returned composite begins with an
     * InsertKeyCommand, so undo recreates the rows and then refills them.
     */
    private Command deleteKeyInternal(final int ini,int num)
    {
        final TableView[] views = getAllViews();
        final ArrayList commands = new ArrayList();

        //Copy old data
        for(int iCnt = ini; iCnt < (ini+num); iCnt++)
        {
            commands.add(new SetKeyCommand(PRManFrame.this,iCnt,resModel.getKey(iCnt)));
            commands.add(new SetValueCommand(PRManFrame.this,iCnt,null,resModel.getValue(iCnt)));

            ListIterator it = resModel.getLocales().listIterator();

            while(it.hasNext())
            {
                Locale loc = (Locale)it.next();
                commands.add(new SetValueCommand(PRManFrame.this,iCnt,loc,resModel.getValue(
                        iCnt, loc)));
            }
        }

        int modelIdx = -1;

        //Delete key
        for(int iCnt=0; iCnt < num; iCnt++)
        {
            // The view row of ini is taken just before the last removal. After the deletion the
            // anchor goes there, clamped to the last row: deleting the last 2 of 10 rows from row
            // 8 gives min(8, 7) = 7.
            if(iCnt == (num-1)) modelIdx =view.tableModel.getIndexForModelRow(ini);

            ViewUtil.saveInvokeAndWait(new Runnable()
            {
                public void run()
                {
                    resModel.removeKey(ini);

                    for(int jCnt = 0;jCnt < views.length; jCnt++)
                    {
                        TableView tv = views[jCnt];

                        tv.tableModel.rowRemoved(ini);
                    }
                }
            });
        }

        ComposedCommand mc = new ComposedCommand();

        mc.addCommand(new InsertKeyCommand(PRManFrame.this,ini,num));

        for(int iCnt = 0; iCnt < commands.size(); iCnt++)
        {
            mc.addCommand((Command)commands.get(iCnt));
        }

        if(modelIdx >= 0)
        {
            int row = Math.min(modelIdx,view.keysTb.getRowCount()-1);

            view.keysTb.scrollRectToVisible(view.keysTb.getCellRect(row,0,true));
            view.keysTb.getSelectionModel().setAnchorSelectionIndex(row);
            view.keysTb.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);
        }

        return mc;
    }

    /**
     * Deletes and records in one step, for callers that do not build a larger composite.
     */
    private void deleteKey(int ini,int num)
    {
        undoRedoMan.addCommand(deleteKeyInternal(ini,num));
    }

    public Action getAction(String id)
    {
        return toolMan.getActionMap().get(id);
    }

    /**
     * Clears the find highlights from whichever of the two tables has an active editor.
     */
    public void removeHighlights()
    {
        JTextComponent editor = getFindEditorComponent(view.keysTb);

        if(editor != null)
        {
            editor.getHighlighter().removeAllHighlights();
        }

        editor = getFindEditorComponent(view.resTb);

        if(editor != null)
        {
            editor.getHighlighter().removeAllHighlights();
        }
    }

    /**
     * Replaces the selected text of the active editor; when the key table has a selected row, it
     * takes precedence over the value table.
     */
    public void replace(String value)
    {
        if(view.keysTb.getSelectedRow() >= 0)
        {
            JTextComponent editor = getFindEditorComponent(view.keysTb);

            if(editor != null)
            {
                editor.replaceSelection(value);
            }
        }
        else if(view.resTb.getSelectedRow() >= 0)
        {
            JTextComponent editor = getFindEditorComponent(view.resTb);

            if(editor != null)
            {
                editor.replaceSelection(value);
            }
        }
    }

    /**
     * Returns the text component of the table's current editor, or null when the table is not
     * editing. A viewport around the editor is unwrapped to its view. For the key table, the
     * component comes from its KeyCellEditor.
     */
    private JTextComponent getFindEditorComponent(JTable tab)
    {
        Object obj = tab.getEditorComponent();

        if(obj instanceof JViewport)
            obj = ((JViewport)obj).getView();
        else if(tab == view.keysTb && obj != null)
            obj = ((KeyCellEditor)view.keysTb.getCellEditor()).getComponent();

        return (JTextComponent)obj;
    }

    /**
     * Searches forward from the selected cell and caret, row by row, through the key column
     * (combined column 0) and the value columns (1 to n). On a hit it selects, scrolls, starts
     * editing, highlights the match and returns true. It does not wrap, so it returns false at the
     * end. restrictToDefault is set for the duration and cleared in finally.
     */
    public boolean find(FindData fdata)
    {
        try
        {
            cellEditConfMan.setRestrictToDefault(true);

            String findStr = null;
            Pattern pattern = null;

            if(!fdata.isRegExpr())
            {
                findStr = fdata.getFindStr();

                // For a plain search without case matching, both the search string and each cell
                // value are lower-cased, so "Save" finds "SAVE". A regular expression uses the
                // CASE_INSENSITIVE flag instead.
                if(!fdata.isMatchCase()) findStr = findStr.toLowerCase();
            }
            else
            {
                pattern = Pattern.compile(fdata.getFindStr(), fdata.isMatchCase() ? 0
                    :Pattern.CASE_INSENSITIVE);
            }

            int row = 0;
            int col = 0;
            int pos = 0;

            if(view.keysTb.getSelectedRow()>=0) //Start from the key table
            {
                row = view.keysTb.getSelectedRow();

                JTextComponent editor = getFindEditorComponent(view.keysTb);

                if(editor != null)
                    pos = editor.getCaretPosition();

                TableCellEditor ce = view.keysTb.getCellEditor();

                // Stopping the edit commits the typed text before the scan reads the table values.
                // It also lets editCellAt open a fresh editor at the hit.
                if(ce != null) ce.stopCellEditing();
            }
            else if(view.resTb.getSelectedRow()>=0) //Start from the prb table
            {
                row = view.resTb.getSelectedRow();
                // As in paste, +1 places value-table view columns after the key column in the
                // search's combined coordinate.
                col = view.resTb.getSelectedColumn()+1;

                JTextComponent editor = getFindEditorComponent(view.resTb);

                if(editor != null)
                    pos = editor.getCaretPosition();

                TableCellEditor ce = view.resTb.getCellEditor();
                if(ce != null) ce.stopCellEditing();
            }

            for(; row < view.keysTb.getRowCount();row++)
            {
                for(; col < (view.resTb.getColumnCount() + 1); col++)
                {
                    if(col == 0)//Key table
                    {
                        // When only values are searched, the key column is skipped but the scan
                        // still moves through that row's values.
                        if(fdata.isSearchInValues()) continue;

                        String value = (String)view.keysTb.getValueAt(row, col);
                        int idx = 0;
                        String tohighlight = findStr;

                        if(value != null)
                        {
                            if(!fdata.isRegExpr())
                            {
                                if(!fdata.isMatchCase())value = value.toLowerCase();

                                // The search starts at pos, which the previous hit left at the end
                                // of its selection. In "abab", finding "ab" selects 0 to 2, and
                                // the next find starts at 2 and stops at the second "ab".
                                idx = value.indexOf(findStr, pos);
                            }
                            else
                            {
                                Matcher matcher = pattern.matcher(value);
                                // For a regular expression, the matched text itself is
                                // highlighted, because its length differs from the pattern's
                                // length.
                                idx = matcher.find(pos) ? matcher.start() : -1;

                                if(idx >= 0)tohighlight = matcher.group();
                            }
                        }

                        if(value!=null && idx >= 0)
                        {
                            view.keysTb.getSelectionModel().setSelectionInterval(row, row);
                            view.keysTb.getColumnModel().getSelectionModel().setSelectionInterval(
                                    col, col);
                            view.keysTb.scrollRectToVisible(view.keysTb.getCellRect(row, col, true));
                            view.keysTb.editCellAt(row, col);

                            JTextComponent editor = getFindEditorComponent(view.keysTb);

                            if(editor != null)
                            {
                                hightlightText(tohighlight, idx, editor);
                            }

                            return true;
                        }
                    }
                    else //Prb table
                    {
                        String value = (String)view.resTb.getValueAt(row, col - 1);

                        // When special-character display is on and the row's key meets the
                        // converter's criteria, the value is converted back with reverseConvert
                        // before it is searched.
                        if(value != null && htmlConvManager.isShowSpecialChars() &&
                            htmlConvManager.matchesCriteria((String)view.keysTb.getValueAt(
                                    row, 0)))
                        {
                            value = htmlConvManager.reverseConvert(value);
                        }

                        int idx = 0;
                        String tohighlight = findStr;

                        if(value != null)
                        {
                            if(!fdata.isRegExpr())
                            {
                                if(!fdata.isMatchCase())value = value.toLowerCase();

                                idx = value.indexOf(findStr, pos);
                            }
                            else
                            {
                                Matcher matcher = pattern.matcher(value);
                                idx = matcher.find(pos) ? matcher.start() : -1;

                                if(idx >= 0)tohighlight = matcher.group();
                            }
                        }

                        if(value != null && idx >= 0)
                        {
                            view.resTb.getSelectionModel().setSelectionInterval(row, row);
                            view.resTb.getColumnModel().getSelectionModel().setSelectionInterval(
                                    (col-1), (col-1));
                            view.resTb.scrollRectToVisible(view.resTb.getCellRect(row, (col - 1),
                                    true));
                            view.resTb.editCellAt(row, col - 1);

                            JTextComponent editor = getFindEditorComponent(view.resTb);

                            if(editor != null)
                            {
                                hightlightText(tohighlight, idx, editor);
                            }

                            return true;
                        }
                    }

                    // The caret offset applies only to the starting cell; every later cell is
                    // searched from its beginning.
                    pos = 0;
                }
                // Each new row starts again from combined column 0, the key column.
                col = 0;
            }

            return false;
        }
        finally
        {
            cellEditConfMan.setRestrictToDefault(false);
        }
    }

    /**
     * Focuses the editor, replaces any old highlight with one in the selection colour, then
     * selects the same range, so the caret ends after the match for the next find. Highlight
     * errors are printed and the selection is still made.
     */
    private void hightlightText(String pattern, int idx, JTextComponent editor)
    {
        editor.requestFocusInWindow();
        editor.getHighlighter().removeAllHighlights();

        try
        {
            editor.getHighlighter().addHighlight(idx, idx+pattern.length(),
                    new DefaultHighlighter.DefaultHighlightPainter(
                    editor.getSelectionColor()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        editor.select(idx, idx+pattern.length());
    }

    /**
     * Lists the locales of the current view's value columns in display order. Model indexes above
     * 1 map to locale index minus 2, and the default column is skipped. Without a model the list
     * is empty.
     */
    public List getVisibleLocales()
    {
        ArrayList toReturn = new ArrayList();

        if(resModel != null)
        {
            List locales = resModel.getLocales();
            TableColumnModel tbModel = view.resTb.getColumnModel();

            for(int iCnt=0; iCnt < tbModel.getColumnCount(); iCnt++)
            {
                TableColumn tc = tbModel.getColumn(iCnt);
                int mIdx = tc.getModelIndex();

                if(mIdx > 1)toReturn.add(locales.get(tc.getModelIndex() - 2));
            }
        }

        return toReturn;
    }

    /**
     * Rebuilds the columns of every view to show the given locales, the current view first, then
     * remembers the list for later sessions.
     */
    public void setVisibleLocales(final List localesToShow)
    {
        ViewUtil.saveInvokeAndWait(new Runnable()
        {
            public void run()
            {
                view.initColumns(localesToShow);

                TableView[] views = getAllViews();

                for(int iCnt = 0; iCnt < views.length; iCnt++)
                {
                    if(views[iCnt] == view) continue;

                    views[iCnt].initColumns(localesToShow);
                }
            }
        });

        lastLocalesShown.clear();

        if(localesToShow != null)lastLocalesShown.addAll(localesToShow);
    }

    /**
     * Reads the component tree: the lone view, or the selected tab of the tabbed pane.
     */
    public TableView getCurrentView()
    {
        Component comp = viewHolderPn.getComponent(0);

        if(comp instanceof TableView) return (TableView)comp;
        else
        {
            JTabbedPane pane = (JTabbedPane)comp;

            return (TableView)pane.getSelectedComponent();
        }
    }

    /**
     * Returns the views in tab order, or a one-element array when no tabbed pane exists.
     */
    private TableView[] getAllViews()
    {
        TableView[] views;
        Component comp = viewHolderPn.getComponent(0);

        if(comp instanceof TableView)
        {
            views = new TableView[1];
            views[0] = (TableView)comp;
        }
        else
        {
            JTabbedPane pane = (JTabbedPane)comp;

            views = new TableView[pane.getTabCount()];

            for(int iCnt = 0; iCnt < views.length; iCnt++)
            {
                views[iCnt] = (TableView)pane.getComponentAt(iCnt);
            }
        }

        return views;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public ToolBarManager getToolbarManager()
    {
        return toolMan;
    }

    /**
     * Writes with the application's newline setting. Clears the changed flag only after save
     * returns, so a failed save leaves it set, and re-arms the external-change check.
     */
    public void save()throws java.io.IOException
    {
        resModel.save(Languish.getAppConf().isSaveNewLineCharacters());
        setChanged(false);
        eventHandler.fileModifiedChecked = false;
    }

    /**
     * Does nothing without a model. Otherwise it points the model at the new basename, saves it,
     * moves the name to the front of the recent list, clears the undo history, and updates the
     * status bar and the File menu.
     */
    public void saveAs(final String basename)throws java.io.IOException
    {
        eventHandler.fileModifiedChecked = false;

        if(resModel == null) return;

        resModel.setBasename(basename);
        save();
        redoLastOpened(resModel);

        ViewUtil.saveInvokeAndWait(new Runnable()
        {
            public void run()
            {
                undoRedoMan.removeAll();
                openfilenameChanged(resModel, true);
            }
        });
    }

    /**
     * Removes the filter of the current view only.
     */
    public void unsetFilter()
    {
        unsetFilter(view);
    }

    /**
     * Clears both the view's stored filter and its table model's index list.
     */
    private void unsetFilter(final TableView tv)
    {
        ViewUtil.saveInvokeAndWait(new Runnable()
        {
            public void run()
            {
                tv.setFilter(null);
                tv.tableModel.setFilterIndexes(null);
            }
        });
    }

    public StatusBar getStatusBar()
    {
        return statusPn;
    }

    public void setFilter(Filter filter)
    {
        setFilter(filter, view);
    }

    /**
     * Applies the filter to the given view, or removes the view's filter if it has no pattern.
     * @param filter the new filter
     */
    private void setFilter(final Filter filter, final TableView tv)
    {
        // Builds the list of model rows kept. A row stays if its key matches the filter. With
        // onlyEmptyCells it also needs a blank default value or a blank value in a visible locale:
        // key "a.b" with default "x" and visible fr "" is kept. A null filter or a null pattern
        // removes the filter instead.
        if(filter != null && filter.getPattern() != null)
        {
            final java.util.ArrayList elems = new java.util.ArrayList();

            if(resModel != null)
            {
                Locale[] locales = (Locale[])(Locale[])getVisibleLocales().toArray(
                        new Locale[getVisibleLocales().size()]);
                int size = resModel.size();

                for(int iCnt = 0; iCnt < size; iCnt++)
                {
                    boolean filtered = !filter.matches(resModel.getKey(iCnt));

                    if(!filtered && filter.isOnlyEmptyCells())
                    {
                        boolean hasEmptyCell = (resModel.getValue(iCnt)==null ||
                            resModel.getValue(iCnt).trim().length() == 0);

                        // The scan stops at the first empty locale value, since one empty cell is
                        // enough to keep the row.
                        for(int jCnt=0; !hasEmptyCell && jCnt<locales.length;)
                        {
                            String str = resModel.getValue(iCnt, locales[jCnt]);

                            hasEmptyCell = ((str==null) || (str.trim().length()==0));
                            ++jCnt;
                        }

                        filtered = !hasEmptyCell;
                    }

                    if(!filtered)elems.add(new Integer(iCnt));
                }
            }

            // The index list is built before the table model is touched. Editing is cancelled
            // before it is swapped, because the edited row may no longer be present.
            ViewUtil.saveInvokeAndWait(new Runnable()
            {
                public void run()
                {
                    tv.cancelEditing();
                    tv.setFilter(filter);
                    tv.tableModel.setFilterIndexes(elems);
                }
            });
        }
        else
        {
            unsetFilter(tv);
        }
    }

    public Font getSampleFont()
    {
        return sampleLb.getFont();
    }

    public void setSampleFont(Font font)
    {
        sampleLb.setFont(font);
    }

    public Color getSampleForeground()
    {
        return sampleLb.getForeground();
    }

    public void setSampleForeground(Color col)
    {
        sampleLb.setForeground(col);
    }

    public Color getSampleBackground()
    {
        return sampleLb.getBackground();
    }

    public void setSampleBackground(Color col)
    {
        sampleLb.setBackground(col);
    }

    /**
     * The Save action is enabled exactly when there are unsaved changes, and the status bar shows
     * the same flag.
     */
    public void setChanged(boolean value)
    {
        changed = value;
        statusPn.setChanged(value);
        toolMan.getActionMap().get("action.save").setEnabled(changed);
    }

    /**
     * Enables every action whose id is not on this list only while a model is loaded, and disables
     * it otherwise. Ids starting with "action.insertChar." are skipped, and setICActionsEnabled
     * handles those. Undo, redo and save are then turned off, since a freshly set model has no
     * history and no changes.
     */
    private void modelChangedEnableActions()
    {
        Object[] keys = toolMan.getActionMap().allKeys();

        for (int iCnt = 0; iCnt < keys.length; iCnt++)
        {
            if(     !("action.open".equals(keys[iCnt])) &&
                    !("action.new".equals(keys[iCnt])) &&
                    !("action.changeSampleFont".equals(keys[iCnt])) &&
                    !("action.exit".equals(keys[iCnt])) &&
                    !(((String)keys[iCnt]).startsWith("action.insertChar.")) &&
                    !("action.defaultSampleFont".equals(keys[iCnt])) &&
                    !("action.about".equals(keys[iCnt])) &&
                    !("action.homePage".equals(keys[iCnt])) &&
                    !("action.help".equals(keys[iCnt])) &&
                    !("action.filterMng".equals(keys[iCnt])) &&
                    !("action.checkUpdate".equals(keys[iCnt])) &&
                    !("action.preferences".equals(keys[iCnt])) &&
                    !("action.renameView".equals(keys[iCnt])) &&
                    !("action.closeView".equals(keys[iCnt])) &&
                    !("action.newView".equals(keys[iCnt])) &&
                    !("action.setDescriptionPaneVisible".equals(keys[iCnt])) &&
                    !("action.setSamplePaneVisible".equals(keys[iCnt])) &&
                    !("action.insCharMng".equals(keys[iCnt])) &&
                    !("action.showFileTree".equals(keys[iCnt])))
            {
                toolMan.getActionMap().get(keys[iCnt]).setEnabled(resModel != null);
            }
        }

        //Disabled initially
        toolMan.getActionMap().get("action.undo").setEnabled(false);
        toolMan.getActionMap().get("action.redo").setEnabled(false);
        toolMan.getActionMap().get("action.save").setEnabled(false);
    }

    /**
     * The first view goes straight into the holder. The second replaces it with a tabbed pane
     * holding both views, with borders, the close button, the tab listener, the title editor and a
     * popup. Later views become tabs. The new tab is selected in both tabbed cases.
     */
    private void addView(TableView newView)
    {
        if(viewHolderPn.getComponentCount() == 0)
        {
            viewHolderPn.add(newView, BorderLayout.CENTER);
        }
        else if(viewHolderPn.getComponent(0) instanceof JTabbedPane)
        {
            JTabbedPane pane = (JTabbedPane)viewHolderPn.getComponent(0);

            newView.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 0));
            pane.addTab(newView.getTitle(), newView);
            pane.setSelectedComponent(newView);
        }
        else
        {
            JTabbedPane pane = new JTabbedPane();

            pane.setUI(new MyTabUI());

            pane.setBorder(BorderFactory.createEmptyBorder(0,0,0,11));

            tabCloseBt.register(pane);

            TableView tv = (TableView)viewHolderPn.getComponent(0);
            tv.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 0));
            newView.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 0));
            pane.addTab(tv.getTitle(), tv);
            pane.addTab(newView.getTitle(), newView);

            viewHolderPn.add(pane, BorderLayout.CENTER);

            // The listener is created once and shared by every tabbed pane this method builds.
            if(tabSelListener == null)tabSelListener = new TabSelectionChangeListener();

            pane.addChangeListener(tabSelListener);
            // Selecting after the listener is added lets the listener make the new view current.
            pane.setSelectedIndex(1);

            //Reg in the tab change listener
            tpml.register(pane);

            pane.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    popup(e);
                }

                public void mousePressed(MouseEvent e)
                {
                    popup(e);
                }

                public void mouseReleased(MouseEvent e)
                {
                    popup(e);
                }

                // The popup check runs on click, press and release, because platforms differ in
                // which mouse event is the popup trigger. It shows the menu only over a tab.
                private boolean popup(MouseEvent e)
                {
                    boolean toReturn = e.isPopupTrigger();

                    if(toReturn)
                    {
                        JTabbedPane pane = (JTabbedPane)e.getSource();
                        int idx = pane.indexAtLocation(e.getX(), e.getY());

                        if(idx != -1)
                            showPopupMenu(pane, idx, e.getX(), e.getY());
                    }

                    return toReturn;
                }
            });
        }
    }

    /**
     * Offers rename, close and close-others actions for the tab at idx, shown at the mouse
     * position.
     */
    private void showPopupMenu(JTabbedPane pane, int idx, int x, int y)
    {
        puMenu.removeAll();
        puMenu.add(new RenameTabAction(pane, idx));
        puMenu.add(new CloseTabAction(pane, idx));
        puMenu.add(new CloseOtherTabsAction(pane, idx));
        puMenu.show(pane, x, y);
    }

    /**
     * Only meaningful with two or more views, where the holder contains a tabbed pane.
     */
    public void renameView()
    {
        if(getAllViews().length > 1)
        {
            JTabbedPane pane = (JTabbedPane)viewHolderPn.getComponent(0);
            tpml.editTitleAt(pane, pane.getSelectedIndex());
        }
    }

    /**
     * Closes the selected tab; with one view nothing happens.
     */
    public void closeView()
    {
        if(getAllViews().length > 1)
        {
            JTabbedPane pane = (JTabbedPane)viewHolderPn.getComponent(0);
            closeView(pane, pane.getSelectedIndex());
        }
    }

    private void closeView(JTabbedPane pane, int index)
    {
        // The previous current view is kept so the new one can be told which view it replaces.
        TableView current = view;

        // The listener is removed while the tab goes, so it does not react to the selection
        // change. The current view is then set directly from the new selection.
        pane.removeChangeListener(tabSelListener);
        pane.removeTabAt(index);
        //Reg in the tab change listener
        pane.addChangeListener(tabSelListener);

        view = (TableView)pane.getSelectedComponent();

        // With one tab left, the tabbed pane is dismantled and the remaining view goes back into
        // the holder without a border.
        if(pane.getTabCount() < 2)
        {
            if(tabCloseBt.getRegisteredPane() != null) tabCloseBt.unregister();

            viewHolderPn.removeAll();

            TableView tv = (TableView)pane.getComponentAt(0);
            viewHolderPn.add(view, BorderLayout.CENTER);
            tv.setBorder(null);
        }

        if(current != view) view.selected(current);
    }

    /**
     * The new view copies the locales shown by the previous current view, applied later through
     * invokeLater. With tabs, the title editor opens on the new last tab. The new view then
     * becomes current.
     */
    public void createView()
    {
        final TableView newView = new TableView(this, "TableView");
        newView.initActions();

        List loc = null;

        if(view != null)
        {
            loc = view.getDisplayedLocales();
        }

        addView(newView);

        if(loc != null)
        {
            final List finalLoc = loc;

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    newView.initColumns(finalLoc);
                }
            });
        }

        if(viewHolderPn.getComponent(0) instanceof JTabbedPane)
        {
            final JTabbedPane pane = (JTabbedPane)viewHolderPn.getComponent(0);

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    tpml.editTitleAt(pane, pane.getTabCount()-1);
                }
            });
        }

        view = newView;
    }

    /**
     * Maps a view row to a model row before asking the model.
     */
    public boolean isDescriptionRow(int row)
    {
        return isDescriptionResourceRow(view.tableModel.getModelRowForIndex(row));
    }

    /**
     * Returns false while the table model is disconnected, so callers do not query the model
     * mid-change.
     */
    public boolean isDescriptionResourceRow(int row)
    {
        if(!view.tableModel.isResModelAvailable()) return false;

        return resModel != null && resModel.isDescriptionKey(row);
    }


    public boolean isDescriptionPaneVisible()
    {
        return descrPane.isVisible();
    }

    public void setDescriptionPaneVisible(boolean value)
    {
        descrPane.setVisible(value);
    }

    public boolean isSamplePaneVisible()
    {
        return sampleBox.isVisible();
    }

    public void setSamplePaneVisible(boolean value)
    {
        sampleBox.setVisible(value);
    }

    /**
     * Builds the layout and wiring. initActions must follow the creation of fontBt and defaultsBt,
     * because it binds actions to them. computeToolBar and computeMenuBar come last, because they
     * read the filled action map.
     */
    private void initComponent()
    {
        // Enables component events so processComponentEvent receives resize events.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

        // Closing is routed through MyEventHandler.windowClosing to the exit action, which decides
        // whether the window closes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // The tab close button closes that tab. Its menu button opens the tab popup under the tab,
        // 16 pixels left of its right edge.
        tabCloseBt = new TabbedPaneCloseButton()
        {
            protected void closeRequested(JTabbedPane pane, int idx)
            {
                (new CloseTabAction(pane, idx)).actionPerformed(null);
            }

            protected void menuRequested(JTabbedPane pane, int idx)
            {
                Rectangle rect = pane.getBoundsAt(idx);

                showPopupMenu(pane, idx, (rect.x+rect.width)-16, (rect.y+rect.height));
            }
        };

        centerPn = new JPanel(new BorderLayout());
        viewHolderPn = new JPanel(new BorderLayout());

        centerPn.add(viewHolderPn, BorderLayout.CENTER);

        sampleBox = Box.createHorizontalBox();

        sampleLb = new JLabel(" ");
        sampleLb.setOpaque(true);
        // The sample's preferred height is capped at the content height minus 300, and never below
        // 0. Content 700 and preferred 450 give 400; content 250 gives 0.
        JScrollPane sampleScroll = new JScrollPane(sampleLb)
        {
            public Dimension getPreferredSize()
            {
                Dimension toReturn = super.getPreferredSize();

                //Limit height
                toReturn.height = Math.max(0,Math.min(toReturn.height,
                        getContentPane().getSize().height - 300));

                return toReturn;
            }
        };
        sampleScroll.setBorder(null);

        fontBt = new JButton();
        defaultsBt = new JButton();

        sampleBox.add(sampleScroll);
        sampleBox.add(Box.createHorizontalGlue());

        JPanel sampleBtPn = new JPanel(new BorderLayout());
        JPanel sampleBts = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        sampleBts.add(fontBt);
        sampleBts.add(defaultsBt);
        sampleBtPn.add(sampleBts, BorderLayout.SOUTH);
        sampleBox.add(sampleBtPn);

        sampleBox.setBorder(
            BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(3, 0, 0, 0),
            BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(Languish.getResourceData().
                    getText("main.sample")),

            BorderFactory.createEmptyBorder(0, 6, 6, 6))));

        // Fixing the maximum size stops the horizontal box from growing taller than its preferred
        // size.
        sampleBox.setMaximumSize(sampleBox.getPreferredSize());

        descrTf = new JTextPane();

        JPanel southPn = new JPanel(new BorderLayout());

        southPn.add(sampleBox, BorderLayout.NORTH);

        descrPane = new JPanel(new BorderLayout());
        descrPane.setBorder(BorderFactory.createEmptyBorder(11,0,0,0));

        JScrollPane descrScroll = new JScrollPane(descrTf);
        descrScroll.setPreferredSize(new Dimension(100, 50));
        descrPane.add(descrScroll, BorderLayout.CENTER);

        setDescBt = new JButton(Languish.getResourceData().getText("main.setDesc"));
        setDescBt.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, 5, 0, 0),
            setDescBt.getBorder()));
        // Both stay disabled until focusedInternal reaches a locale cell with a non-blank value.
        setDescBt.setEnabled(false);
        descrTf.setEnabled(false);
        descrPane.add(setDescBt, BorderLayout.EAST);

        southPn.add(descrPane, BorderLayout.CENTER);

        southPn.setBorder(BorderFactory.createEmptyBorder(0,0,0,11));

        centerPn.add(southPn, BorderLayout.SOUTH);

        Box status = Box.createVerticalBox();
        status.add(new JSeparator(JSeparator.HORIZONTAL));

        statusPn = new StatusBar();
        status.add(statusPn);
        statusPn.setBorder(BorderFactory.createEmptyBorder(2,4,4,4));

        getContentPane().add(centerPn, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);

        centerPn.setBorder(BorderFactory.createEmptyBorder(5,12,11,0));


        //Actions
        initActions();
        // Called here with no model loaded, so every model-dependent action starts disabled.
        modelChangedEnableActions();

        // Title edits are copied to the TableView at the edited tab index, so getTableViewData
        // reports the new title.
        tpml = new TabbedPaneTitleEditor()
        {
            protected void titleChanged(JTabbedPane pane, int idx, String title)
            {
                super.titleChanged(pane, idx, title);
                getAllViews()[idx].setTitle(title);
            }
        };
        tpml.setRightMargin(12);

        // The first view exists before any model is set, so getAllViews always finds a component
        // at index 0.
        createView();

        //Register handler events
        MyEventHandler eh = new MyEventHandler();
        eventHandler = eh;

        addWindowListener(eh);
        setDescBt.addActionListener(eh);

        // The toolbar starts with no insert-char actions; setInsCharActions rebuilds it when they
        // are supplied.
        computeToolBar(new InsertCharAction[]{});
        computeMenuBar();
    }

    /**
     * Turns every installed insert-char action on or off; before any are installed it does
     * nothing.
     */
    public void setICActionsEnabled(boolean value)
    {
        if(insCharActions != null)
        {
            for(int iCnt = 0; iCnt < insCharActions.length; iCnt++)
            {
                insCharActions[iCnt].setEnabled(value);
            }
        }
    }

    /**
     * Fills the action map. The ids here must match those used by the toolbar model, the menus,
     * modelChangedEnableActions and getAction callers.
     */
    private void initActions()
    {
        toolMan = new ToolBarManager();

        toolMan.getActionMap().put("action.exit", new ExitAction(this));
        toolMan.getActionMap().put("action.open",new OpenAction(this));
        toolMan.getActionMap().put("action.new", new NewAction(this));
        toolMan.getActionMap().put("action.newLocale", new NewLocaleAction(this));
        toolMan.getActionMap().put("action.save", new SaveAction(this));
        toolMan.getActionMap().put("action.saveAs", new SaveAsAction(this));
        toolMan.getActionMap().put("action.reloadModel", new ReloadModelAction(this));
        toolMan.getActionMap().put("action.undo", new UndoAction(this));
        toolMan.getActionMap().put("action.redo", new RedoAction(this));
        toolMan.getActionMap().put("action.insertRow", new InsertAction(this));
        toolMan.getActionMap().put("action.delete", new DeleteAction(this));
        toolMan.getActionMap().put("action.copy", new CopyAction(this));
        toolMan.getActionMap().put("action.cut", new CutAction(this));
        toolMan.getActionMap().put("action.paste", new PasteAction(this));
        toolMan.getActionMap().put("action.print", new PrintAction(this));
        toolMan.getActionMap().put("action.openFindForm", new OpenFindFormAction(this));
        toolMan.getActionMap().put("action.filter", new FilterAction(this));
        toolMan.getActionMap().put("action.filterMng", new FilterManagementAction(this));
        toolMan.getActionMap().put("action.setVisibleLocales", new SetVisibleLocalesAction(this));
        toolMan.getActionMap().put("action.deleteLocales", new DeleteLocalesAction(this));
        toolMan.getActionMap().put("action.insCharMng", new InsertCharManagementAction(this));
        toolMan.getActionMap().put("action.changeSampleFont", new ChangeSampleFontAction(this));
        toolMan.getActionMap().put("action.defaultSampleFont",new DefaultSampleFontAction(this));
        toolMan.getActionMap().put("action.goToLine", new GoToLineAction(this));
        toolMan.getActionMap().put("action.newView", new NewViewAction(this));
        toolMan.getActionMap().put("action.closeView", new CloseViewAction(this));
        toolMan.getActionMap().put("action.renameView", new RenameViewAction(this));
        toolMan.getActionMap().put("action.preferences", new PreferencesAction(this));
        toolMan.getActionMap().put("action.about", new AboutAction(this));
        toolMan.getActionMap().put("action.help", new HelpAction(this));
        toolMan.getActionMap().put("action.homePage", new HomePageAction(this));
        toolMan.getActionMap().put("action.checkUpdate", new CheckUpdateAction(this));
        toolMan.getActionMap().put("action.showStats", new ShowStatisticsAction(this));
        toolMan.getActionMap().put("action.sort", new SortAction(this));
        toolMan.getActionMap().put("action.spellCheck", new SpellCheckAction(this));
        toolMan.getActionMap().put("action.edit", new EditAction(this));
        toolMan.getActionMap().put("action.showFileTree", new ShowFileTreeAction(this));
        toolMan.getActionMap().put("action.setDescriptionPaneVisible", new
                SetDescriptionPaneVisibleAction(this));
        toolMan.getActionMap().put("action.setSamplePaneVisible", new
                SetSamplePaneVisibleAction(this));
        toolMan.getActionMap().put("action.merge", new MergeAction(this));
        toolMan.getActionMap().put("action.filterBookmark", new FilterBookmarkAction(this));
        toolMan.getActionMap().put("action.clearAllBookmarks", new RemoveAllBookmarksAction(this));

        fontBt.setAction(toolMan.getActionMap().get("action.changeSampleFont"));
        defaultsBt.setAction(toolMan.getActionMap().get("action.defaultSampleFont"));
    }

    public InsertCharAction[] getInsCharActions()
    {
        return insCharActions;
    }

    /**
     * Drops every InsertCharAction from the map and stores the new ones, disabled, under their own
     * ids. It then rebuilds the toolbar and reruns the enabling pass.
     */
    public void setInsCharActions(InsertCharAction[] actions)
    {
        //Removal of the current insert actions
        Object[] keys = toolMan.getActionMap().allKeys();

        for(int iCnt = 0; iCnt < keys.length; iCnt++)
        {
            Action act = toolMan.getActionMap().get(keys[iCnt]);
            if(act instanceof InsertCharAction) toolMan.getActionMap().remove(keys[iCnt]);
        }

        //Addition of the new ones
        for(int iCnt = 0; iCnt < actions.length; iCnt++)
        {
            actions[iCnt].setEnabled(false);
            toolMan.getActionMap().put(actions[iCnt].getId(), actions[iCnt]);
        }

        insCharActions = actions;

        computeToolBar(actions);
        modelChangedEnableActions();
    }

    /**
     * Unregisters the keystrokes of the previous build, then rebuilds the default "main" toolbar
     * model. The insert-char group starts with its management action. Each insert-char accelerator
     * is registered window-wide, and the new toolbar replaces the old one at the north edge.
     */
    private void computeToolBar(InsertCharAction[] actions)
    {
        //Unregister key strokes
        for(int iCnt = 0; iCnt < registeredKA.size(); iCnt++)
            getRootPane().unregisterKeyboardAction((KeyStroke)registeredKA.get(iCnt));

        registeredKA.clear();

        ToolBarModel mainDefault = new ToolBarModel();

        mainDefault.addAction("action.new");
        mainDefault.addAction("action.open");
        mainDefault.addAction("action.print");
        mainDefault.addAction("action.save");
        mainDefault.addSeparator();
        mainDefault.addAction("action.undo");
        mainDefault.addAction("action.redo");
        mainDefault.addAction("action.insertRow");
        mainDefault.addAction("action.delete");
        mainDefault.addSeparator();
        mainDefault.addAction("action.copy");
        mainDefault.addAction("action.cut");
        mainDefault.addAction("action.paste");
        mainDefault.addAction("action.openFindForm");
        mainDefault.addAction("action.filter");
        mainDefault.addAction("action.newView");
        mainDefault.addSeparator();
        mainDefault.addAction("action.newLocale");
        mainDefault.addAction("action.setVisibleLocales");
        mainDefault.addAction("action.deleteLocales");
        mainDefault.addSeparator();

        ArrayList group = new ArrayList();

        group.add("action.insCharMng");

        for(int iCnt = 0;iCnt < actions.length; iCnt++)
        {
            group.add(actions[iCnt].getId());

            KeyStroke key = (KeyStroke)actions[iCnt].getValue(Action.ACCELERATOR_KEY);

            if(key != null)
            {
                registeredKA.add(key);

                // Binding at the root pane with WHEN_IN_FOCUSED_WINDOW fires the action from any
                // focused component in the frame.
                getRootPane().registerKeyboardAction(actions[iCnt], key,
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }

        mainDefault.addActionGroup(group);

        mainDefault.addSeparator();
        mainDefault.addAction("action.showFileTree");

        toolMan.putDefaultToolBar("main", mainDefault);

        if(toolbar != null) getContentPane().remove(toolbar);

        toolbar = toolMan.createToolBar("main");

        toolbar.setRollover(true);
        toolbar.setFloatable(false);
        getContentPane().add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Recent files are added between separators, one OpenRecentAction per name, and only when the
     * list is not empty.
     */
    private JMenu createFileMenu(JMenu fileMn)
    {
        fileMn.setMnemonic(Languish.getResourceData().getMnemonic("main.menu.file.mnemonic").
                intValue());

        fileMn.add(toolMan.getActionMap().get("action.new"));
        fileMn.add(toolMan.getActionMap().get("action.open"));

        fileMn.add(toolMan.getActionMap().get("action.save"));
        fileMn.add(toolMan.getActionMap().get("action.saveAs"));
        fileMn.add(toolMan.getActionMap().get("action.reloadModel"));
        fileMn.add(toolMan.getActionMap().get("action.merge"));
        fileMn.add(toolMan.getActionMap().get("action.print"));
        fileMn.addSeparator();

        if(lastOpened.size() > 0)
        {
            for(int iCnt = 0; iCnt < lastOpened.size(); iCnt++)
            {
                fileMn.add(new OpenRecentAction(this,(String)lastOpened.get(iCnt)));
            }

            fileMn.addSeparator();
        }

        fileMn.add(toolMan.getActionMap().get("action.exit"));

        return fileMn;
    }

    /**
     * Every menu item is built from the same Action objects as the toolbar, so enabling or
     * disabling an action updates both. The two pane toggles use SenseCheckBoxMenuItem so their
     * checked state follows their action.
     */
    private void computeMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMn = new JMenu(Languish.getResourceData().getText("main.menu.file"));
        menuBar.add(createFileMenu(fileMn));

        JMenu editMn = new JMenu(Languish.getResourceData().getText("main.menu.edit"));
        editMn.setMnemonic(Languish.getResourceData().getMnemonic("main.menu.edit.mnemonic").
                intValue());

        editMn.add(toolMan.getActionMap().get("action.undo"));
        editMn.add(toolMan.getActionMap().get("action.redo"));
        editMn.addSeparator();

        editMn.add(toolMan.getActionMap().get("action.insertRow"));
        editMn.add(toolMan.getActionMap().get("action.delete"));
        editMn.addSeparator();
        editMn.add(toolMan.getActionMap().get("action.copy"));
        editMn.add(toolMan.getActionMap().get("action.cut"));
        editMn.add(toolMan.getActionMap().get("action.paste"));

        menuBar.add(editMn);

        JMenu viewMn = new JMenu(Languish.getResourceData().getText("main.menu.view"));
        viewMn.setMnemonic(Languish.getResourceData().getMnemonic("main.menu.view.mnemonic").
                intValue());
        viewMn.add(toolMan.getActionMap().get("action.newView"));
        viewMn.add(toolMan.getActionMap().get("action.closeView"));
        viewMn.add(toolMan.getActionMap().get("action.renameView"));
        viewMn.addSeparator();
        viewMn.add(toolMan.getActionMap().get("action.filter"));
        viewMn.add(toolMan.getActionMap().get("action.filterBookmark"));
        viewMn.add(toolMan.getActionMap().get("action.clearAllBookmarks"));
        viewMn.addSeparator();

        JCheckBoxMenuItem sampleMi = new SenseCheckBoxMenuItem(toolMan.getActionMap().
                get("action.setSamplePaneVisible"));
        JCheckBoxMenuItem descrMi = new SenseCheckBoxMenuItem(toolMan.getActionMap().
                get("action.setDescriptionPaneVisible"));

        viewMn.add(sampleMi);
        viewMn.add(descrMi);

        menuBar.add(viewMn);

        JMenu toolsMn = new JMenu(Languish.getResourceData().getText("main.menu.tools"));
        toolsMn.setMnemonic(Languish.getResourceData().getMnemonic("main.menu.tools.mnemonic").
                intValue());
        toolsMn.add(toolMan.getActionMap().get("action.openFindForm"));
        toolsMn.add(toolMan.getActionMap().get("action.goToLine"));
        toolsMn.add(toolMan.getActionMap().get("action.filterMng"));
        toolsMn.add(toolMan.getActionMap().get("action.insCharMng"));
        toolsMn.add(toolMan.getActionMap().get("action.sort"));
        toolsMn.add(toolMan.getActionMap().get("action.spellCheck"));
        toolsMn.add(toolMan.getActionMap().get("action.showStats"));
        toolsMn.addSeparator();
        toolsMn.add(toolMan.getActionMap().get("action.preferences"));

        menuBar.add(toolsMn);

        JMenu localeMn = new JMenu(Languish.getResourceData().getText("main.menu.locale"));
        localeMn.setMnemonic(Languish.getResourceData().getMnemonic("main.menu.locale.mnemonic").
                intValue());
        localeMn.add(toolMan.getActionMap().get("action.newLocale"));

        localeMn.add(toolMan.getActionMap().get("action.setVisibleLocales"));

        localeMn.add(toolMan.getActionMap().get("action.deleteLocales"));

        menuBar.add(localeMn);

        JMenu helpMn = new JMenu(Languish.getResourceData().getText("main.menu.help"));
        helpMn.setMnemonic(Languish.getResourceData().getMnemonic("main.menu.help.mnemonic").
                intValue());

        helpMn.add(toolMan.getActionMap().get("action.help"));
        helpMn.addSeparator();
        helpMn.add(toolMan.getActionMap().get("action.about"));
        helpMn.add(toolMan.getActionMap().get("action.homePage"));
        helpMn.add(toolMan.getActionMap().get("action.checkUpdate"));
        menuBar.add(helpMn);

        menuBar.add(Box.createHorizontalGlue());

        JLabel memoryLb = new JLabel(Languish.getResourceData().getIcon(
                "main.menu.memory.icon"))
        {
            // Shows used, total and maximum heap in megabytes, with up to two decimals in the
            // application locale. Total 64 MB with 16 MB free and a 256 MB maximum gives "48 MB /
            // 64 MB / 256 MB".
            public String getToolTipText(MouseEvent event)
            {
                Runtime runtime = Runtime.getRuntime();

                NumberFormat format = DecimalFormat.getInstance(
                        Languish.getLocale());
                format.setMaximumFractionDigits(2);

                long max = runtime.maxMemory();
                long free = runtime.freeMemory();
                long total = runtime.totalMemory();

                String toReturn = format.format((total-free)/1048576f) + " MB";
                toReturn += (" / " + format.format((total)/1048576f) + " MB ");
                toReturn += (" / " +      format.format((max)/1048576f) + " MB ");

                return toReturn;
            }
        };
        // Setting a non-null tooltip registers the label with Swing's tooltip manager, which then
        // calls getToolTipText(MouseEvent) each time.
        memoryLb.setToolTipText("");
        memoryLb.addMouseListener(new MouseAdapter()
        {
            // A click requests garbage collection, with a wait cursor while System.gc runs.
            public void mouseClicked(MouseEvent e)
            {
                PRManFrame.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                System.gc();
                PRManFrame.this.setCursor(null);
            }
        });
        menuBar.add(memoryLb);

        setJMenuBar(menuBar);
    }

    protected void processComponentEvent(ComponentEvent e)
    {
        super.processComponentEvent(e);

        //Hack to update the label size...
        if(e.getID() == ComponentEvent.COMPONENT_RESIZED)
        {
            // On resize, the sample and the content pane are laid out again, so the sample's
            // height cap is recomputed from the new content height.
            sampleLb.invalidate();
            getContentPane().invalidate();
            getContentPane().validate();
        }
    }

    public void focused(int trow, int column)
    {
        // Repeated calls for the same cell return at once. The line number is updated immediately,
        // and the slower sample and description update is handed to the throttling thread.
        if(lastFocusedRow == trow && lastFocusedColumn == column) return;

        lastFocusedRow = trow;
        lastFocusedColumn = column;

        statusPn.setCurrentLine(trow + 1);

        synchronized(this)
        {
            // The thread is created and started once, under the frame's lock, so two callers
            // cannot start two of them.
            if(frThread == null)
            {
                frThread = new FocusRendererThread();
                frThread.start();
            }
        }

        frThread.addFocusedEvent(trow, column);
    }

    private void focusedInternal(final int trow, final int column)
    {
        // Returns when the cell is stale: no view or table model, a row past the end, a row with
        // no model mapping, or a column past the value table's column count. trow is a view row
        // and column a value-table view column.
        if(view == null || view.tableModel == null || view.tableModel.getRowCount() <= trow
                || view.tableModel.getModelRowForIndex(trow) < 0 ||
            view.resTb.getColumnModel().getColumnCount() <=column) return;

        final int row = view.tableModel.getModelRowForIndex(trow);
        final int col = view.resTb.getColumnModel().getColumn(column).getModelIndex();

        boolean toEnable = false;
        String descr = null;

        // Only locale columns have descriptions. The description can be set only when the locale
        // value is non-blank, and the text field follows the button's state.
        if(col >= 2)
        {
            Locale loc = (Locale)resModel.getLocales().get(col-2);

            descr = resModel.getDescription(row, loc);

            String text = resModel.getValue(row,loc);

            toEnable = (text != null && text.trim().length()>0);
        }

        if(descr != null)
        {
            descrTf.setText(descr);
            descrTf.setCaretPosition(0);
        }
        else descrTf.setText("");

        setDescBt.setEnabled(toEnable);
        descrTf.setEnabled(setDescBt.isEnabled());

        String sampleText = "";

        // The sample uses the default value for model column 1, and the locale's text for columns
        // 2 and above.
        if(col == 1)
        {
            sampleText = Util.getText(resModel, row, null);
        }
        else if(col > 1)
        {
            sampleText = Util.getText(resModel,row, (Locale)resModel.getLocales().
                    get(col-2));
        }

        //Format the string
        if(!sampleText.toUpperCase().startsWith("<HTML>") &&
                (sampleText.indexOf("\n") >= 0 || sampleText.indexOf("\t") >= 0))
        {
            // Plain text holding newlines or tabs becomes HTML, so the label can show several
            // lines. "&" is escaped first, or the "&lt;" added next would become "&amp;lt;".
            // "a<b\tc" becomes "<html>a&lt;b&nbsp;&nbsp;&nbsp;&nbsp;c</html>". Text already
            // starting with <html> is left unchanged.
            sampleText = sampleText.replaceAll("&", "&amp;");
            sampleText = sampleText.replaceAll("<", "&lt;");
            sampleText = sampleText.replaceAll("\n","<br>");
            sampleText = sampleText.replaceAll("\t","&nbsp;&nbsp;&nbsp;&nbsp;");
            sampleText = "<html>" + sampleText + "</html>";
        }

        statusPn.setCurrentLine(trow + 1);

        // An empty sample is shown as a single space, so the label keeps its one-line height.
        if(sampleText.length() == 0)
            sampleLb.setText(" ");
        else
            sampleLb.setText(sampleText);
        sampleBox.validate();

        // Two nested invokeLater calls let the layout pass finish before the key table scrolls to
        // the focused row, so the scroll uses the final cell bounds.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                centerPn.validate();

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        view.keysTb.scrollRectToVisible(view.keysTb.getCellRect(trow, column,
                                true));
                    }
                });
            }
        });
    }

    /**
     * Loads translator definitions from the classpath. Any failure, including a missing resource,
     * is logged and leaves the manager empty.
     */
    private void initTranslator()
    {
        translator = new TranslatorManager();

        InputStream in = TranslatorManager.class.getResourceAsStream("/translators.xml");
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, in.toString());

        try
        {
            try
            {
                translator.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch(Throwable t)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                    "Unable to load translators", t);
        }
    }

    /**
     * A setup failure is logged, and the manager is kept so later calls still have an instance.
     */
    private void initSpellCheckManager()
    {
        spellChecker = new SpellCheckManager();

        try
        {
            spellChecker.setupAll();
        }
        catch(IOException ioe)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                    "Unable to setup spell checker", ioe);
        }
    }

    /**
     * Copies the stream to the file one byte at a time and closes the output. The caller closes
     * the input.
     */
    private void createFile(File file, InputStream in)throws IOException
    {
        FileOutputStream out = new FileOutputStream(file);

        try
        {
            for(int read = in.read(); read != -1; read = in.read())
            {
                out.write(read);
            }
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Loads the bundled editor list, creates the user file from the bundled one if it is missing,
     * and loads the user file. Bundled editors missing from the user list are added; if an
     * auto-resize editor is among them, every binding to the default editor moves to it. The
     * merged configuration is saved only if something was added, and errors are logged.
     */
    private void initCellEditConfManager()
    {
        cellEditConfMan = new CellEditorConfigManager();

        try
        {
            //Editors bundled with the application
            InputStream cin = CellEditorConfigManager.class.getResourceAsStream(
                    "/prman/model/cellEditors.xml");
            cellEditConfMan.load(cin);
            cin.close();

            List appEditors = cellEditConfMan.getEditors();

            //User configuration, created from the bundled one if missing
            File file = new File("cellEditors.xml");

            if(!file.exists() || file.isDirectory())
            {
                InputStream in = CellEditorConfigManager.class.getResourceAsStream(
                        "/prman/model/cellEditors.xml");

                try
                {
                    createFile(file, in);
                }
                finally
                {
                    in.close();
                }
            }

            InputStream in = new BufferedInputStream(new FileInputStream(file));

            try
            {
                try
                {
                    cellEditConfMan.load(in);
                }
                finally
                {
                    if(in != null) in.close();
                }
            }
            finally
            {
                in.close();
            }

            List curEditors = cellEditConfMan.getEditors();
            boolean changed = false;
            boolean autoResizeEditor = false;
            CellEditorConfigManager.CellEditorData areced = null;

            //Add the bundled editors missing in the user configuration
            for(int iCnt = 0; iCnt < appEditors.size(); iCnt++)
            {
                // Missing editors are found with contains, so two CellEditorData entries count as
                // the same by their equals method.
                CellEditorConfigManager.CellEditorData data =
                        (CellEditorConfigManager.CellEditorData)appEditors.get(iCnt);

                if(!curEditors.contains(data))
                {
                    if(data.getImplementingClass().equals(AutoResizeCellEditor.class.getName()))
                    {
                        autoResizeEditor = true;
                        areced = data;
                    }

                    curEditors.add(data);
                    changed = true;
                }
            }

            cellEditConfMan.setEditors(curEditors);

            if(autoResizeEditor)
            {
                //Bindings to the default editor move to the new auto resize editor
                LinkedHashMap binds = cellEditConfMan.getBindings();
                // The bindings are copied into a new LinkedHashMap, so their insertion order is
                // kept while the replaced values are substituted.
                LinkedHashMap nbinds = new LinkedHashMap();
                Iterator it = binds.keySet().iterator();

                while(it.hasNext())
                {
                    Object key = it.next();
                    CellEditorConfigManager.CellEditorData value =
                            (CellEditorConfigManager.CellEditorData)binds.get(key);

                    if(value.getImplementingClass().equals(PRBDefaultCellEditor.class.getName()))
                    {
                        value = areced;
                    }

                    nbinds.put(key, value);
                }

                cellEditConfMan.setBindings(nbinds);
            }

            if(changed) PreferencesAction.saveCellEditorManagerConfiguration(cellEditConfMan);
        }
        catch(Throwable t)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                    "Unable to load cell editors", t);
        }
    }

    private void initHtmlConverterManager()
    {
        // The bundled character table loads first. The optional user file in the working directory
        // is then loaded on top of it, and any failure is logged.
        htmlConvManager = new HtmlConverterManager();

        try
        {
            InputStream in = getClass().getClassLoader().getResourceAsStream(
                    "prman/model/htmlSpecialChars.xml");

            try
            {
                htmlConvManager.loadCharacters(in);
            }
            finally
            {
                in.close();
            }

            //Optional user configuration
            File userhcc = new File("htmlConvConf.xml");

            if(userhcc.exists())
            {
                in = new BufferedInputStream(new FileInputStream(userhcc));

                try
                {
                    htmlConvManager.load(in);
                }
                finally
                {
                    in.close();
                }
            }
        }
        catch(Throwable t)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                    "Unable to configure HTM Converter", t);
        }
    }

    /**
     * Gives the auto-complete manager the spell checker at once; the translator is added later
     * through initAutoComplete.
     */
    private void initAutocompleteManager()
    {
        autoComplete = new AutoCompleteManager();
        autoComplete.setSpellChecker(spellChecker);
    }

    public void initAutoComplete()
    {
        autoComplete.setTranslatorManager(translator);
    }

    /**
     * Keeps the platform's left tab inset but replaces the top and bottom insets with TP_TBMARGIN
     * and the right one with TP_RMARGIN.
     */
    private static class MyTabUI extends MetalTabbedPaneUI
    {
        protected Insets getTabInsets(int tabPlacement, int tabIndex)
        {
            Insets ins = super.getTabInsets(tabPlacement, tabIndex);

            return new Insets(PRManFrame.TP_TBMARGIN, ins.left, PRManFrame.TP_TBMARGIN,
                    PRManFrame.TP_RMARGIN);
        }
    }

    /**
     * Coalesces focus events: only the newest pending cell is kept. It is handled once 250 ms pass
     * with no newer event, and then focusedInternal runs through invokeLater. Events at 0, 100 and
     * 200 ms give one update near 450 ms. As a low-priority daemon thread it does not keep the
     * application running.
     */
    private class FocusRendererThread extends Thread
    {
        private ArrayList focusList;
        private long lastAdd;

        public FocusRendererThread()
        {
            super("FocusRendererThread");
            setDaemon(true);

            focusList = new ArrayList();
            setPriority(MIN_PRIORITY);
        }

        /**
         * Replaces any pending cell with the newest one, records when it arrived, and wakes the
         * waiting thread.
         */
        public void addFocusedEvent(int x, int y)
        {
            synchronized(focusList)
            {
                focusList.clear();
                focusList.add(new Point(x, y));
                lastAdd = System.currentTimeMillis();
                focusList.notifyAll();
            }
        }

        public void run()
        {
            try
            {
                while(!interrupted())
                {
                    Point p = null;

                    // Waits in a loop until an event is pending, so a wakeup with nothing queued
                    // goes back to waiting.
                    synchronized(focusList)
                    {
                        while(isListEmpty()) focusList.wait();
                    }

                    // Takes the newest cell and sleeps for what remains of 250 ms since it
                    // arrived; an event added at 0 and taken at 10 gives a 240 ms sleep. If
                    // another arrives meanwhile, the loop takes it and waits again.
                    while(!isListEmpty())
                    {
                        long lastTime;

                        synchronized(focusList)
                        {
                            p = (Point)focusList.get(focusList.size()-1);
                            focusList.clear();
                            lastTime = lastAdd;
                        }

                        Thread.sleep(Math.max(0, 250-(System.currentTimeMillis() - lastTime)));
                    }

                    final int x = p.x;
                    final int y = p.y;

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            PRManFrame.this.focusedInternal(x, y);
                        }
                    });
                }
            }
            catch(InterruptedException ie){ }
        }

        private synchronized boolean isListEmpty()
        {
            return focusList.isEmpty();
        }
    }

    /**
     * Works from the last tab down to the first, so closing tabs above index leaves the indexes
     * still to be visited pointing at the same tabs.
     */
    private class CloseOtherTabsAction extends AbstractAction
    {
        private JTabbedPane pane;
        private int index;

        public CloseOtherTabsAction(JTabbedPane pane, int index)
        {
            super(Languish.getResourceData().getText("main.action.closeOtherTabs"));
            this.pane = pane;
            this.index = index;
        }

        public void actionPerformed(ActionEvent e)
        {
            for(int iCnt = pane.getTabCount() - 1; iCnt >= 0; iCnt--)
            {
                if(iCnt != index) closeView(pane, iCnt);
            }

            // closeView may have replaced the tabbed pane with a bare view, so the holder is laid
            // out and repainted.
            viewHolderPn.revalidate();
            viewHolderPn.repaint();
        }
    }

    /**
     * Opens the inline title editor on the tab chosen in the popup.
     */
    private class RenameTabAction extends AbstractAction
    {
        private JTabbedPane pane;
        private int index;

        public RenameTabAction(JTabbedPane pane, int index)
        {
            super(Languish.getResourceData().getText("main.action.renameTab"));
            this.pane = pane;
            this.index = index;
        }

        public void actionPerformed(ActionEvent e)
        {
            tpml.editTitleAt(pane,index);
        }
    }

    /**
     * Closes the tab that was under the popup or the close button when the action was built.
     */
    private class CloseTabAction extends AbstractAction
    {
        private JTabbedPane pane;
        private int index;

        public CloseTabAction(JTabbedPane pane, int index)
        {
            super(Languish.getResourceData().getText("main.action.closeTab"));
            this.pane = pane;
            this.index = index;
        }

        public void actionPerformed(ActionEvent e)
        {
            closeView(pane, index);
        }
    }

    /**
     * Handles window closing, the external-change check on activation, and the description button
     * and text field.
     */
    private class MyEventHandler extends WindowAdapter implements ActionListener
    {
        //This variable controls the pop-up in the external change check
        private boolean fileModifiedChecked = false;

        /**
         * Delegates to the exit action, which decides whether the window closes.
         */
        public void windowClosing(WindowEvent e)
        {
            toolMan.getActionMap().get("action.exit").actionPerformed(null);
        }

        /**
         * On activation, asks the model whether its files changed on disk, and warns at most once
         * until setModel, save or saveAs reset the flag. Answering yes runs the reload action.
         */
        public void windowActivated(WindowEvent e)
        {
            if(resModel != null && !fileModifiedChecked && !isBlocked())
            {
                boolean modified = resModel.checkFilesModified();

                if(modified) //Warn the user
                {
                    int res = Languish.getMessageHandler().showMessage(PRManFrame.this,
                            "mess.warning.extChange");
                    fileModifiedChecked = true;

                    if(res == JOptionPane.YES_OPTION)
                        getAction("action.reloadModel").actionPerformed(null);
                }
            }
        }

        /**
         * For setDescBt, the text is stored as the description of the selected locale cell only
         * when it differs from the old one, with the changed flag set and an undo command
         * recorded. An event from descrTf clicks the button.
         */
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == setDescBt) //Locale description change
            {
                int sel = view.keysTb.getSelectedRow();
                sel = view.resTb.getSelectedRow();

                if(sel >= 0)
                {
                    // The value-table selection is mapped to a model row, and the view column to a
                    // model index; only locale columns (index 2 and above) take descriptions.
                    sel = view.tableModel.getModelRowForIndex(sel);
                    int col = view.resTb.getSelectedColumn();
                    col = view.resTb.getColumnModel().getColumn(col).getModelIndex();

                    if(col >= 2)
                    {
                        Locale loc = (Locale)resModel.getLocales().get(col-2);
                        String oldDesc = resModel.getDescription(sel, loc);

                        if(!descrTf.getText().equals(oldDesc))
                        {
                            setChanged(true);
                            resModel.setDescription(sel, loc, descrTf.getText());

                            undoRedoMan.addCommand(new SetDescriptionCommand(PRManFrame.this, sel,
                                    loc, oldDesc));
                            view.tableModel.fireTableCellUpdated(view.resTb.getSelectedRow(), col);
                        }
                    }
                }
            }
            else if(e.getSource() == descrTf)
            {
                setDescBt.doClick();
            }
        }
    }

    /**
     * When the selected tab changes, editing in the outgoing view is cancelled, the selected tab
     * becomes the current view, and it is told which view it replaces.
     */
    private final class TabSelectionChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            TableView current = view;

            TableView tmp = (TableView)((JTabbedPane)e.getSource()).getSelectedComponent();

            if(tmp != null)
            {
                if(view != null) view.cancelEditing();

                view = tmp;

                if(current != view) view.selected(current);
            }
        }
    }
}
