package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.message.MessageHandler;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.PRManFrame;

import java.io.IOException;
import java.util.List;

/**
 * Reads the open resource bundle again from disk, keeping the shown locales.
 */
public class ReloadModelAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.reloadModel";

	/**
	 * Instantiates a <code>ReloadModelAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public ReloadModelAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Reloads the bundle; unsaved changes are dropped once the user agrees.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		ResourceModel current = getFrame().getModel();
		if (current == null) {
			return null;
		}
		if (getFrame().isChanged() && Languish.getMessageHandler().showMessage(getFrame(),
				MessageConstants.CHANGES_WARNING) != MessageHandler.YES_OPTION) {
			return null;
		}
		List locales = getFrame().getVisibleLocales();
		try {
			ResourceModel model =
					new ResourceModel(current.getBasename(), Languish.getAppConf().
							getEncoding(), Languish.getAppConf().
							isEscapeChars(), Languish.getAppConf().
							getEscapeCharsExceptions());
			getFrame().setModel(model, locales);
		} catch (IOException ioe) {
			Languish.getMessageHandler().showMessage(getFrame(),
					MessageConstants.OPEN_ERROR, ioe);
		}
		return null;
	}
}
