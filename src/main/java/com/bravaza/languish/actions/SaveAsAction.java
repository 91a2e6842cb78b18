/*
 * Lets the user pick a .properties file and saves the open bundle under that path. go() proposes
 * the current base name plus ".properties" and shows the chooser through ShowSaveDialogRunnable.
 * It then strips the extension, or, when the extension is missing, asks for confirmation showing
 * the name with it appended. Finally it calls saveAs on the frame and reports an IOException
 * through the message handler.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.message.MessageHandler;
import com.bravaza.languish.view.PRManFrame;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Saves the resource bundle under a name the user chooses.
 */
public class SaveAsAction extends PRManAction {

    /**
     * This suffix is used for the proposed name, for the stripping and for the chooser's filter.
     */
    private static final String PROPERTIES_FILE_END = ".properties";

    /**
     * id
     */
    public static final String ID = "action.saveAs";

    /**
     * Creates a new action.
     *
     * @param frame to do action on.
     */
    public SaveAsAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * Asks for the base file and saves the bundle under it.
     */
    protected Runnable go() {
        // The base name of the open model is read here, so for a base of /work/msg the chooser
        // proposes /work/msg.properties.
        ShowSaveDialogRunnable chooser = new ShowSaveDialogRunnable(
                new File(getFrame().getModel().getBasename() + PROPERTIES_FILE_END));
        if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        String baseFile = chooser.getSelectedFile().getAbsolutePath();
        // For example, /work/app.properties is saved as base /work/app. A plain /work/app is kept
        // as typed only if the user answers yes to the message naming /work/app.properties;
        // otherwise nothing is saved.
        if (baseFile.endsWith(PROPERTIES_FILE_END)) {
            baseFile = baseFile.substring(0,
                    baseFile.length() - PROPERTIES_FILE_END.length());
        } else if (Languish.getMessageHandler().showMessage(getFrame(),
                MessageConstants.SAVE_EXT_CHANGE,
                new Object[] {baseFile + PROPERTIES_FILE_END}) != MessageHandler.YES_OPTION) {
            return null;
        }
        try {
            getFrame().saveAs(baseFile);
        } catch (IOException ioe) {
            Languish.getMessageHandler().showMessage(getFrame(),
                    MessageConstants.SAVE_ERROR, ioe);
        }
        return null;
    }

    /**
     * Builds the JFileChooser on the calling thread, shows it on the event dispatch thread through
     * invokeAndWait, and hands back the answer and the chooser through its fields.
     */
    private static class ShowSaveDialogRunnable implements Runnable {

        private int result;

        private JFileChooser chooser;

        private Component comp;

        private File selected;

        public ShowSaveDialogRunnable(File file) {
            selected = file;
        }

        public void run() {
            // This runs on the event dispatch thread; showSaveDialog reads result only after
            // invokeAndWait has returned.
            result = chooser.showSaveDialog(comp);
        }

        public File getSelectedFile() {
            return chooser.getSelectedFile();
        }

        public int showSaveDialog(Component parent) {
            comp = parent;
            chooser = new JFileChooser();
            // Turning off the accept-all filter leaves the .properties filter as the only one, and
            // it lets directories through so the user can navigate.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setSelectedFile(selected);

            chooser.setFileFilter(new FileFilter() {

                public boolean accept(File f) {
                    return (f.isFile() && f.getName().endsWith(
                            PROPERTIES_FILE_END)) || f.isDirectory();
                }

                public String getDescription() {
                    return Languish.getResourceData().getText(
                            "action.open.filter");
                }
            }
            );

            try {
                // This blocks until the dialog closes; an interruption, or an exception thrown
                // while showing the dialog, counts as cancel.
                SwingUtilities.invokeAndWait(this);
            } catch (Exception e) {
                result = JFileChooser.CANCEL_OPTION;
            }

            return result;
        }
    }
}
