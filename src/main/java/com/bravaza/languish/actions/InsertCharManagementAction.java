/*
 * Lets the user edit the frame's insert-character actions and keeps the result across runs. go()
 * copies each current action's characters and accelerator into InsertCharActionForm.ICAct entries
 * and shows them in an InsertCharActionForm. When the form reports 1, it builds one
 * InsertCharAction and one InsCharData per edited entry. The new actions replace the frame's ones
 * later on the Swing event thread, while the data is written at once to usersInsChar.xml in the
 * working directory through InsCharDataManager.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.model.InsCharData;
import com.bravaza.languish.model.InsCharDataManager;
import com.bravaza.languish.view.InsertCharActionForm;
import com.bravaza.languish.view.PRManFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Action that manages insert char actions.
 */
public class InsertCharManagementAction extends PRManAction {

    /**
     * id
     */
    public static final String ID = "action.insCharMng";

    /**
     * Creates an InsertCharManagementAction
     *
     * @param frame to do action on
     */
    public InsertCharManagementAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {

        InsertCharAction[] acts = getFrame().getInsCharActions();
        ArrayList chars = new ArrayList();

        // An action without an accelerator yields a null key here, because the cast of a missing
        // value is still null.
        for (int iCnt = 0; iCnt < acts.length; iCnt++) {
            chars.add(new InsertCharActionForm.ICAct(acts[iCnt].getChar(),
                    (KeyStroke) acts[iCnt].getValue(Action.ACCELERATOR_KEY)));
        }

        InsertCharActionForm form = new InsertCharActionForm(getFrame());
        form.setStrings(chars);

        form.pack();
        form.setLocationRelativeTo(getFrame());

        // Any result other than 1 leaves both the frame's actions and the saved file as they were.
        if (form.showNowOrLater() == 1) {
            InsertCharActionForm.ICAct[] strs = form
                    .getICActs();
            // isdata and icact are filled at the same index, so form entry i gives both action i
            // and saved record i.
            InsCharData[] isdata = new InsCharData[strs.length];
            final InsertCharAction[] icact = new InsertCharAction[strs.length];

            for (int iCnt = 0; iCnt < strs.length; iCnt++) {
                InsertCharAction ica = new InsertCharAction(getFrame(),
                        strs[iCnt].getChars());

                // The accelerator is set only when the entry has a key, so an entry without one
                // produces an action with no ACCELERATOR_KEY value.
                if (strs[iCnt].getKey() != null) {
                    ica.putValue(Action.ACCELERATOR_KEY, strs[iCnt]
                            .getKey());
                }

                ica.putValue(Action.SMALL_ICON, ActionUtil.createImage(strs[iCnt].getChars()));
                icact[iCnt] = ica;


                isdata[iCnt] = new InsCharData(strs[iCnt].getChars(),
                        strs[iCnt].getKey());
            }

            // replace the current actions
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // Posted with invokeLater so the swap happens on the event thread; icact is
                    // final so this anonymous Runnable can capture it.
                    getFrame().setInsCharActions(icact);
                }
            });

            // save as config for next time

            InsCharDataManager icdm = new InsCharDataManager();

            // A save failure is only logged at SEVERE level; the new actions are still installed
            // and the user sees no message.
            try {
                FileOutputStream out = new FileOutputStream(
                        new File("usersInsChar.xml"));
                try {
                    icdm.saveData(out, isdata);
                } finally {
                    // Closed in finally so the stream is released even when saveData throws.
                    out.close();
                }
            } catch (IOException ioe) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                        "Unable to save insert char action defs", ioe);
            }
        }
        return null;
    }
}
