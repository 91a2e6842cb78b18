/*
 * Opens the home page in the system browser through LaunchBrowser. If launching throws an
 * IOException, the message handler shows "mess.error.openUrl" with the URL as its argument,
 * together with the exception. go() returns null in both cases, so there is no follow-up Runnable.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.util.LaunchBrowser;
import com.bravaza.languish.view.PRManFrame;

import java.io.IOException;

/**
 * Goes to home page
 */
public class HomePageAction extends PRManAction {

    /**
     * id
     */
    public static final String ID = "action.homePage";

    /**
     * Used both as the address given to the browser and as the only argument of the failure
     * message.
     */
    private static final String HOME_PAGE_URL = "https://homepage.example/";

    /**
     * Creates a homepage action.
     *
     * @param frame to do action on
     */
    public HomePageAction(PRManFrame frame) {
        super(ID, frame);
    }

    /**
     * {@inheritDoc}
     */
    protected Runnable go() {

        try {
            LaunchBrowser.openURL(HOME_PAGE_URL);
        } catch (IOException ioe) {
            Languish.getMessageHandler()
                    .showMessage(
                            getFrame(),
                            "mess.error.openUrl",
                            new Object[]{HOME_PAGE_URL}, ioe);
        }
        return null;
    }
}
