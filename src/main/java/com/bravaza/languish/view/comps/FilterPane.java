/*
 * Toolbar row for a regular-expression row filter, made of a pattern field, negate and empty-cells
 * toggles, a match-case box and help, back and refresh buttons. Each text edit compiles the
 * pattern only to check it; an empty or invalid pattern disables refresh and shows an error icon.
 * Refresh, Enter in the field or the action's accelerator builds a Filter from the controls and
 * passes it to the frame. filterSet loads a Filter into the controls and stores it, and Back
 * reloads the stored one.
 */
package com.bravaza.languish.view.comps;

import com.bravaza.languish.Languish;
import com.bravaza.languish.actions.PRManAction;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.view.PRManFrame;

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
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilterPane extends JPanel
{
    private JTextField filterTf;
    private JButton unsetBt;
    private JButton backBt;
    private JButton refreshBt;
    private JToggleButton negateTb;
    private JToggleButton emptyCellsTb;
    private JCheckBox matchCaseCb;
    private JLabel messageLb;

    private Icon errorIcon;

    /**
     * The last filter passed to filterSet, possibly null; Back restores the controls from it.
     */
    private Filter filter;
    
    private PRManFrame frame;
    
    public FilterPane(PRManFrame frame)    
    {
        this.frame = frame;
        errorIcon = Languish.getResourceData().getIcon("form.selFilter.error.icon");
        initComponent();
    }

    public Filter getFilter()    
    {
        return filter;
    }

    /**
     * Filtri näitamise määramine.
     */
    public void filterSet(Filter filter)    
    {
       // Only a filter with a pattern fills the controls; a null filter or one without a pattern
       // resets them and disables unset. patternChanged runs again after the case box is set
       // because setText fired the document check while the old case setting was still active.
       if(filter != null && filter.getPattern() != null)
        {
            filterTf.setText(filter.getPattern().pattern());
            matchCaseCb.setSelected(filter.isCaseSensitive());
            negateTb.setSelected(filter.isNegate());
            unsetBt.setEnabled(true);
            emptyCellsTb.setSelected(filter.isOnlyEmptyCells());
            patternChanged();
        }
        else
        {
            filterTf.setText("");
            unsetBt.setEnabled(false);
            emptyCellsTb.setSelected(false);
            matchCaseCb.setSelected(false);
            negateTb.setSelected(false);
        }
        // Stored even when null, so Back afterwards resets the controls again.
        this.filter = filter;
    }
    
    private void initComponent()    
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        filterTf = new JTextField(30);
        unsetBt = new JButton(Languish.getResourceData().getIcon("main.filter.unset.icon"));
        unsetBt.setToolTipText(Languish.getResourceData().getText("main.filter.unset.shortDesc"));
        unsetBt.setEnabled(false);
        unsetBt.setMargin(new Insets(1, 1, 1, 1));
        
        RefreshFilterAction rfa =new RefreshFilterAction();
        refreshBt = new JButton(rfa);
        refreshBt.setMargin(new Insets(1, 1, 1, 1));
        // The action's text is removed from the button, and its accelerator is bound for the whole
        // focused window, so the shortcut works without the button having focus.
        refreshBt.setText(null);
        if (rfa.getValue("AcceleratorKey") != null)
            refreshBt.registerKeyboardAction(rfa, (KeyStroke)rfa.getValue("AcceleratorKey"), JButton.WHEN_IN_FOCUSED_WINDOW);
        
        backBt = new JButton(Languish.getResourceData().getIcon("main.filter.back.icon"));
        backBt.setToolTipText(Languish.getResourceData().getText("main.filter.back.shortDesc"));
        backBt.setMargin(new Insets(1, 1, 1, 1));
        matchCaseCb = new JCheckBox(Languish.getResourceData().getText("form.selFilter.case"));
        messageLb = new JLabel();
        messageLb.setVisible(false);
        messageLb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        emptyCellsTb = new JToggleButton(Languish.getResourceData().getIcon("main.filter.filterEmpty.icon"));
        emptyCellsTb.setToolTipText(Languish.getResourceData().getText("main.filter.filterEmpty.shortDesc"));
        emptyCellsTb.setMargin(new Insets(1, 1, 1, 1));

        negateTb = new JToggleButton(Languish.getResourceData().getIcon("main.filter.negate.icon"));
        negateTb.setToolTipText(Languish.getResourceData().getText("main.filter.negate.shortDesc"));
        negateTb.setMargin(new Insets(1, 1, 1, 1));
        // With the X-axis BoxLayout, the add order is the left-to-right order on screen.
        add(unsetBt);
        add(Box.createHorizontalStrut(5));
        String mess = Languish.getResourceData().getText("main.filter");
        add(new JLabel(mess));
        add(Box.createHorizontalStrut(5));
        add(negateTb);
        add(Box.createHorizontalStrut(2));
        add(filterTf);
        add(Box.createHorizontalStrut(5));
        add(messageLb);
        add(matchCaseCb);
        add(Box.createHorizontalStrut(5));
        add(emptyCellsTb);
        add(Box.createHorizontalStrut(5));
        add(new HelpButton(frame));
        add(Box.createHorizontalStrut(5));
        add(backBt);
        add(Box.createHorizontalStrut(5));
        add(refreshBt);

        MyEventHandler meh = new MyEventHandler();
        unsetBt.addActionListener(meh);
        backBt.addActionListener(meh);
        filterTf.addActionListener(meh);
        filterTf.getDocument().addDocumentListener(meh);
    }

    /**
     * Kontrollib filtri mustrit ja näitab vigase mustri korral teadet.
     */
    private void patternChanged()    
    {
        // The compiled pattern is only used to decide validity and then discarded. For example,
        // "a(" throws PatternSyntaxException and an empty or blank field gives null, so refresh is
        // disabled in both cases.
        String text = filterTf.getText().trim();
        Pattern pattern;
        if (text.length() > 0) 
        {
            try
            {
                if (matchCaseCb.isSelected()) 
                {
                    pattern = Pattern.compile(text);
                }
                else 
                {
                    pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
                }
            }
            catch(PatternSyntaxException _pse)
            {
                pattern = null;
            }
        }
        else 
        {
            pattern = null;
        }

        refreshBt.setEnabled(pattern != null);
        // The error label is shown exactly when refresh is disabled.
        messageLb.setVisible(!refreshBt.isEnabled());
        
        if (pattern == null) 
        {
            messageLb.setIcon(errorIcon);
            messageLb.setToolTipText(Languish.getResourceData().getText("form.selFilter.error.mess"));
        }
        else 
        {
            messageLb.setIcon(null);
            messageLb.setToolTipText(" ");
        }
    }

    private class MyEventHandler implements ActionListener, DocumentListener 
    {
        public void actionPerformed(ActionEvent e)   
        {
            if (e.getSource() == unsetBt) 
            {
                frame.unsetFilter();
            }
            else if (e.getSource() == backBt) 
            {
                // Reloads the stored filter into the controls, discarding unsaved edits; it does
                // not apply anything to the frame.
                filterSet(filter);
            }
            else if (e.getSource() == filterTf) 
            {
                // Enter goes through doClick, so it has no effect while refresh is disabled by an
                // invalid pattern.
                refreshBt.doClick();
            }
        }

        public void changedUpdate(DocumentEvent e) 
        {
            patternChanged();
        }
        public void insertUpdate(DocumentEvent e) 
        {
            patternChanged();
        }
        public void removeUpdate(DocumentEvent e) 
        {
            patternChanged();
        }
    }
    
    private class RefreshFilterAction extends PRManAction
    {

        public RefreshFilterAction()
        {
            super("action.refresh", FilterPane.this.frame);
        }

        protected Runnable go() throws Throwable 
        {
            // The flags are 0 when match case is ticked and CASE_INSENSITIVE otherwise; the new
            // Filter gets null as its first argument and is applied through frame.setFilter.
            Pattern pat = Pattern.compile(filterTf.getText(),
                matchCaseCb.isSelected() ? 0 : Pattern.CASE_INSENSITIVE);
            Filter f = new Filter(null, pat, 
                emptyCellsTb.isSelected(),
                negateTb.isSelected());
            FilterPane.this.frame.setFilter(f);
            return null;
        }
    }
}
