package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.gui.function.Function;
import com.bravaza.languish.util.ResourceData;
import com.bravaza.languish.view.PRManFrame;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * Base class of the actions of the main frame. Runs <code>go()</code> as a
 * <code>Function</code> with the frame as its holder, and takes its name,
 * mnemonic, accelerator, icon and tooltip from the bundle keys under its id.
 */
public abstract class PRManAction extends Function {

	private String id;

	/**
	 * Creates an action without id; the subclass sets its name itself.
	 *
	 * @param frame The top-level frame of the application.
	 */
	protected PRManAction(PRManFrame frame) {
		super(null, frame);
	}

	/**
	 * Creates an action configured from the bundle keys under its id.
	 *
	 * @param id The action id.
	 * @param frame The top-level frame of the application.
	 */
	protected PRManAction(String id, PRManFrame frame) {
		super(null, frame);
		this.id = id;
		configure(id);
	}

	/**
	 * Sets the name (<code>id.name</code>), and when present the mnemonic
	 * (<code>id.mnemonic</code>), accelerator (<code>id.accelerator</code>),
	 * icon (<code>id.icon</code>) and tooltip (<code>id.shortDesc</code>).
	 *
	 * @param id The action id.
	 */
	protected void configure(String id) {
		ResourceData res = Languish.getResourceData();
		putValue(NAME, res.getText(id + ".name"));
		try {
			putValue(MNEMONIC_KEY, res.getMnemonic(id + ".mnemonic"));
		} catch (MissingResourceException mre) {
		}
		try {
			putValue(ACCELERATOR_KEY, res.getKeyStroke(id + ".accelerator"));
		} catch (MissingResourceException mre) {
		}
		try {
			putValue(SMALL_ICON, res.getIcon(id + ".icon"));
		} catch (MissingResourceException mre) {
		}
		try {
			putValue(SHORT_DESCRIPTION, res.getText(id + ".shortDesc"));
		} catch (MissingResourceException mre) {
		}
	}

	/**
	 * Cancels the table's edit when asked to, then runs the action.
	 */
	public void actionPerformed(ActionEvent anEvent) {
		if (isEnabled() && shouldCancelTableEdit()) {
			getFrame().cancelEditing();
		}
		super.actionPerformed(anEvent);
	}

	/**
	 * @return The top-level frame of the application.
	 */
	public PRManFrame getFrame() {
		return (PRManFrame) getFunctionHolder();
	}

	/**
	 * @return The action id, or null.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id The action id.
	 */
	protected void setId(String id) {
		this.id = id;
	}

	/**
	 * @return True if the table's edit is cancelled before the action runs.
	 */
	protected boolean shouldCancelTableEdit() {
		return true;
	}

	/**
	 * Shows the throwable with the message handler.
	 */
	protected void unhandledException(Throwable t) {
		Languish.getMessageHandler().showMessage(getFrame(),
				MessageConstants.UNKNOWN_ERROR, new Object[] {t.getMessage()}, t);
	}
}
