package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.view.FilterSelectionForm;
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
import java.util.Locale;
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
 * Configurator pane for the HTML conversion options.
 * 
 * In addition to the check boxes and pattern lists, the table of the
 * HTML codes and their special characters is shown there.
 */
@SuppressWarnings("serial")
public class HtmlConversionConfPane extends JPanel implements Configurator {

  private PRManFrame frame;
  private JCheckBox enableConverterCb;
  private JCheckBox showSpecialCb;
  private JList     matchLt;
  private JList     nomatchLt;
  private JTable    conversionTb;
  
  /**
   * Creates a configuration panel for the HTML conversion configuration.
   * 
   * @param frame - the main frame
   */
  public HtmlConversionConfPane(final PRManFrame frame) {
    super(new GridBagLayout());
    this.frame = frame;
    initComponent();
  }

  
  @Override
  public String getConfName() {
    return Languish.getResourceData().getText("form.configurator.html");
  }

  
  @Override
  public JComponent getConfPanel() {
    return this;
  }

  
  @Override
  public void closed() {
    return;
  }


  /**
   * Is HTML translator enabled ?
   * 
   * @return true if the HTML to text translator is enabled
   */
  public boolean isHtmlConverterEnabled() {
    return enableConverterCb.isSelected();
  }


  /**
   * Set the enable state of the HTML translator.
   * 
   * @param enabled - the new enable flag
   */
  public void setHtmlConverterEnabled(boolean enabled) {
    enableConverterCb.setSelected(enabled);
  }


  /**
   * Should special characters be shown ?
   * 
   * @return true if the show special chars check box is selected
   */
  public boolean isShowSpecialChars() {
    return showSpecialCb.isSelected();
  }


  /**
   * Set the show special chars option flag.
   * 
   * @param enabled - the new enabled flag
   */
  public void setShowSpecialChars(boolean enabled) {
    showSpecialCb.setSelected(enabled);
  }


  /**
   * List of the patterns of the matches list.
   * 
   * @return an array containing the patterns of the list
   */
  public Pattern[] getScMatches() {
    DefaultListModel model = (DefaultListModel)matchLt.getModel();
    Pattern[] toReturn = new Pattern[model.getSize()];
    for(int iCnt = 0; iCnt < toReturn.length; iCnt++) {
      toReturn[iCnt] = (Pattern)model.get(iCnt);
    }
    return toReturn;
  }


  /**
   * Set the patterns of the matches list.
   * 
   * @param list - the new patterns
   */
  public void setScMatches(Pattern[] list) {
    DefaultListModel model = (DefaultListModel)matchLt.getModel();
    model.clear();
    for(int iCnt = 0; iCnt < list.length; iCnt++) {
      model.addElement(list[iCnt]);
    }
  }


  /**
   * List of the patterns of the no matches list.
   * 
   * @return an array containing the patterns of the list
   */
  public Pattern[] getScNoMatches() {
    DefaultListModel model = (DefaultListModel)nomatchLt.getModel();
    Pattern[] toReturn = new Pattern[model.getSize()];
    for(int iCnt = 0; iCnt < toReturn.length; iCnt++) {
      toReturn[iCnt] = (Pattern)model.get(iCnt);
    }
    return toReturn;
  }


  /**
   * Set the patterns of the no matches list.
   * 
   * @param list - the new patterns
   */
  public void setScNoMatches(Pattern[] list) {
    DefaultListModel model = (DefaultListModel)nomatchLt.getModel();
    model.clear();
    for(int iCnt = 0; iCnt < list.length; iCnt++) {
      model.addElement(list[iCnt]);
    }
  }


