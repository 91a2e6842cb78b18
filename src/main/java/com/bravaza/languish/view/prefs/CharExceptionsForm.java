package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.ViewUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This dialog lets user choose unicode characters
 * that are kept as exception characters.
 * <br>
 * Note, that only characters from the non-standard range
 * are kept, i.e. character codes smaller than 32 and
 * bigger than 126. Standard characters are shown in red.
 *
 */

public class CharExceptionsForm extends OkCancelDialog {
    private JList exceptionsLt;
    private JButton addBt;
    private JButton removeBt;
    private JButton okBt;
    private JButton cancelBt;

    /**
     * Constructs a new dialog.
     *
     * @param frame the main application frame
     */
    public CharExceptionsForm(PRManFrame frame) {
        super(frame, getText("title"), true);

        initComponent();
    } // end CharExceptionsForm()

    /**
     * Specifies what characters are already considered to be
     * not desirable.
     *
     * @param list list of Character objects
     */
    public void setExceptionChars(List list) {
        DefaultListModel model = new DefaultListModel();
        ListIterator li = list.listIterator();
        while (li.hasNext())
            model.addElement(li.next());
        exceptionsLt.setModel(model);
    } // end setExceptionChars()

    /**
     * Retrieves the characters from the non-standard range
     * that are listed in this dialog.
     *
     * @return list of Character objects
     */
    public List getExceptionChars() {
        DefaultListModel model
                = (DefaultListModel) exceptionsLt.getModel();
        Object[] obj = new Object[model.size()];
        model.copyInto(obj);
        ArrayList toReturn = new ArrayList();
        for (int iCnt = 0; iCnt < obj.length; iCnt++) {
            char c = ((Character) obj[iCnt]).charValue();
            if (c < 32 || c > 126)
                toReturn.add(obj[iCnt]);
        }
        return toReturn;
    } // end getExceptionChars();


    //////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////

    private void initComponent() {
        //////// Central panel contains characters list
        //////// and two buttons for adding and removing
        //////// exception characters

        JPanel centerPn = new JPanel(new BorderLayout());

        JLabel title = new JLabel(getText("descr"));
        title.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        centerPn.add(title, BorderLayout.NORTH);

        exceptionsLt = new JList(new DefaultListModel());
        exceptionsLt.setCellRenderer(
                new DefaultListCellRenderer() {
                    public Component getListCellRendererComponent(
                            JList list, Object value, int index,
                            boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value,
                                index, isSelected, cellHasFocus);
                        char ch = ((Character) value).charValue();
                        // If this char is in the standard range
                        if (ch >= 32 && ch <= 126)
                            // then it's label should be red
                            setForeground(Color.RED);
                        return this;
                    }
                }
        );
        JScrollPane scroll = new JScrollPane(exceptionsLt);
        centerPn.add(scroll);

        Box toolBox = Box.createVerticalBox();
        addBt = ViewUtil.createToolButton(
                "form.charExceptions.add");
        removeBt = ViewUtil.createToolButton(
                "form.charExceptions.delete");
        toolBox.add(addBt);
        toolBox.add(Box.createVerticalStrut(5));
        toolBox.add(removeBt);
        toolBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        centerPn.add(toolBox, BorderLayout.EAST);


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
        // Adding delete key support to the JList

        exceptionsLt.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "delete");
        exceptionsLt.getActionMap().put(
                "delete",
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        removeSelected();
                    }
                }
        );

        ///////////////////////////////////////////
        // Adding event listeners

        MyEventHandler meh = new MyEventHandler();
        okBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        addBt.addActionListener(meh);
        removeBt.addActionListener(meh);
    } // end initComponent()

    private void removeSelected() {
        Object[] values = exceptionsLt.getSelectedValues();
        DefaultListModel model
                = (DefaultListModel) exceptionsLt.getModel();
        for (int iCnt = 0; iCnt < values.length; iCnt++)
            model.removeElement(values[iCnt]);
    } // end removeSelected()

    private static String getText(String key) {
        return Languish.getResourceData()
                .getText("form.charExceptions." + key);
    } // end getText()

    private class MyEventHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (cancelBt == e.getSource())
                // Default closeRequested() will be called
                closeRequested();
            else if (okBt == e.getSource()) {
                setResult(1);
                dispose();
            } else if (addBt == e.getSource()) {
                CharRequestForm form = new CharRequestForm(
                        CharExceptionsForm.this);
                form.pack();
                form.setLocationRelativeTo(CharExceptionsForm.this);
                if (1 == form.showNowOrLater()) {
                    final DefaultListModel model = (DefaultListModel)
                            exceptionsLt.getModel();
                    final Character character
                            = new Character(form.getChar());
                    SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    int pos = model.indexOf(character);
                                    if (pos == -1) { // not contains yet
                                        model.addElement(character);
                                        pos = model.size() - 1;
                                    }
                                    exceptionsLt.scrollRectToVisible(
                                            exceptionsLt
                                                    .getCellBounds(pos, pos));
                                }
                            }
                    );
                }
            } else if (removeBt == e.getSource()) {
                removeSelected();
            }
        }
    } // end MyEventHandler
} // end CharExceptionsForm
