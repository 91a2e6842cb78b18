package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;

/**
 * Removes all the bookmarks of the current view.
 *
 */
public class RemoveAllBookmarksAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.clearAllBookmarks";

	/**
	 * Instantiates a <code>RemoveAllBookmarksAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 */
	public RemoveAllBookmarksAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Clears the bookmark pane of the current view.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		getFrame().getCurrentView().getBookmarkPane().clearAllBookmarks();
		return null;
	}

	/**
	 * Do not create the action in a new thread.
	 *
	 * @return False.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#isThreaded()
	 */
	protected boolean isThreaded() {
		return false;
	}
}