  /**
   * Inits the components of the panel.
   */
  private void initComponent() {
    // -- Enable html converter Checkbox
    enableConverterCb = new JCheckBox(Languish.getResourceData().getText("form.configurator.html.check"));
    int gridy = 0;
    MyCellRenderer renderer = new MyCellRenderer();

    // - Register components
    //   Enable chekbox
    add(enableConverterCb, new GridBagConstraints(//
        0,                             // column
        gridy++,                       // row
        0,                             // nb columns
        1,                             // nb rows
        1.0,                           // x weight
        0.0,                           // y weight
        GridBagConstraints.WEST,       // anchor
        GridBagConstraints.NONE,       // fill
        new Insets(0,0,5,0),           // margins
        0,0));                         // pad x/y

    // -- Show special chars
    showSpecialCb = new JCheckBox(Languish.getResourceData().getText("form.configurator.html.showSpecial"));
    add(showSpecialCb, new GridBagConstraints(//
        0,                             // column
        gridy++,                       // row
        0,                             // nb columns
        1,                             // nb rows
        1.0,                           // x weight
        0.0,                           // y weight
        GridBagConstraints.WEST,       // anchor
        GridBagConstraints.NONE,       // fill
        new Insets(0,0,5,0),           // margins
        0,0));                         // pad x/y

    // --- Create the tab pane
    final JTabbedPane tp = new JTabbedPane();
    add(tp, new GridBagConstraints(//
        0,                            // column
        gridy,                        // row
        0,                            // nb columns
        1,                            // nb rows
        1.0,                          // x weight
        1.0,                          // y weight
        GridBagConstraints.WEST,      // anchor
        GridBagConstraints.BOTH,      // fill to done
        new Insets(0,0,0,0),          // margins
        0,0));                        // pad x/y

    // -- Show fake box to fill bottom box
    add(new JLabel(), new GridBagConstraints(//
        0,                            // column
        gridy,                        // row
        0,                            // nb columns
        0,                            // nb rows
        1.0,                          // x weight
        1.0,                          // y weight
        GridBagConstraints.WEST,      // anchor
        GridBagConstraints.NONE,      // fill to done
        new Insets(0,0,0,6),          // margins
        0,0));                        // pad x/y
    
    // - Activate the criteria
    gridy = 0;
    final JPanel criteriaPn = new JPanel(new GridBagLayout());
    criteriaPn.setBorder(BorderFactory.createEmptyBorder(6, 6, 5, 5));

    // -- List of matches
    criteriaPn.add(new JLabel(Languish.getResourceData().getText("form.configurator.html.matches")), new GridBagConstraints(//
        0,                        // column
        gridy++,                  // row
        0,                        // nb columns
        1,                        // nb rows
        1.0,                      // x weight
        0.0,                      // y weight
        GridBagConstraints.WEST,  // anchor
        GridBagConstraints.NONE,  // fill
        new Insets(0,0,5,0),      // margins
        0,0));                    // pad x/y

    matchLt = new JList(new DefaultListModel());
    matchLt.setCellRenderer(renderer);
    criteriaPn.add(createPatternListPn(matchLt), new GridBagConstraints(//
        0,                        // column
        gridy++,                  // row
        0,                        // nb columns
        1,                        // nb rows
        1.0,                      // x weight
        0.0,                      // y weight
        GridBagConstraints.WEST,  // anchor
        GridBagConstraints.BOTH,  // fill to done
        new Insets(0,0,11,0),     // margins
        0,0));                    // pad x/y

    // -- List of no match
    criteriaPn.add(new JLabel(Languish.getResourceData().getText("form.configurator.html.nomatches")), new GridBagConstraints(//
        0,                        // column
        gridy++,                  // row
        0,                        // nb columns
        1,                        // nb rows
       1.0,                       // x weight
       0.0,                       // y weight
       GridBagConstraints.WEST,   // anchor
       GridBagConstraints.NONE,   // fill
       new Insets(0,0,5,0),       // margins
       0,0));                     // pad x/y

    nomatchLt = new JList(new DefaultListModel());
    nomatchLt.setCellRenderer(renderer);
    criteriaPn.add(createPatternListPn(nomatchLt), new GridBagConstraints(//
        0,                        // column
        gridy++,                  // row
        0,                        // nb columns
        1,                        // nb rows
        1.0,                      // x weight
        0.0,                      // y weight
        GridBagConstraints.WEST,  // anchor
        GridBagConstraints.BOTH,  // fill to done
        new Insets(0,0,5,0),      // margins
        0,0));                    // pad x/y

    //-- Show fake box to fill bottom box
    criteriaPn.add(new JLabel(), new GridBagConstraints(//
        0,                            // column
        gridy,                        // row
        0,                            // nb columns
        0,                            // nb rows
        1.0,                          // x weight
        1.0,                          // y weight
        GridBagConstraints.WEST,      // anchor
        GridBagConstraints.NONE,      // fill to done
        new Insets(0,0,0,6),          // margins
        0,0));                        // pad x/y

    // -- Add the tab
    tp.addTab(Languish.getResourceData().getText("form.configurator.html.title"), criteriaPn);


    // --- Add translation table panel
    gridy = 0;
    final JPanel conversionPn = new JPanel(new BorderLayout());
    conversionPn.setBorder(BorderFactory.createEmptyBorder(6, 6, 5, 5));
    
    // - Create table data
    final DefaultTableModel tmodel = new DefaultTableModel(
        new Object[] {Languish.getResourceData().getText("form.configurator.html.convTable.colCode"),
                      Languish.getResourceData().getText("form.configurator.html.convTable.colChar")}, 0) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    final HtmlConverterManager.ConvPair[] pairs = frame.getHtmlConverter().getConversionPairs();
    for(int iCnt = 0; iCnt < pairs.length; iCnt++) {
      tmodel.addRow(new Object[] {pairs[iCnt].getHtmlCode(), pairs[iCnt].getSpecialChar()});
    }
    conversionTb = new JTable(tmodel);
    conversionTb.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    final MyTableCellRenderer trend = new MyTableCellRenderer();
    conversionTb.getColumnModel().getColumn(0).setCellRenderer(trend);
    conversionTb.getColumnModel().getColumn(1).setCellRenderer(trend);
    final JScrollPane tscroll = new JScrollPane(conversionTb);
    tscroll.setPreferredSize(new Dimension(200, 200));
    conversionPn.add(tscroll, BorderLayout.CENTER);
    tp.addTab(Languish.getResourceData().getText("form.configurator.html.convTable.title"), conversionPn);
  }


