package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.gui.ProgressForm;
import com.bravaza.languish.model.UpdateCheckException;
import com.bravaza.languish.view.HtmlForm;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.VersionComparisonForm;

/**
 * Checks for a newer version of <i>prman</i> and displays a form for
 * comparing the new and old versions.
 *
 */
public class CheckUpdateAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.checkUpdate";

	/**
	 * Instantiates a <code>CheckUpdateAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public CheckUpdateAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Get some text from the resources specific to this action.
	 *
	 * @param key The key of the text relative to the action.
	 * @return The text.
	 */
	protected String getText(String key) {
		return Languish.getResourceData().getText("action.checkUpdate." + key);
	}

	/**
	 * Get formatted text from the resources specific to this action.
	 *
	 * @param key The key of the text relative to the action.
	 * @param values The values of the formatted message.
	 * @return The text.
	 */
	protected String getText(String key, Object[] values) {
		return Languish.getResourceData().format("action.checkUpdate." + key, values);
	}

	/**
	 * Checks for updates and shows the result.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		// Provide some output while reading version data from a URL
		ProgressForm pForm = new ProgressForm(getFrame(), getText("title"));
		pForm.setMessage(getText("prman/message",
				new Object[] {Languish.getVersionManager().getAvailableUrl().getHost()}));
		pForm.setIndeterminate(true);
		pForm.pack();
		pForm.setLocationRelativeTo(getFrame());

		boolean disposed = false;
		try {
			pForm.showLater();
			pForm.startTime();
			boolean available = Languish.getVersionManager().checkVersions();
			pForm.stopTime();
			pForm.disposeLater();
			disposed = true;

			if (!available) {
				// Tell user they have the latest version...
				HtmlForm form = new HtmlForm(getFrame(), getText("noUpdate.title"), true);
				form.setContent(getText("noUpdate.content"));
				form.pack();
				form.setLocationRelativeTo(getFrame());
				form.showLater();
			} else {
				VersionComparisonForm form = new VersionComparisonForm(getFrame());
				form.pack();
				form.setLocationRelativeTo(getFrame());
				form.showLater();
			}
		} catch (UpdateCheckException uce) {
			pForm.stopTime();
			pForm.disposeLater();
			disposed = true;
			Languish.getMessageHandler().showMessage(getFrame(), MessageConstants.CHECK_UPDATE_ERROR, uce);
			return null;
		} finally {
			if (!disposed) {
				pForm.stopTime();
				pForm.disposeLater();
				disposed = true;
			}
		}
		
		return null;
	}
}
