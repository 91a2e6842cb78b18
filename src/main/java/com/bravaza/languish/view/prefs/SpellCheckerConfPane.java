/*
 * Builds a preferences panel for spell checking: an on/off checkbox, two lists of
 * regular-expression patterns, and a table of dictionary locales with their indexed state. Callers
 * load and read the settings through the getter and setter pairs, which copy between Pattern
 * arrays and each list's DefaultListModel. One controller type runs add, edit and remove on each
 * pattern list, while a separate handler drives the dictionary buttons. Indexing reads the chosen
 * file on a background thread that reports progress through a ProgressForm. That thread is kept in
 * a field so the form's cancel button can interrupt it, and table changes are posted back to the
 * event thread.
 */
package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.ProgressForm;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.view.DictionariesInWebForm;
import com.bravaza.languish.view.FilterSelectionForm;
import com.bravaza.languish.view.IndexDictionaryForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.ViewUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Configurator for spell checking.
 */
public class SpellCheckerConfPane extends JPanel implements Configurator {

  /**
   * l'apli.
   */
  private PRManFrame frame;
  /**
   * activer la correction d'orthographe.
   */
  private JCheckBox enableSpCb;
  /**
   * all pattern list.
   */
  private JList matchLt;
  /**
   * no pattern list.
   */
  private JList nomatchLt;
  /**
   * dictio dispo.
   */
  private JTable dictioTb;
  /**
   * index dico button.
   */
  private JButton indexBt;
  /**
   * unindex dico button.
   */
  private JButton unindexBt;
  /**
   * search dico online button
   */
  private JButton webBt;
  /**
   * dicoindex.
   */
  private Thread indexThread;

  /**
   * Create a new spell check editor panel.
   *
   * @param frame Application instance.
   */
  public SpellCheckerConfPane(final PRManFrame frame) {
    // GridBagLayout is required here because initComponent adds every top-level child with
    // GridBagConstraints.
    super(new GridBagLayout());
    // The frame must be stored before initComponent runs, since it asks the frame's spell checker
    // for the dictionary rows.
    this.frame = frame;
    initComponent();
  }

  /**
   * @see Configurator.
   */
  @Override
  public String getConfName() {
    return Languish.getResourceData().getText("form.configurator.sc");
  }

  /**
   * @see Configurator.
   */
  @Override
  public JComponent getConfPanel() {
    // The panel itself is the configuration component; no wrapper is built around it.
    return this;
  }

  /**
   * @see Configurator.
   */
  @Override
  public void closed() {
    // Nothing
  }

  /**
   * @return spellchecking.
   */
  public boolean isSpellCheckingEnabled() {
    // No separate flag is kept, so the result is whatever state the checkbox currently shows.
    return enableSpCb.isSelected();
  }

  /**
   * @param enabled true si SpellChecke activer.
   */
  public void setSpellCheckingEnabled(boolean enabled) {
    enableSpCb.setSelected(enabled);
  }

