/*
 * Creates an empty properties base file and opens it as the frame's new model. go() first picks a
 * start location: a folder set once through setBaseFolder, else the first recently opened entry.
 * It then lets ActionUtil.saveModelIfNeeded cancel the action and asks for a file name in a
 * properties-only chooser run on the event thread. A file is created only if none exists at that
 * path. Its base name is then loaded as a ResourceModel, given one empty key, and set on the frame
 * with an empty locale list.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.PRManFrame;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Action for creating a new resource base file.
 */
public class NewAction extends PRManAction {

    private static final String PROPERTIES_FILE_END = ".properties";

    /**
     * id
     */
    public static final String ID = "action.new";

    /**
     * One-shot start location: go() reads it and clears it, so a value set here affects only the
     * next run.
     */
    private File baseFolder;

    /**
     * Creates a new action.
     *
     * @param frame to do action on.
     */
    public NewAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * sets the folder to open dialog in.
     *
     * @param file
     */
    public void setBaseFolder(File file) {
        baseFolder = file;
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {
        File base = baseFolder;
        baseFolder = null;
        if (base == null) {
            // Recently opened entries are strings; the first one becomes the chooser's preselected
            // file when no folder was set.
            List list = getFrame().getLastOpened();
            if (list != null && list.size() > 0) {
                base = new File((String) list.get(0));
            }
        }
        try {
            ActionUtil.saveModelIfNeeded(getFrame());
        } catch (OperationCancelledException oce) {
            return null;
        }

        ShowOpenDialogRunnable chooser = new ShowOpenDialogRunnable(base);
        if (chooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // A typed name without the suffix gets it, e.g. "/data/new" becomes
            // "/data/new.properties".
            if (!file.getAbsolutePath().endsWith(PROPERTIES_FILE_END)) {
                file = new File(file.getAbsoluteFile() +
                        PROPERTIES_FILE_END);
            }
            try {
                // createNewFile returns false when the file already exists, so an existing file is
                // neither overwritten nor opened here; "mess.error.fileExists" is shown instead.
                if (file.createNewFile()) {
                    String baseFile = file.getAbsolutePath();
                    // Stripping the suffix gives the base path, e.g. "/data/new", that
                    // ResourceModel takes.
                    baseFile =
                            baseFile.substring(0, 
                                    baseFile.length() -
                            PROPERTIES_FILE_END.length());

                    ResourceModel model =
                            new ResourceModel(baseFile, Languish.getAppConf().
                                    getEncoding(), Languish.getAppConf().
                                    isEscapeChars(), Languish.getAppConf().
                                    getEscapeCharsExceptions());
                    // The new model starts with a single empty key at index 0.
                    model.insertKey(0, "");
                    getFrame().setModel(model, Collections.EMPTY_LIST);
                } else {
                    Languish.getMessageHandler().showMessage(getFrame(),
                            "mess.error.fileExists");
                }
            } catch (IOException ioe) {
                // If loading fails after createNewFile succeeded, the new empty file stays on disk
                // while the error is reported.
                Languish.getMessageHandler().showMessage(getFrame(),
                        "mess.error.open", ioe);
                ioe.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs a properties-only JFileChooser, preselected with the given base, on the event thread
     * through invokeAndWait. run() stores the chooser's result, and the result counts as cancelled
     * if invokeAndWait throws.
     */
    private static class ShowOpenDialogRunnable implements Runnable {

        private int result;

        private JFileChooser chooser;

        private Component comp;

        private File baseFolder;

        public ShowOpenDialogRunnable(File base) {
            baseFolder = base;
        }

        public void run() {
            result = chooser.showOpenDialog(comp);
        }

        public File getSelectedFile() {
            return chooser.getSelectedFile();
        }

        public int showOpenDialog(Component parent) {
            comp = parent;
            chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setSelectedFile(baseFolder);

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
                SwingUtilities.invokeAndWait(this);
            } catch (Exception e) {
                result = JFileChooser.CANCEL_OPTION;
            }

            return result;
        }
    }
}
