/*
 * Non-modal find/replace dialog that reads its fields into a new FindData on each search and
 * passes it to the owning frame's find method, showing a not-found message in the bottom label
 * when that returns false. Replace asks the frame to replace using the replace field's text, then
 * searches again. A document listener keeps the find button enabled only while the find field
 * holds text. The close button, the window close box and Escape all call close, which clears the
 * frame's highlights before disposing the dialog.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.comps.HelpButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form to show when the find/replace command is started.
 * 
 */
public class FindForm extends JDialog {

    // ******************************************************************************************************
    // INSTANCE VARIABLES
    // ******************************************************************************************************

    private PRManFrame frame;
    private JTextField findStrTf;
    private JTextField replaceStrTf;
    private JCheckBox matchCaseCk;
    private JCheckBox regExprCk;
    private JLabel messageLb;
    private JRadioButton entireWSRb;
    private JRadioButton valuesRb;
    private JButton findBt;
    private JButton replaceBt;
    private JButton closeBt;

    // ******************************************************************************************************
    // CONSTRUCTORS
    // ******************************************************************************************************

    /**
     * Creates the form.
     * 
     * @param frame reference to the frame
     */
    public FindForm(PRManFrame frame) {
        // The false argument makes the dialog non-modal, so the frame stays usable while it is
        // open; the title comes from the key "form.find.title".
        super(frame, getText("title"), false);
        this.frame = frame;
        initComponent();
    }

    // ******************************************************************************************************
    // PRIVATE METHODS
    // ******************************************************************************************************

    private static String getText(String key) {
        // Static because the constructor calls it inside super(...), before the instance exists;
        // every key gets the "form.find." prefix, so getText("findBt") looks up
        // "form.find.findBt".
        return Languish.getResourceData().getText("form.find." + key);
    }