  /**
   * Return the list of filters that are applied to words before the spell checking is applied.
   *
   * @return The filter list.
   */
  public Pattern[] getScMatches() {
    // The cast holds because initComponent creates matchLt with a DefaultListModel. Each element
    // is cast back to Pattern, which holds while only Pattern objects are added, as setScMatches
    // and the add and edit actions do.
    DefaultListModel model = (DefaultListModel) matchLt.getModel();
    // An empty list yields a zero-length array, not null.
    Pattern[] toReturn = new Pattern[model.getSize()];
    for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
      toReturn[iCnt] = (Pattern) model.get(iCnt);
    }
    return toReturn;
  }

  /**
   * @param list the pattern list.
   */
  public void setScMatches(Pattern[] list) {
    DefaultListModel model = (DefaultListModel) matchLt.getModel();
    // Clearing first leaves the list holding exactly the given patterns in array order. A null
    // array throws at the loop after the list has already been cleared.
    model.clear();
    for (int iCnt = 0; iCnt < list.length; iCnt++) {
      model.addElement(list[iCnt]);
    }
  }

  /**
   * @return the list of filters that are applied to words before the spell checking is applied when contradict
   */
  public Pattern[] getScNoMatches() {
    // Same copy as getScMatches, applied to the second pattern list.
    DefaultListModel model = (DefaultListModel) nomatchLt.getModel();
    Pattern[] toReturn = new Pattern[model.getSize()];
    for (int iCnt = 0; iCnt < toReturn.length; iCnt++) {
      toReturn[iCnt] = (Pattern) model.get(iCnt);
    }
    return toReturn;
  }

  /**
   * @param list the no pattern list.
   */
  public void setScNoMatches(Pattern[] list) {
    // Same replace-all behaviour as setScMatches, for the second pattern list.
    DefaultListModel model = (DefaultListModel) nomatchLt.getModel();
    model.clear();
    for (int iCnt = 0; iCnt < list.length; iCnt++) {
      model.addElement(list[iCnt]);
    }
  }

  /**
   * Indexing words.
   *
   * @param loc      dico locale.
   * @param encoding Dico encoding.
   * @param selFile  Dico filename.
   * @return the started indexing thread.
   */
  public Thread indexWords(final Locale loc, final String encoding, final String selFile) {
    // Indexing word (in a thread please)
    final ProgressForm pForm = new ProgressForm(frame,
      Languish.getResourceData().getText("form.configurator.progress.title")) {
      // The field is read into a local so the null check and the interrupt use one reference.
      // Interrupting only sets the thread's flag; IndexThread notices it on its next read through
      // checkInterrupted.
      @Override
      protected void cancelPressed() {
        Thread t = indexThread;
        if (t != null) {
          t.interrupt();
        }
        // After the first press the cancel button is disabled, so the form offers cancel only
        // once.
        setCancelable(false);
      }
    };
    // The step1 message stays up while the worker makes its first pass to count the file's bytes.
    pForm.setMessage(Languish.getResourceData().getText("form.configurator.progress.step1"));
    pForm.pack();
    pForm.setLocationRelativeTo(frame);
    // Showing the form is deferred to the event thread, so indexWords goes straight on to create
    // and start the worker whatever show does.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        pForm.show();
      }
    });
    // The field is set before start so cancelPressed can reach the thread as soon as it runs.
    indexThread = new IndexThread(pForm, loc, encoding, selFile);
    indexThread.start();
    return indexThread;
  }

  /**
   * Enable/disable the index buttons based on the currently selected dictionary.
   */
  private void enableDisableIndexButtons() {
    // Only the unindex button depends on the selection; the index button stays enabled. Column 1
    // holds the Boolean indexed flag. When nothing is selected, sel is -1 and the && stops
    // getValueAt from being called with it.
    final JTable table = dictioTb;
    int sel = table.getSelectedRow();
    unindexBt.setEnabled(sel >= 0 && ((Boolean) table.getModel().getValueAt(sel, 1)).booleanValue());
  }

  /**
   * Graphical initialization.
   */
  private void initComponent() {
    enableSpCb = new JCheckBox(Languish.getResourceData().getText("form.configurator.sc.check"));
    int gridy = 0;
    MyCellRenderer renderer = new MyCellRenderer();
    // The checkbox takes row 0 and gridy++ moves on, so the tabbed pane lands in row 1 with weight
    // on both axes.
    add(enableSpCb, new GridBagConstraints(0, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    JTabbedPane tp = new JTabbedPane();
    add(tp, new GridBagConstraints(0, gridy, GridBagConstraints.REMAINDER, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(new JLabel(), new GridBagConstraints(0, gridy, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));

    // Criteria
    gridy = 0;
    // gridy restarts at 0 because criteriaPn has its own grid: label, list, label, list, then a
    // filler.
    JPanel criteriaPn = new JPanel(new GridBagLayout());
    criteriaPn.setBorder(BorderFactory.createEmptyBorder(6, 6, 5, 5));
    criteriaPn.add(new JLabel(Languish.getResourceData().getText("form.configurator.sc.matches")), new GridBagConstraints(0, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    // Each list gets a DefaultListModel; the getters, setters and controller all cast to that
    // type.
    matchLt = new JList(new DefaultListModel());
    // One renderer instance serves both pattern lists.
    matchLt.setCellRenderer(renderer);
    // createPatternListPn also attaches the add, edit and remove controller to this list.
    criteriaPn.add(createPatternListPn(matchLt), new GridBagConstraints(0, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 11, 0), 0, 0));
    criteriaPn.add(new JLabel(Languish.getResourceData().getText("form.configurator.sc.nomatches")), new GridBagConstraints(0, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    nomatchLt = new JList(new DefaultListModel());
    nomatchLt.setCellRenderer(renderer);
    criteriaPn.add(createPatternListPn(nomatchLt), new GridBagConstraints(0, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    // Earlier rows have weighty 0, so this empty label with weight 1 and REMAINDER span takes the
    // leftover space and keeps the rows above at the top.
    criteriaPn.add(new JLabel(), new GridBagConstraints(0, gridy, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
    tp.addTab(Languish.getResourceData().getText("form.configurator.sc.title"), criteriaPn);

    // Dictionaries
    gridy = 0;
    JPanel dictionariesPn = new JPanel(new BorderLayout());
    dictionariesPn.setBorder(BorderFactory.createEmptyBorder(6, 6, 5, 5));
    // Two columns, locale then indexed flag, starting with zero rows.
    DefaultTableModel tmodel = new DefaultTableModel(new Object[]{
      Languish.getResourceData().getText("form.configurator.dictio.colLocale"),
        Languish.getResourceData().getText("form.configurator.dictio.colState")
    }, 0) {
      // No cell is editable, so rows change only through the unindex action and IndexThread.
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    // Rows are filled once, at construction, from the spell checker's available dictionaries and
    // their indexed state.
    Locale[] locs = frame.getSpellChecker().getAvailableDictionaries();
    for (int iCnt = 0; iCnt < locs.length; iCnt++) {
      boolean idx = frame.getSpellChecker().isIndexed(locs[iCnt]);
      // Column 1 is stored as a Boolean; enableDisableIndexButtons and MyTableCellRenderer both
      // rely on that type.
      tmodel.addRow(new Object[]{locs[iCnt], new Boolean(idx)});
    }
    dictioTb = new JTable(tmodel);
    // Single selection means getSelectedRow names the one row the unindex action works on.
    dictioTb.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dictioTb.getSelectionModel().addListSelectionListener(new MyTableSelectionListener());
    // One renderer serves both columns because it chooses its output by value type, Locale or
    // Boolean.
    MyTableCellRenderer trend = new MyTableCellRenderer();
    dictioTb.getColumnModel().getColumn(0).setCellRenderer(trend);
    dictioTb.getColumnModel().getColumn(1).setCellRenderer(trend);
    JScrollPane tscroll = new JScrollPane(dictioTb);
    tscroll.setPreferredSize(new Dimension(200, 200));
    dictionariesPn.add(tscroll, BorderLayout.CENTER);
    Insets margin = new Insets(1, 1, 1, 1);
    indexBt = new JButton();
    indexBt.setMargin(margin);
    Languish.getResourceData().configureButton("form.configurator.dictio.indexBt", indexBt);
    unindexBt = new JButton();
    unindexBt.setMargin(margin);
    // Unindex starts disabled and is enabled only when a row with an indexed flag of true is
    // selected.
    unindexBt.setEnabled(false);
    Languish.getResourceData().configureButton("form.configurator.dictio.unindexBt", unindexBt);
    webBt = new JButton();
    webBt.setMargin(margin);
    Languish.getResourceData().configureButton("form.configurator.dictio.webBt", webBt);
    Box ib = Box.createVerticalBox();
    ib.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    ib.add(indexBt);
    ib.add(Box.createVerticalStrut(5));
    ib.add(unindexBt);
    ib.add(Box.createVerticalStrut(5));
    ib.add(webBt);
    dictionariesPn.add(ib, BorderLayout.EAST);
    tp.addTab(Languish.getResourceData().getText("form.configurator.dictio.title"), dictionariesPn);
    // A single handler serves all three buttons and tells them apart by event source.
    MyEventHandler meh = new MyEventHandler();
    indexBt.addActionListener(meh);
    unindexBt.addActionListener(meh);
    webBt.addActionListener(meh);
  }

  /**
   * Create a panel to allow to manage a pattern list.
   *
   * @param source the list to manage
   * @return the panel
   */
  private Component createPatternListPn(JList source) {
    // Places the list in a scroll pane with the add, edit and remove buttons stacked on the east
    // side.
    JPanel toReturn = new JPanel(new BorderLayout());
    JScrollPane scroll = new JScrollPane(source);
    scroll.setPreferredSize(new Dimension(200, 100));
    toReturn.add(scroll, BorderLayout.CENTER);
    Box buttonsPn = Box.createVerticalBox();
    Insets margin = new Insets(1, 1, 1, 1);
    JButton addBt = new JButton();
    Languish.getResourceData().configureButton("form.configurator.addBt", addBt);
    addBt.setMargin(margin);
    JButton editBt = new JButton();
    Languish.getResourceData().configureButton("form.configurator.editBt", editBt);
    editBt.setMargin(margin);
    // Edit and remove start disabled; the controller enables them from the list selection.
    editBt.setEnabled(false);
    JButton removeBt = new JButton();
    Languish.getResourceData().configureButton("form.configurator.removeBt", removeBt);
    removeBt.setMargin(margin);
    removeBt.setEnabled(false);
    buttonsPn.add(addBt);
    buttonsPn.add(Box.createVerticalStrut(5));
    buttonsPn.add(editBt);
    buttonsPn.add(Box.createVerticalStrut(5));
    buttonsPn.add(removeBt);
    buttonsPn.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    toReturn.add(buttonsPn, BorderLayout.EAST);
    // The controller is not stored; it stays reachable through the listeners it registers on the
    // buttons and the list.
    new PatternListButtonController(addBt, editBt, removeBt, source);
    return toReturn;
  }

  /**
   * Handles the add/edit/remove buttons of a pattern list.
   */
  private class PatternListButtonController implements ActionListener, ListSelectionListener {
    /**
     * Action command bound to the delete key.
     */
    private final String ACTION_COMMAND = "delete";
    /**
     * add button.
     */
    private JButton addBt;
    /**
     * edit button.
     */
    private JButton editBt;
    /**
     * remove button.
     */
    private JButton removeBt;
    /**
     * the managed list.
     */
    private JList listLt;

    /**
     * Create a new controller.
     *
     * @param add    add button.
     * @param edit   edit button.
     * @param remove remove button.
     * @param list   the managed list.
     */
    public PatternListButtonController(JButton add, JButton edit, JButton remove, JList list) {
      // The constructor wires itself as listener on all three buttons and the list selection, so
      // no setup call is needed after construction.
      addBt = add;
      editBt = edit;
      removeBt = remove;
      listLt = list;
      // Listening to buttons
      addBt.addActionListener(this);
      editBt.addActionListener(this);
      removeBt.addActionListener(this);
      // Listening to selection
      list.getSelectionModel().addListSelectionListener(this);
      // Listening to the delete button of the list
      list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_COMMAND);
      // The Delete key is routed through the list's input and action maps to this controller's
      // actionPerformed, with the key event passed on unchanged.
      list.getActionMap().put(ACTION_COMMAND, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          PatternListButtonController.this.actionPerformed(e);
        }
      });
    }

    /**
     * @param e selection event.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
      // Edit needs exactly one selected entry; remove works on one or more. With three rows
      // selected, edit is disabled and remove enabled.
      int[] indices = listLt.getSelectedIndices();
      editBt.setEnabled(indices.length == 1);
      removeBt.setEnabled(indices.length > 0);
    }

    /**
     * @param e button or delete key action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      // The branch is chosen by the event source; the third branch also checks the action command
      // so key events can reach it.
      if (e.getSource() == addBt) {
        // Showing the pattern editor form
        final FilterSelectionForm form = new FilterSelectionForm(frame);
        // Only the Pattern of the resulting Filter is kept in the list; the form's empty-cells and
        // negate options are switched off.
        form.setEmptyCellsEnabled(false);
        form.setNegateEnabled(false);
        // The pattern is appended only when showNowOrLater returns 1, and the append is posted to
        // the event thread.
        if (form.showNowOrLater() == 1) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              Filter f = form.getFilter();
              Pattern p = f.getPattern();
              ((DefaultListModel) listLt.getModel()).addElement(p);
            }
          });
        }
      } else if (e.getSource() == editBt) {
        // Showing the pattern editor form
        final FilterSelectionForm form = new FilterSelectionForm(frame);
        form.setEmptyCellsEnabled(false);
        form.setNegateEnabled(false);
        // The index is captured before the form opens, and the deferred set writes the edited
        // pattern back to that same position.
        final int idx = listLt.getSelectedIndex();
        Pattern pattern = (Pattern) listLt.getSelectedValue();
        // The form is prefilled by wrapping the selected pattern in a Filter with a null first
        // argument and both flags false.
        form.setFilter(new Filter(null, pattern, false, false));
        if (form.showNowOrLater() == 1) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              Pattern p = form.getFilter().getPattern();
              ((DefaultListModel) listLt.getModel()).set(idx, p);
            }
          });
        }
      } else if (e.getSource() == removeBt || e.getActionCommand().equals(ACTION_COMMAND)) {
        // Removing current selection
        DefaultListModel model = (DefaultListModel) listLt.getModel();
        // Removing by value, not by index, avoids positions shifting as earlier entries disappear
        // during the loop.
        Object[] values = listLt.getSelectedValues();
        for (int iCnt = 0; iCnt < values.length; iCnt++) {
          model.removeElement(values[iCnt]);
        }
      }
    }
  }

  /**
   * Listen to dico actions for index.
   */
  private class MyEventHandler implements ActionListener {
    /**
     * @param e button action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == unindexBt) {
        // Delete the words
        Locale loc = (Locale) dictioTb.getModel().getValueAt(dictioTb.getSelectedRow(), 0);
        try {
          // The row is removed only if unindexDictionary returns normally. On IOException the row
          // stays and the error is only logged.
          frame.getSpellChecker().unindexDictionary(loc);
          // Remove the row
          ((DefaultTableModel) dictioTb.getModel()).removeRow(dictioTb.getSelectedRow());
        } catch (IOException _ioe2) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE,
            "Unable to clear index", _ioe2); //NOI18N
        }
        // Refreshes the unindex button, since the selected row has changed or gone.
        enableDisableIndexButtons();
      } else if (e.getSource() == indexBt) {
        // Index the words
        IndexDictionaryForm idform = new IndexDictionaryForm(frame);
        idform.pack();
        idform.setLocationRelativeTo(frame);
        // Nothing is indexed unless showNowOrLater returns 1.
        if (idform.showNowOrLater() != 1) {
          return;
        }
        // Indexing
        Locale loc = idform.getAppLocale();
        String encoding = idform.getCharset();
        String selFile = idform.getFile();
        // Starts the background indexing and returns at once; this handler does not wait for the
        // thread.
        SpellCheckerConfPane.this.indexWords(loc, encoding, selFile);
      } else if (SpellCheckerConfPane.this.webBt  == e.getSource()) {
        // The window holding this panel becomes the owner of the web form, and the panel itself is
        // passed along to it.
        ConfiguratorForm confForm = (ConfiguratorForm)
                SwingUtilities.windowForComponent(SpellCheckerConfPane.this);
        DictionariesInWebForm form = new DictionariesInWebForm(confForm, SpellCheckerConfPane.this);
        form.pack();
        form.setLocationRelativeTo(confForm);
        // The form is refreshed before it is made visible.
        form.refresh();
        form.setVisible(true);
      }
    }
  }

  /**
   * Rendu des pattern.
   */
  private static class MyCellRenderer extends DefaultListCellRenderer {
    /**
     * @param list         Composant
     * @param value        the rendered value.
     * @param index        Cellule
     * @param isSelected   true if the cell is selected.
     * @param cellHasFocus true if the cell has the focus.
     * @return composant.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Patterns are shown by their source text. When CASE_INSENSITIVE is absent, the text is
      // wrapped by the patternMatchesCase format. For example, Pattern.compile("abc") goes through
      // that format, while compiling it with CASE_INSENSITIVE shows plain abc.
      Object nval = value;
      if (value instanceof Pattern) {
        Pattern pattern = (Pattern) value;
        nval = pattern.pattern();
        if (((pattern.flags() & Pattern.CASE_INSENSITIVE) == 0)) {
          nval = Languish.getResourceData().format("form.configurator.patternMatchesCase", new Object[]{nval});
        }
      }
      // Values that are not Pattern objects are passed to the default renderer unchanged.
      return super.getListCellRendererComponent(list, nval, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Rendu de la table de dico.
   */
  private static class MyTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * On definit le rendu de cellule.
     *
     * @param table      composant
     * @param value      l'objet
     * @param isSelected cellule select
     * @param hasFocus   true if the cell has the focus
     * @param row        row index
     * @param column     column index
     * @return composant.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // A Locale is shown by its display name in the application locale, with an icon from
      // ViewUtil. A Boolean is mapped to one of two resource texts.
      Object nval = value;
      if (value instanceof Locale) {
        nval = ((Locale) value).getDisplayName(Languish.getLocale());
        setIcon(ViewUtil.getImageIcon((Locale) value));
      } else if (value instanceof Boolean) {
        nval = ((Boolean) value).booleanValue() ? Languish.getResourceData().getText("form.configurator.dictio.colState.true") : Languish.getResourceData().getText("form.configurator.dictio.colState.false");
        // The icon is cleared for the state column because a table renderer component is reused
        // across cells, and a locale cell's icon would otherwise carry over.
        setIcon(null);
      }
      return super.getTableCellRendererComponent(table, nval, isSelected, hasFocus, row, column);
    }
  }

  /**
   * Selection dico.
   */
  private class MyTableSelectionListener implements ListSelectionListener {
    /**
     * @param e commande.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
      // Each selection change re-evaluates whether unindex applies to the newly selected row.
      enableDisableIndexButtons();
    }
  }

  /**
   * Index dico thread in background.
   */
  private final class IndexThread extends Thread {
    /**
     * Associated form.
     */
    private final ProgressForm form;
    /**
     * Locale du dico.
     */
    private Locale locale;
    /**
     * Encoding utiliser.
     */
    private String encoding;
    /**
     * File name.
     */
    private String selFile;
    /**
     * Thread interuption (when cancelled).
     */
    private boolean interrupted;

    /**
     * Create a new thread.
     *
     * @param form     PRogressForm.
     * @param locale   locale
     * @param encoding Encoding
     * @param selFile  Dico filename.
     */
    private IndexThread(ProgressForm form, Locale locale, String encoding, String selFile) {
      this.form = form;
      this.locale = locale;
      this.encoding = encoding;
      this.selFile = selFile;
      // Gives the worker the thread name Indexer.
      setName("Indexer");
    }

    /**
     * Check if interrupted and stop the stream if we are.
     *
     * @return true if interrupted.
     */
    private boolean checkInterrupted() {
      // Thread.interrupted() clears the interrupt flag, so the result is latched into the field.
      // Every later call then still returns true, and run can test the field after indexDictionary
      // returns.
      if (interrupted()) {
        interrupted = true;
      }
      return interrupted;
    }

    /**
     * @see Thread#run()
     */
    @Override
    public void run() {
      try {
        // The form's timer starts before the counting pass, so the time shown covers both reads of
        // the file.
        form.startTime();
        final Locale loc = locale;
        InputStream in = null;
        in = new BufferedInputStream(new FileInputStream(selFile));
        // Wrapping the input stream to watch progession
        long length = 0;
        // A first full pass counts the file's bytes one at a time to get the total used for the
        // percentage; the stream is then closed and the file reopened.
        while (in.read() != -1) {
          length++;
        }
        in.close();
        final long max = length;
        in = new FilterInputStream(new BufferedInputStream(new FileInputStream(selFile))) {
          // previous holds the last percentage sent to the form; current counts the bytes
          // delivered so far.
          private long previous = 0;
          private long current = 0;

          @Override
          public int read() throws IOException {
            // Once cancelled, reads report end of stream, so indexDictionary sees the input as
            // finished and returns.
            if (checkInterrupted()) {
              return -1;
            }
            int toReturn = super.read();
            if (toReturn != -1) {
              current++;
            }
            computePercent();
            return toReturn;
          }

          @Override
          public int read(byte[] b, int off, int len) throws IOException {
            if (checkInterrupted()) {
              return -1;
            }
            // Adds the number of bytes actually read, not the requested len.
            int toReturn = super.read(b, off, len);
            if (toReturn != -1) {
              current += toReturn;
            }
            computePercent();
            return toReturn;
          }

          private void computePercent() {
            // Integer percent of bytes read. With max 2000, after 150 bytes it is 15000 / 2000 =
            // 7. The form is updated only when the value changes, so at most 101 updates occur. At
            // the last byte the message switches to step2.
            long percent = ((current * 100) / max);
            if (percent != previous) {
              form.setValue((int) ((current * 100) / max));
              previous = percent;
              if (current == max) {
                form.stopTime();
                form.setMessage(Languish.getResourceData().getText("form.configurator.progress.step2"));
              }
            }
          }
        };
        // indexDictionary consumes the wrapped stream, so its reads drive both the progress
        // updates and the cancel check.
        SpellCheckManager scm = frame.getSpellChecker();
        scm.indexDictionary(loc, new InputStream[]{in}, encoding);
        // Dictionary indexation OK
        if (!interrupted) {
          form.setMessage(Languish.getResourceData().getText("form.configurator.progress.step3"));
          // The dictionary is set up for the locale only after indexing finished without a cancel.
          scm.setup(loc);
          // Updating form
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              // Adding it to the dictio table if not already there
              DefaultTableModel model = (DefaultTableModel) dictioTb.getModel();
              int idx = -1;
              // The loop stops at the first equal locale. A new row marked indexed is added only
              // when no row holds that locale.
              for (int iCnt = 0; idx == -1 && iCnt < model.getRowCount(); iCnt++) {
                if (model.getValueAt(iCnt, 0).equals(loc)) {
                  idx = iCnt;
                }
              }
              if (idx == -1) {
                model.addRow(new Object[]{loc, new Boolean(true)});
              }
              enableDisableIndexButtons();
              // Closing the progression form
              form.dispose();
            }
          });
        } else {
          // The user cancelled the operation
          frame.getSpellChecker().unindexDictionary(locale);
          // A cancel drops the partial index for the locale just above; an IOException from that
          // goes to the catch below.
          enableDisableIndexButtons();
        }
      } catch (IOException _ioe) {
        // On any IOException the error is logged and shown, then the partial index is removed; a
        // failure there is logged and shown as well.
        Logger.getLogger(getClass().getName()).log(Level.SEVERE,
          "Unable to setup spell checker", _ioe); //NOI18N
        Languish.getMessageHandler().showMessage(frame, "mess.error.unknown", _ioe);
        try {
          frame.getSpellChecker().unindexDictionary(locale);
        } catch (IOException _ioe2) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE,
            "Unable to clear index", _ioe2); //NOI18N
          Languish.getMessageHandler().showMessage(frame, "mess.error.unknown", _ioe2);
        }
        enableDisableIndexButtons();
      } finally {
        // The finally block covers success, cancel and error: it stops the timer and posts the
        // form's disposal to the event thread, after any table update already posted.
        form.stopTime();
        // On the event thread: the modal form may already be closed there
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            form.dispose();
          }
        });
      } // end trycatch
    }
  }
}
