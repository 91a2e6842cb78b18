/*
 * Opens a properties base file as the frame's model, either through a chooser or from a file and
 * locale list passed to openFile. openFile stores its arguments in fields and triggers the action;
 * go() uses them only if both were non-null. Otherwise go() shows a properties-only chooser
 * preselected with the most recent file. Once ActionUtil.saveModelIfNeeded allows it, the file's
 * base name is loaded as a ResourceModel. Unless locales were given, a SelectLocalesForm then
 * picks which locales the frame shows. A lazily built OpenResourcesForm holds the base folder and
 * selected file handled by the accessors.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.OpenResourcesForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.SelectLocalesForm;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Action for opening a resource base file.
 */
public class OpenAction extends PRManAction {

    private static final String PROPERTIES_FILE_END = ".properties";

    /**
     * the id for this action
     */
    public static final String ID = "action.open";

    /**
     * Created on first use by getForm and reused afterwards; null until setCurrentBaseFolder or
     * setSelectedFile is called.
     */
    private OpenResourcesForm orForm;
    /**
     * selFile and selLocales carry a request from openFile to go(); openSel marks that request as
     * valid for the next run only.
     */
    private String selFile;
    private List selLocales;
    private boolean openSel;

    /**
     * Creates a new action.
     *
     * @param frame to do action on.
     */
    public OpenAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * Open a resource.
     *
     * @param file          to open
     * @param localesToShow to display
     */
    public void openFile(String file, List localesToShow) {
        selFile = file;
        selLocales = localesToShow;
        // Both a file and a locale list are needed; with a null locale list, go() discards the
        // file and shows the chooser instead.
        openSel = selFile != null && selLocales != null;
        // The suffix is added so go() can strip it later, e.g. "/data/res" becomes
        // "/data/res.properties" and loads base "/data/res".
        if (selFile != null && !selFile.endsWith(PROPERTIES_FILE_END)) {
            selFile = selFile + PROPERTIES_FILE_END;
        }
        // Triggers the action through actionPerformed with a null event; the fields set above
        // carry the request.
        actionPerformed(null);
    }

    /**
     * gets the base folder.
     *
     * @return the base folder.
     */
    public File getCurrentBaseFolder() {
        // Returns null while the form does not exist yet, rather than creating it.
        if (orForm == null) {
            return null;
        }
        return orForm.getBaseFolder();
    }

    /**
     * sets the current base folder
     *
     * @param file
     */
    public void setCurrentBaseFolder(File file) {
        getForm().setBaseFolder(file);
    }

    /**
     * Sets the file that will be preselected
     *
     * @param file
     */
    public void setSelectedFile(File file) {
        getForm().setSelectedFile(file);
    }

    /**
     * Builds, packs and centers the form once; later calls return the same instance, so values set
     * through it remain for later calls.
     */
    private OpenResourcesForm getForm() {
        if (orForm == null) {
            orForm = new OpenResourcesForm(getFrame());
            orForm.pack();
            orForm.setLocationRelativeTo(getFrame());
        }
        return orForm;
    }

    /**
     * opens
     */
    protected Runnable go() {
        // A run without a valid openFile request clears any stale selection. openSel is then
        // reset, so each request is used at most once.
        if (!openSel) {
            selFile = null;
            selLocales = null;
        }
        openSel = false;
        try {
            // Cancelling the save prompt ends the action, and the one-shot request is already
            // spent.
            ActionUtil.saveModelIfNeeded(getFrame());
        } catch (OperationCancelledException oce) {
            return null;
        }
        File file;
        if (selFile == null) {
            ShowOpenDialogRunnable chooser = new ShowOpenDialogRunnable();
            if (chooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
                file = chooser.getSelectedFile();
            } else {
                file = null;
            }
        } else {
            file = new File(selFile);
        }

        if (file == null) {
            return null;
        }
        // Mainly reached by openFile paths, since the chooser normally returns an existing file.
        // The message is shown and the frame keeps its current model.
        if (!file.exists()) {
            Languish.getMessageHandler().showMessage(getFrame(),
                    "mess.error.fileNotExists");
        } else {
            try {
                String baseFile = file.getAbsolutePath();
                // Strips the 11-character suffix to get the base path that ResourceModel takes.
                baseFile =
                        baseFile.substring(0, baseFile.length() -
                                PROPERTIES_FILE_END.length());

                ResourceModel model =
                        new ResourceModel(baseFile, Languish.getAppConf().
                                getEncoding(), Languish.getAppConf().
                                isEscapeChars(), Languish.getAppConf().
                                getEscapeCharsExceptions());
                List localesToShow = selLocales;
                // Locales passed through openFile skip the selection form entirely.
                if (localesToShow == null) {
                    // check user wants to edit only some of the locales
                    List locales = model.getLocales();
                    // A model without locales, or a cancelled selection form, is set with an empty
                    // locale list.
                    if (locales.size() > 0) {
                        SelectLocalesForm form =
                                new SelectLocalesForm(getFrame(),
                                        Languish.getResourceData().getText("form.setVisibleLocales.title"),
                                        Languish.getResourceData().getText("form.setVisibleLocales.select")
                                        );
                        form.setAllLocales(locales);
                        form.pack();
                        form.setLocationRelativeTo(getFrame());
                        if (form.showNowOrLater() == 1) {
                            localesToShow = form.getSelectedLocales();
                        } else {
                            localesToShow = Collections.EMPTY_LIST;
                        }
                    } else {
                        localesToShow = Collections.EMPTY_LIST;
                    }
                }
                getFrame().setModel(model, localesToShow);
            } catch (IOException ioe) {
                Languish.getMessageHandler().showMessage(getFrame(),
                        "mess.error.open", ioe);
                ioe.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs a properties-only JFileChooser on the event thread through invokeAndWait, with run()
     * storing the chooser's result. The result counts as cancelled if invokeAndWait throws.
     */
    private static class ShowOpenDialogRunnable implements Runnable {

        private int result;

        private JFileChooser chooser;

        private Component comp;

        public void run() {
            result = chooser.showOpenDialog(comp);
        }

        public File getSelectedFile() {
            return chooser.getSelectedFile();
        }

        public int showOpenDialog(PRManFrame parent) {
            comp = parent;
            chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(false);
            // The first recently opened entry is treated as a base name and given the suffix, e.g.
            // "/data/res" gives "/data/res.properties".
            if (parent.getLastOpened().size() > 0) {
                chooser.setSelectedFile(new File((String) parent.
                        getLastOpened().get(0) + PROPERTIES_FILE_END));
            } else {
                // Without history, preselects the path of the classpath resource
                // "locales/resources.properties" with its first "bin" replaced by "src".
                chooser.setSelectedFile(new File(getClass().getClassLoader()
                        .getResource("locales/resources.properties").getFile()
                        .replaceFirst("bin", "src")));
            }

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
