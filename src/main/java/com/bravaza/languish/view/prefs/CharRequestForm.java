/*
 * A modal dialog that accepts exactly one character. Its text field's document cuts any insert
 * down to one character, and a document listener enables OK only while the field holds exactly one
 * character. OK sets result 1 and disposes the dialog. Call getChar only after that result.
 */
package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This dialog lets user enter any unicode character.
 */

public class CharRequestForm extends OkCancelDialog {
    private JTextField charTf;
    private JButton okBt;
    private JButton cancelBt;

    /**
     * Constructs a new dialog.
     *
     * @param parent any dialog suitable to be parent of some other dialog
     */
    public CharRequestForm(JDialog parent) {
        super(parent, getText("title"), true);
        initComponent();
    } // end CharRequestForm()

    /**
     * Retrieves a char entered by the user.
     *
     * @return character
     */
    public char getChar() {
        // charAt(0) throws StringIndexOutOfBoundsException on an empty field, so call this only
        // after OK has produced result 1, since OK is enabled only while the text length is
        // exactly 1.
        return charTf.getText().charAt(0);
    } // end getChar()


    //////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////

    private static String getText(String key) {
        return Languish.getResourceData()
                .getText("form.charRequest." + key);
    } // end getText()

    private void enableDisableOkBt() {
        // An empty field disables OK. Because the document trims inserts, the length should not
        // stay above 1 after an edit.
        okBt.setEnabled(charTf.getText().length() == 1);
    } // end enableDisableOkBt()

    private void initComponent() {
        //////// Here, centerPn contains just
        //////// a message and a text field

        JPanel centerPn = new JPanel(new BorderLayout());

        JLabel title = new JLabel(getText("descr"));
        title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

        centerPn.add(title, BorderLayout.WEST);

        charTf = new JTextField(1);
        charTf.setDocument(
                new PlainDocument() {
                    // The text is inserted first and trimmed afterwards. Pasting "xyz" into an
                    // empty field briefly gives length 3, then the whole content is replaced with
                    // "x". Typing "b" at offset 0 before an existing "a" gives "ba", which becomes
                    // "b", so the kept character is the first of the combined text, not
                    // necessarily the old one.
                    public void insertString(int offs, String str,
                                             AttributeSet a)
                            throws BadLocationException {
                        super.insertString(offs, str, a);
                        // Keep only the first character
                        if (getLength() > 1)
                            replace(0, getLength(), getText(0, 1), a);
                    }
                }
        );

        centerPn.add(charTf, BorderLayout.CENTER);

        //////// South panel contains ok and cancel buttons

        okBt = new JButton(Languish.getResourceData()
                .getText("form.ok"));
        cancelBt = new JButton(Languish.getResourceData()
                .getText("form.cancel"));

        JPanel btPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btPn.add(okBt);
        btPn.add(cancelBt);

        getContentPane().add(centerPn, BorderLayout.CENTER);
        getContentPane().add(btPn, BorderLayout.SOUTH);

        ///////////////////////////////////////////
        // Adding borders

        centerPn.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 11));
        btPn.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 6));

        ///////////////////////////////////////////
        // Adding event listeners

        MyEventHandler meh = new MyEventHandler();
        okBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        // The same handler listens to the document, so every insert, removal and trimming replace
        // re-evaluates whether OK is enabled.
        charTf.getDocument().addDocumentListener(meh);
        // Pressing Enter fires OK, but only while the button is enabled.
        getRootPane().setDefaultButton(okBt);

        // The field starts empty, so this call leaves OK disabled until a character is entered.
        enableDisableOkBt();
    } // end initComponent()


    private class MyEventHandler implements ActionListener,
            DocumentListener {
        public void actionPerformed(ActionEvent e) {
            if (cancelBt == e.getSource())
                // Default closeRequested() will be called
                closeRequested();
            else if (okBt == e.getSource()) {
                // A result of 1 tells the caller the user accepted a character. Cancel leaves the
                // result to closeRequested.
                setResult(1);
                dispose();
            }
        }

        public void changedUpdate(DocumentEvent e) {
            enableDisableOkBt();
        }

        public void insertUpdate(DocumentEvent e) {
            enableDisableOkBt();
        }

        public void removeUpdate(DocumentEvent e) {
            enableDisableOkBt();
        }
    } // end MyEventHandler
} // end CharRequestForm
