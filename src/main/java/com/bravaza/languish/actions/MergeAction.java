/*
 * Merges keys from a chosen properties file into the current resources and bookmarks what the
 * merge added or changed. go() first lets ActionUtil.checkAndWarnSaveModel stop the action, then
 * asks for a file and loads it as a ResourceModel with the application's encoding and escape
 * settings. That model goes to a MergeForm, which is made visible on the event thread. Afterwards,
 * if the form reports any added or changed keys, they become two KeyBasedBookmark models in the
 * current view's bookmark pane, replacing earlier ones of the same types.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.MergeForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.ViewUtil;
import com.bravaza.languish.view.bookmark.KeyBasedBookmark;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Merges in each key found in a properties file, then bookmarks the added and
 * changed keys.
 */
public class MergeAction extends PRManAction {

    /**
     * Added to chosen names that lack it, then stripped again to get the base name that
     * ResourceModel takes.
     */
    private static final String PROPERTIES_FILE_END = ".properties";

    /**
     * id
     */
    public static final String ID = "action.merge";

    /**
     * Creates a merge action.
     *
     * @param frame to do action on
     */
    public MergeAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * @return the file pointed to by this action.
     */
    protected File getFile() {
        // Returns null unless the dialog is approved. Otherwise it returns the selected file,
        // adding ".properties" if the absolute path lacks it, e.g. "/data/res" becomes
        // "/data/res.properties".
        ShowSaveDialogRunnable chooser = new ShowSaveDialogRunnable();
        if (chooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (!file.getAbsolutePath().endsWith(PROPERTIES_FILE_END)) {
                file = new File(file.getAbsoluteFile() +
                        PROPERTIES_FILE_END);
            }
            return file;
        }
        return null;
    }

    /**
     * merges
     */
    protected Runnable go() {
        // A false result ends the action before any dialog is shown.
        boolean goon = ActionUtil.checkAndWarnSaveModel(getFrame());
        if (!goon) {
            return null;
        }
        ResourceModel model = null;

        File file = getFile();
        if (file != null) {
            try {
                // Removes the 11-character suffix, which getFile guarantees, so
                // "/data/res.properties" gives the base "/data/res".
                String baseFile = file.getAbsolutePath();
                baseFile =
                        baseFile.substring(0, baseFile.length() -
                                PROPERTIES_FILE_END.length());

                model =
                        new ResourceModel(baseFile, Languish.getAppConf().
                                getEncoding(), Languish.getAppConf().
                                isEscapeChars(), Languish.getAppConf().
                                getEscapeCharsExceptions());
            } catch (IOException ioe) {
                // On a load failure, model stays null, so everything after the message is skipped.
                Languish.getMessageHandler().showMessage(getFrame(),
                        "mess.error.open", ioe);
                ioe.printStackTrace();
            }
        }
        if (model != null) {
            final MergeForm form = new MergeForm(getFrame(), model);

            form.pack();
            form.setLocationRelativeTo(getFrame());
            // The form is made visible through ViewUtil.saveInvokeAndWait before its added and
            // changed key sets are read below.
            ViewUtil.saveInvokeAndWait(new Runnable() {

                public void run() {
                    form.setVisible(true);
                }
            });
            // Bookmarks change only when the merge reported at least one added or changed key.
            // Both bookmark models are then rebuilt, even if one of the two sets is empty.
            if (form.getAddedKeys().size() > 0 ||
                    form.getChangedKeys().size() > 0) {

                ViewUtil.saveInvokeAndWait(new Runnable() {

                    public void run() {

                        // Earlier merge bookmarks are removed first, so each type holds only the
                        // keys of the latest merge.
                        getFrame().getCurrentView().getBookmarkPane()
                                .removeBookmarksOfType("mergeNewBm");
                        getFrame().getCurrentView().getBookmarkPane()
                                .removeBookmarksOfType("mergeChangedBm");

                        KeyBasedBookmark kbm =
                                new KeyBasedBookmark("mergeNewBm"
                                );

                        kbm.addKeys(form.getAddedKeys());
                        // Each bookmark is bound to the frame's current model, not to the model
                        // loaded from the merged file.
                        kbm.setModel(getFrame().getModel());
                        getFrame().getCurrentView().getBookmarkPane()
                                .addBookmarkModel(kbm
                                );
                        kbm =
                                new KeyBasedBookmark("mergeChangedBm"
                                );

                        kbm.addKeys(form.getChangedKeys());
                        kbm.setModel(getFrame().getModel());
                        getFrame().getCurrentView().getBookmarkPane()
                                .addBookmarkModel(kbm
                                );
                    }
                });
            }
        }
        return null;
    }

    /**
     * Runs a JFileChooser for properties files on the Swing event thread and reports its result.
     * showOpenDialog stores the parent and a configured chooser in fields, then has invokeAndWait
     * call run(). run() writes the chooser's return value into result, which is read afterwards.
     * getSelectedFile reflects that dialog only after showOpenDialog has run.
     */
    private static class ShowSaveDialogRunnable implements Runnable {

        private int result;

        private JFileChooser chooser;

        private Component comp;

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

            // Preselects a file found by a relative path from the directory holding the classpath
            // resource "locales/resources.properties".
            chooser.setSelectedFile(new File(
                    new File(getClass().getClassLoader().getResource(
                            "locales/resources.properties").getFile()).getParent(),
                    "../../test_merge/localesToMerge/resources.properties")
            );

            // Lists directories, so the user can navigate, and among regular files only those
            // ending in ".properties".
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

            // If invokeAndWait is interrupted or run() throws, the dialog counts as cancelled.
            try {
                SwingUtilities.invokeAndWait(this);
            } catch (Exception e) {
                result = JFileChooser.CANCEL_OPTION;
            }

            return result;
        }
    }
}