  /**
   * Create the panel containing the list and the action buttons.
   * 
   * @param source - the list
   * @return a panel ready for the UI
   */
  private Component createPatternListPn(JList source) {
    final JPanel toReturn = new JPanel(new BorderLayout());
    final JScrollPane scroll = new JScrollPane(source);
    scroll.setPreferredSize(new Dimension(200, 100));
    toReturn.add(scroll, BorderLayout.CENTER);
    
    // -- Add buttons
    final Box buttonsPn = Box.createVerticalBox();
    final Insets margin = new Insets(1,1,1,1);
    
    // --- Add
    final JButton addBt = new JButton();
    Languish.getResourceData().configureButton("form.configurator.addBt", addBt);
    addBt.setMargin(margin);
    
    // --Edit
    final JButton editBt = new JButton();
    Languish.getResourceData().configureButton("form.configurator.editBt", editBt);
    editBt.setMargin(margin);
    editBt.setEnabled(false);
    
    
    // --Remove
    final JButton removeBt = new JButton();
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
    
    new PatternListButtonController(addBt, editBt, removeBt, source);
    return toReturn;
  }
  
  
  
  /**
   * Shows locales with their display name and icon, and booleans as state texts.
   */
  private static class MyTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Shows locales with their display name and icon, and booleans as state texts.
     * 
     * @param table - the table
     * @param value - the object to represent
     * @param isSelected - is the cell selected
     * @param hasFocus - does the cell have the focus
     * @param row - the row to represent
     * @param column - the column to represent
     * @return the UI element to represent
     */
    public Component getTableCellRendererComponent(
          JTable table,
          Object value,
          boolean isSelected,
          boolean hasFocus,
          int row,
          int column) {
      Object nval = value;
      if(value instanceof Locale) {
        nval = ((Locale)value).getDisplayName(Languish.getLocale());
        setIcon(ViewUtil.getImageIcon((Locale)value));
      }
      else
      if(value instanceof Boolean) {
        nval = ((Boolean)value) ? Languish.getResourceData().getText("form.configurator.dictio.colState.true") :
                                      Languish.getResourceData().getText("form.configurator.dictio.colState.false");
        setIcon(null);
      }

      return super.getTableCellRendererComponent(table, nval, isSelected, hasFocus, row, column);
    }
  }
  
  
  
  /**
   * Just format the pattern and show the case sensitive flag.
   */
  private static class MyCellRenderer extends DefaultListCellRenderer {
    /**
     * Just format the pattern and show the case sensitive flag.
     * 
     * @param list - the list
     * @param value - the object to represent
     * @param index - the position to represent
     * @param isSelected - is the position selected
     * @param cellHasFocus - does the cell have the focus
     * @return the UI element to represent
     */
    public Component getListCellRendererComponent(
          JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {
      Object nval = value;
      if(value instanceof Pattern) {
        final Pattern pattern = (Pattern)value;
        nval = pattern.pattern();
        if((pattern.flags() & Pattern.CASE_INSENSITIVE) == 0) {
          nval = Languish.getResourceData().format("form.configurator.patternMatchesCase", new Object[] {nval});
        }
      }
      return super.getListCellRendererComponent(list, nval, index, isSelected, cellHasFocus);
    }
    
  }

  

  /**
   * Manages the buttons of a pattern list.
   */
  private class PatternListButtonController implements ActionListener, ListSelectionListener {


    private final String ACTION_COMMAND = "delete";
    private JButton addBt;
    private JButton editBt;
    private JButton removeBt;
    private JList   listLt;
    
    
    /**
     * Creates a button controller.
     * 
     * @param add - the add button to control
     * @param edit - the edit button to control
     * @param remove - the remove button to control
     * @param list - the pattern list
     */
    public PatternListButtonController(JButton add, JButton edit, JButton remove, JList list) {
      super();
      addBt = add;
      editBt = edit;
      removeBt = remove;
      listLt = list;
      
      // Add action listeners
      addBt.addActionListener(this);
      editBt.addActionListener(this);
      removeBt.addActionListener(this);
      list.getSelectionModel().addListSelectionListener(this);

      list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_COMMAND);
      list.getActionMap().put(ACTION_COMMAND, new AbstractAction() {
        {
          // Key binding events carry this command
          putValue(ACTION_COMMAND_KEY, ACTION_COMMAND);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
          PatternListButtonController.this.actionPerformed(e);
        }
      });
    }

    
    @Override
    public void valueChanged(ListSelectionEvent e) {
      final int[] indices = listLt.getSelectedIndices();
      
      // Decide for editing
      editBt.setEnabled(indices.length == 1);
      removeBt.setEnabled(indices.length > 0);
    }
    
    
    
    @Override
    public void actionPerformed(ActionEvent e) {
      if(e.getSource() == addBt) {
        final FilterSelectionForm form = new FilterSelectionForm(frame);
        form.setEmptyCellsEnabled(false);
        form.setNegateEnabled(false);
        if(form.showNowOrLater() == 1) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              final Filter f = form.getFilter();
              final Pattern p = f.getPattern();
              ((DefaultListModel)listLt.getModel()).addElement(p);
            }
          });
        }
      }
      else
      if(e.getSource() == editBt) {
        final FilterSelectionForm form = new FilterSelectionForm(frame);
        form.setEmptyCellsEnabled(false);
        form.setNegateEnabled(false);
        final int idx = listLt.getSelectedIndex();
        final Pattern pattern = (Pattern)listLt.getSelectedValue();
        form.setFilter(new Filter(null, pattern, false, false));
        if(form.showNowOrLater() == 1) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              final Pattern p = form.getFilter().getPattern();
              ((DefaultListModel)listLt.getModel()).set(idx, p);
            }
          });
        }
      }
      else
      if(e.getSource() == removeBt ||
         e.getActionCommand().equals(ACTION_COMMAND)) { // From keyboard
        final DefaultListModel model = (DefaultListModel)listLt.getModel();
        Object[] values = listLt.getSelectedValues();
        for(int iCnt = 0; iCnt < values.length; iCnt++) {
          model.removeElement(values[iCnt]);
        }
      }
    }
  }
}
