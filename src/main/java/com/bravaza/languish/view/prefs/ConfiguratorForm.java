/*
 * A modal dialog that lists configurator names on the left and shows the matching configurator's
 * panel on the right, with the chosen name as a title. The constructor builds the widgets once
 * through initComponent. setConfigurators then fills the card panel and the list model in step,
 * using each configurator's name as both the card key and the list entry. Choosing an entry
 * switches the card and the title. OK and Cancel set result 1 or 0 and dispose the dialog, which
 * calls closed() on every installed configurator.
 */
package com.bravaza.languish.view.prefs;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.FancyBgLabel;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.view.PRManFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This form represents customizable master configurator. The form
 * may receive any number of configuration panels from outside.
 * <p/>
 * Configurators are placed vertically in a list and its name
 * is displayed in the title bar of the selected panel.
 * <p/>
 * As the form is disposed, the configurators are notified
 * that the form is closed.
 *
 */

public class ConfiguratorForm extends OkCancelDialog {
    private JLabel titleLb;
    private JList selectLt;
    private JPanel panelsPn;
    private JButton okBt;
    private JButton cancelBt;

    /**
     * Stays null until setConfigurators first runs; setConfigurators and dispose test it to decide
     * whether closed() notifications are due.
     */
    private Configurator[] confs;

    /**
     * Constructs new configurator dialog.
     *
     * @param parent parent form for this dialog
     */
    public ConfiguratorForm(PRManFrame parent) {
        super(parent, Languish.getResourceData()
                .getText("form.configurator.title"), true);

        initComponent();
    }

    /**
     * Installs configurators applicable to this dialog.
     * Previously installed configurators are notified
     * that they have been closed.
     *
     * @param confs array of configurators
     */
    public void setConfigurators(Configurator[] confs) {
        // Old cards and list entries are cleared first so that only the new set remains.
        panelsPn.removeAll();

        DefaultListModel model = (DefaultListModel)
                selectLt.getModel();
        model.clear();

        for (int iCnt = 0; iCnt < confs.length; iCnt++) {
            // The name is the only link between a list entry and its card, because valueChanged
            // shows the card named by the selected text. With duplicate names, CardLayout keeps
            // the later panel under that key, so either entry shows it.
            panelsPn.add(confs[iCnt].getConfPanel(),
                    confs[iCnt].getConfName());
            model.addElement(confs[iCnt].getConfName());
        }
        // Selecting index 0 fires valueChanged, which shows the first card and sets the title. An
        // empty array selects nothing and leaves the old title text in place.
        if (confs.length > 0)
            selectLt.setSelectedIndex(0);

        // The previous set is told it is closed only after the new panels are installed and before
        // the field is overwritten, since fireClosed iterates this.confs.
        if (this.confs != null)
            fireClosed();
        this.confs = confs;
    }

    // Overrides the superclass method
    public void dispose() {
        // The dialog is disposed before the configurators are notified, whichever button closed
        // it.
        super.dispose();
        if (confs != null)
            fireClosed();
    }

    private void fireClosed() {
        for (int iCnt = 0; iCnt < confs.length; iCnt++)
            confs[iCnt].closed();
    }


    private void initComponent() {
        getContentPane().add(
                new JScrollPane(createConfSelector()),
                BorderLayout.WEST);

        JPanel centerPn = new JPanel(new BorderLayout());
        centerPn.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        titleLb = new FancyBgLabel();
        titleLb.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        centerPn.add(titleLb, BorderLayout.NORTH);

        panelsPn = new JPanel(new CardLayout());
        panelsPn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        JScrollPane scroll = new JScrollPane(panelsPn);
        scroll.setBorder(BorderFactory.createEmptyBorder(11, 0, 0, 0));
        centerPn.add(scroll, BorderLayout.CENTER);

        getContentPane().add(centerPn, BorderLayout.CENTER);
        getContentPane().add(createButtonsComponent(), BorderLayout.SOUTH);

        ((JComponent) getContentPane()).setBorder(
                BorderFactory.createEmptyBorder(12, 12, 7, 7));

        // One handler serves the list and both buttons; actionPerformed tells the buttons apart by
        // event source.
        MyEventHandler meh = new MyEventHandler();
        selectLt.addListSelectionListener(meh);
        okBt.addActionListener(meh);
        cancelBt.addActionListener(meh);
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okBt);
    }

    private Component createButtonsComponent() {
        JPanel toReturn = new JPanel(
                new FlowLayout(FlowLayout.RIGHT));

        okBt = new JButton(Languish.getResourceData()
                .getText("form.ok"));
        cancelBt = new JButton(Languish.getResourceData()
                .getText("form.cancel"));
        toReturn.add(okBt);
        toReturn.add(cancelBt);

        toReturn.setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));

        return toReturn;
    }

    private Component createConfSelector() {
        DefaultListModel model = new DefaultListModel();

        selectLt = new JList(model);
        selectLt.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        selectLt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return selectLt;
    }

    /**
     * The id must equal a name given to panelsPn.add; the title shows the same string.
     */
    private void showPane(String id) {
        titleLb.setText(id);
        ((CardLayout) panelsPn.getLayout()).show(panelsPn, id);
    }


    private class MyEventHandler implements ListSelectionListener,
            ActionListener {
        public void valueChanged(ListSelectionEvent e) {
            Object val = selectLt.getSelectedValue();
            // The selection is null while the list is empty or cleared, as during model.clear in
            // setConfigurators, so no card is shown then.
            if (val != null)
                showPane(val.toString());
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelBt) {
                // Cancel records result 0 and OK records 1 for the caller to read from
                // OkCancelDialog.
                setResult(0);
                dispose();
            } else if (e.getSource() == okBt) {
                setResult(1);
                dispose();
            }
        }
    }
}