    /**
     * The three create calls must come before the listener registrations below, because they
     * assign findBt, replaceBt, closeBt and findStrTf; registering first would throw
     * NullPointerException on those null fields.
     */
    private void initComponent() {

        // the window is closed by the window listener, not automatically
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // sets the layout of the content pane to a BoxLayout
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // adds the user components
        getContentPane().add(createCenterPane());
        // Panes stack top to bottom in add order under the Y-axis BoxLayout: fields and options,
        // then buttons, then the message line.
        getContentPane().add(createButtonPane());
        getContentPane().add(createMessagePane());

        // sets the default button and related actions
        getRootPane().setDefaultButton(findBt);

        // instantiates the event handler
        MyEventHandler meh = new MyEventHandler();

        // adds the event handler as ActionListener on buttons
        findBt.addActionListener(meh);
        replaceBt.addActionListener(meh);
        closeBt.addActionListener(meh);

        // adds the event handler as window listener
        addWindowListener(meh);

        // adds a document listener (text components event listener) on the "find string" text field
        findStrTf.getDocument().addDocumentListener(new MyDocumentListener());

        // registers a keyboard action to close the form when ESCAPE is typed
        getRootPane().registerKeyboardAction(new ActionListener() {
            // Escape goes through the same close as the close button, so highlights are also
            // cleared this way.
            public void actionPerformed(ActionEvent e) {
                close();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // forbids the resizing
        setResizable(false);
    }

    private Component createButtonPane() {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        findBt = new JButton(getText("findBt"));
        // Starts disabled because the find field starts empty; textChanged enables it once text is
        // typed.
        findBt.setEnabled(false);
        replaceBt = new JButton(getText("replaceBt"));
        // The close label uses the shared key "form.close", not the "form.find." prefix that
        // getText adds.
        closeBt = new JButton(Languish.getResourceData().getText("form.close"));
        toReturn.add(findBt);
        toReturn.add(replaceBt);
        toReturn.add(closeBt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        return toReturn;
    }

    private Component createCenterPane() {
        JPanel toReturn = new JPanel(new GridBagLayout());

        // the y coordinate in the GridBagLayout grid
        int y = 0;

        // width of the two text fields
        int twidth = 10;

        // creates the components to put in the pane
        findStrTf = new JTextField(twidth);
        replaceStrTf = new JTextField(twidth);

        matchCaseCk = new JCheckBox(getText("matchCase"));
        // The empty border plus a small right margin let the check box line up flush with the
        // labels above it.
        matchCaseCk.setMargin(new Insets(0, 0, 0, 5));
        matchCaseCk.setBorder(BorderFactory.createEmptyBorder());

        regExprCk = new JCheckBox(getText("regExp"));
        regExprCk.setMargin(new Insets(0, 0, 0, 5));
        regExprCk.setBorder(BorderFactory.createEmptyBorder());

        entireWSRb = new JRadioButton(getText("entireWS"));
        // Preselecting one button in the group means one of the two is always selected, so find
        // always maps the choice to one of FindData's two constants.
        entireWSRb.setSelected(true);
        valuesRb = new JRadioButton(getText("valuesOnly"));
        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(entireWSRb);
        bgroup.add(valuesRb);

        // label with the text ("find:")
        JLabel findLb = new JLabel(getText("findLb"));

        // label with the text ("replace:")
        JLabel replaceLb = new JLabel(getText("replaceLb"));

        // for the regular expression help button
        Box regExprPn = Box.createHorizontalBox();
        regExprPn.add(regExprCk);
        regExprPn.add(Box.createHorizontalStrut(6));
        regExprPn.add(new HelpButton(frame));

        // creates the "search area" sub-pane
        JPanel searchAreaPn = createSearchAreaPane();

        // adds the created components to the pane using a GridBagLayout
        toReturn.add(findLb, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
        // The label and field of a row share the same y, and y++ in the field's constraints moves
        // to the next row: find is row 0, replace 1, match case 2, regular expression 3, search
        // area 4. Only the text fields get weightx 1, so they take any extra width.
        toReturn.add(findStrTf, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        toReturn.add(replaceLb, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
        toReturn.add(replaceStrTf, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        // Gridwidth 2 lets the option rows span both the label and field columns.
        toReturn.add(matchCaseCk, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
        toReturn.add(regExprPn, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
        toReturn.add(searchAreaPn, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));

        // sets the margin around the pane
        toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));

        // returns the pane
        return toReturn;
    }

    /**
     * Method similar to <code>createCenterPane()</code> but that's used to create the search area sub-pane.
     * 
     * @return the creted search area sub-pane.
     */
    private JPanel createSearchAreaPane() {
        JPanel searchAreaPn = new JPanel(new GridBagLayout());
        searchAreaPn.setBorder(BorderFactory.createTitledBorder(getText("searchAreaLb")));
        int y = 0;
        searchAreaPn.add(entireWSRb, new GridBagConstraints(0, y++, 2, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        searchAreaPn.add(valuesRb, new GridBagConstraints(0, y++, 2, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        return searchAreaPn;
    }

    private Component createMessagePane() {
        JPanel toReturn = new JPanel(new BorderLayout());
        toReturn.add(new JSeparator(), BorderLayout.NORTH);
        // A single space rather than an empty string keeps the label at one text line of height,
        // so showing a message does not change the layout.
        messageLb = new JLabel(" ");
        messageLb.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        toReturn.add(messageLb);
        return toReturn;
    }

    /**
     * Dispose only hides and releases the window; the same FindForm object can be shown again
     * later, and resetting the default button prepares it for that.
     */
    private void close() {
        frame.removeHighlights();
        dispose();
        getRootPane().setDefaultButton(findBt);
    }

    private void find() {

        // A search runs only when the text has a non-space character, but the untrimmed text is
        // what goes into FindData, so leading and trailing spaces are part of the search.
        if (findStrTf.getText().trim().length() > 0) {
            // A fresh FindData is built on every call, so option changes made between searches
            // take effect on the next find or replace.
            FindData fdata = new FindData();
            fdata.setFindStr(findStrTf.getText());
            fdata.setMatchCase(matchCaseCk.isSelected());
            fdata.setRegExpr(regExprCk.isSelected());
            fdata.setReplaceStr(replaceStrTf.getText());
            fdata.setSearchArea(entireWSRb.isSelected() ? FindData.ENTIRE_WORKSPACE_SA : FindData.VALUES_SA);

            // The message is cleared back to a single space after a successful search, so an old
            // not-found message does not stay visible.
            if (!frame.find(fdata)) {
                messageLb.setText(getText("strNotFound"));
            } else {
                messageLb.setText(" ");
            }
        }
    }

    private void textChanged() {
        // Unlike find, this checks the untrimmed length, so a field of only spaces enables the
        // button, yet pressing it does nothing.
        findBt.setEnabled(findStrTf.getText().length() > 0);
    }

    // ******************************************************************************************************
    // PRIVATE CLASSES
    // ******************************************************************************************************

    /**
     * Implements the event handler.
     * 
     * 
     */
    private class MyEventHandler extends WindowAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == closeBt) {
                close();
            } else if (e.getSource() == findBt) {
                find();
            } else if (e.getSource() == replaceBt) {
                // After replacing, find runs with the current field values, which asks the frame
                // for the next match.
                frame.replace(replaceStrTf.getText());
                find();
            }
        }

        /**
         * Called because the default close operation is DO_NOTHING_ON_CLOSE; without this handler
         * the close box would do nothing.
         */
        public void windowClosing(WindowEvent e) {
            close();
        }
    }

    /**
     * Event handler class for the "find string" text field.
     * 
     * 
     */
    private class MyDocumentListener implements DocumentListener {

        /**
         * All three document callbacks, including attribute-only changedUpdate, funnel into
         * textChanged, so the button state tracks every edit.
         */
        public void changedUpdate(DocumentEvent e) {
            textChanged();
        }

        public void insertUpdate(DocumentEvent e) {
            textChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            textChanged();
        }
    }
}
