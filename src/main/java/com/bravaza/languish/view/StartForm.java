package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Formular fuer die Abfrage der Startoption.
 */
public class StartForm extends JDialog {
    /** Konstante fuer das zurueckgeben, dass nichts geschehen soll. */
    public static final int DO_NOTHING = 0;
    /** Konstante fuer das Zurueckgeben, dass eine Datei geoeffnet werden soll. */
    public static final int OPEN       = 1;
    /** Konstante fuer das Zurueckgeben, dass eine neue Datei erstellt werden soll. */
    public static final int NEW        = 2;
    /** Konstante fuer das Zurueckgeben, dass die zuletzt bearbeitete Datei geoeffnet werden soll. */
    public static final int LAST       = 3;

    /** Button zum Oeffnen der zuletzt bearbeiteten Datei. */
    private JRadioButton lastRb;
    /** Button zum Oeffnen einer Datei. */
    private JRadioButton openRb;
    /** Button zum Erzeugen einer neuen Datei. */
    private JRadioButton newRb;
    /** Button zum Beenden der Anwendung. */
    private JRadioButton closeRb;
    /** Checkbox, ob der Dialog nicht mehr angezeigt werden soll. */
    private JCheckBox againCk;
    /** Button zum Starten. */
    private JButton startBt;

    /**
     * Erzeugt einen neuen <code>StartForm</code>
     *
     * @param frame Frame.
     */
    public StartForm(PRManFrame frame) {
        super(frame, Languish.getResourceData().getText("form.welcome.title"), true);

        initComponent();
    }

    /**
     * Setzt, ob die Option {@link #LAST} verf&uuml;gbar ist.
     *
     * @param value Neuer Wert.
     */
    public void setLastOptionEnabled(boolean value) {
        lastRb.setEnabled(value);
        if (!value) {
            openRb.setSelected(true);
        }
    }

    /**
     * Liefert <code>true</code>, wenn dieser Dialog beim n&auml;chsten Mal erneut angezeigt werden soll.
     *
     * @return R&uuml;ckgabe.
     */
    public boolean isShowAgain() {
        return !againCk.isSelected();
    }

    /**
     * Liefert die selektierte Auswahl der Auswahlm&ouml;glichkeit.
     *
     * @return R&uuml;ckgabe.
     */
    public int getSelectedOption() {
        if (openRb.isSelected()) {
            return StartForm.OPEN;
        }
        if (newRb.isSelected()) {
            return StartForm.NEW;
        }
        if (lastRb.isSelected()) {
            return StartForm.LAST;
        }
        return StartForm.DO_NOTHING;
    }

    /**
     * Initialisiert das Formular.
     */
    private void initComponent() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeRb.setSelected(true);
                closeRequested();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().add(createCenterPane(), BorderLayout.CENTER);
        getContentPane().add(createButtonPane(), BorderLayout.SOUTH);

        MyEventHandler m = new MyEventHandler();
        startBt.addActionListener(m);
        addWindowListener(m);

        getRootPane().setDefaultButton(startBt);
    }


    /**
     * wird geschlossen.
     */
    private void closeRequested() {
        dispose();
    }

    /**
     * erzeugt das Center-Panel.
     *
     * @return R&uuml;ckgabe.
     */
    private Component createCenterPane() {
        Box toReturn = Box.createVerticalBox();
        toReturn.add(new JLabel(Languish.getResourceData().getText("form.welcome.select")));
        toReturn.add(Box.createVerticalStrut(6));
        lastRb = new JRadioButton(Languish.getResourceData().getText("form.welcome.last"));
        lastRb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0), lastRb.getBorder()));
        openRb = new JRadioButton(Languish.getResourceData().getText("form.welcome.open"));
        openRb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0), openRb.getBorder()));
        newRb = new JRadioButton(Languish.getResourceData().getText("form.welcome.create"));
        newRb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0), newRb.getBorder()));
        closeRb = new JRadioButton(Languish.getResourceData().getText("form.welcome.nothing"));
        closeRb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0),
                                                             closeRb.getBorder()));
        toReturn.add(lastRb);
        toReturn.add(openRb);
        toReturn.add(newRb);
        toReturn.add(closeRb);
        toReturn.add(Box.createVerticalStrut(12));

        againCk = new JCheckBox(Languish.getResourceData().getText("form.welcome.notAgain"));
        toReturn.add(againCk);

        toReturn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));

        ButtonGroup bg = new ButtonGroup();
        bg.add(lastRb);
        bg.add(openRb);
        bg.add(newRb);
        bg.add(closeRb);
        bg.setSelected(lastRb.getModel(), true);
        return toReturn;
    }

    /**
     * erzeugt das Button-Panel.
     *
     * @return R&uuml;ckgabe.
     */
    private Component createButtonPane() {
        JPanel toReturn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        startBt = new JButton(Languish.getResourceData().getText("form.welcome.start"));
        toReturn.add(startBt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(0, 7, 6, 6));
        return toReturn;
    }

    /**
     * Eventhander.
     */
    private class MyEventHandler extends WindowAdapter implements ActionListener {
        /**
         * Das Window schlie&szlig;en.
         *
         * @param e Eventobjekt.
         */
        public void windowClosing(WindowEvent e) {
            closeRb.setSelected(true);
            closeRequested();
        }

        /**
         * Eventhandling.
         *
         * @param e Eventobjekt.
         */
        public void actionPerformed(ActionEvent e) {
            closeRequested();
        }
    }
}
