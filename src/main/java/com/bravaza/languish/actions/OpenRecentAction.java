/*
 * Reopens one recently used resource base, whose name is fixed at construction. go() lets
 * ActionUtil.saveModelIfNeeded cancel the action, then adds ".properties" to the stored base name.
 * If no such file exists, it reports "mess.error.fileNotExists". Otherwise it loads the file as a
 * ResourceModel with the application's encoding and escape settings. A SelectLocalesForm then
 * decides which locales the frame shows.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.ResourceModel;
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
 * Action for opening a recently opened resource base file.
 */
public class OpenRecentAction extends PRManAction {

    private static final String PROPERTIES_FILE_END = ".properties";

    /**
     * id
     */
    public static final String ID = "action.openRecent";

    /**
     * Base path without extension; it is also the action's display name.
     */
    private String basefile;

    /**
     * Creates a new action.
     *
     * @param frame       to do action on.
     * @param aRecentFile base file to open, without extension
     */
    public OpenRecentAction(PRManFrame frame, String aRecentFile) {
        // Uses the frame-only constructor and sets NAME directly, so the action's name is the
        // recent path itself.
        super(frame);
        putValue(NAME, aRecentFile);
        basefile = aRecentFile;
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {
        try {
            // Cancelling the save prompt ends the action without touching the file.
            ActionUtil.saveModelIfNeeded(getFrame());
        } catch (OperationCancelledException oce) {
            return null;
        }

        // The stored base gets the suffix back, e.g. "/data/res" becomes "/data/res.properties".
        File file = new File(basefile + PROPERTIES_FILE_END);
        if (!file.exists()) {
            Languish.getMessageHandler().showMessage(getFrame(),
                    "mess.error.fileNotExists");
        } else {
            try {
                // Rebuilding the base from the absolute path turns a relative stored name into an
                // absolute one, e.g. "res" in working directory "/work" gives "/work/res".
                String baseFile = file.getAbsolutePath();
                baseFile =
                        baseFile.substring(0, baseFile.length() -
                                PROPERTIES_FILE_END.length());

                ResourceModel model =
                        new ResourceModel(baseFile, Languish.getAppConf().
                                getEncoding(), Languish.getAppConf().
                                isEscapeChars(), Languish.getAppConf().
                                getEscapeCharsExceptions());

                // check user wants to edit only some of the locales
                List locales = model.getLocales();
                // The form appears only when the model has at least one locale. Result 1 passes
                // the selected locales; any other result, or a model without locales, passes an
                // empty list.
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
                        getFrame().setModel(model, form.getSelectedLocales());
                    } else {
                        getFrame().setModel(model, Collections.EMPTY_LIST);
                    }

                } else {
                    getFrame().setModel(model, Collections.EMPTY_LIST);
                }
            } catch (IOException ioe) {
                Languish.getMessageHandler().showMessage(getFrame(),
                        "mess.error.open", ioe);
                ioe.printStackTrace();
            }
        }
        return null;
    }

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

        public int showOpenDialog(Component parent) {
            comp = parent;
            chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(false);

            chooser.setSelectedFile(new File(getClass().getClassLoader().
                    getResource("locales/resources.properties").getFile().
                    replaceFirst("bin", "src")));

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
