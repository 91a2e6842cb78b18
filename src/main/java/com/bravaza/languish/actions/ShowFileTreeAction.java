package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Shows or hides the file tree.
 */
public class ShowFileTreeAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.showFileTree";

	/**
	 * Creates a new <code>ShowFileTreeAction</code> instance.
	 * @param frame the associated frame.
	 */
	public ShowFileTreeAction(PRManFrame frame) {
		super(ID, frame);
		this.putValue("selectedKey", new Boolean(true));
	}

	@Override
	protected boolean isThreaded() {
		return false;
	}

	@Override
	protected Runnable go() throws Throwable {
		PRManFrame frame = getFrame();
		boolean visible = frame.isFileTreeVisible();
		frame.setFileTreeVisible(!visible);
		this.putValue("selectedKey", new Boolean(!visible));
		return null;
	}

}
