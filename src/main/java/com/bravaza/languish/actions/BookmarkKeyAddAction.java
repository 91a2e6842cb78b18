package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.bookmark.KeyBasedBookmark;
import com.bravaza.languish.view.comps.BookmarkPane;

import java.util.List;

/**
 * Add the rows with the given keys to the "key list bookmark" bookmark.
 *
 */
public class BookmarkKeyAddAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.bookmarkKeyAdd";

	private List keys;

	/**
	 * Instantiates a <code>BookmarkKeyAddAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 * @param keys The list of <b>String</b> key names to add to the bookmark.
	 */
	public BookmarkKeyAddAction(PRManFrame frame, List keys) {
		super(ID, frame);
		this.keys = keys;
	}

	/**
	 * Do not create the action in a new thread.
	 *
	 * @return False
	 *
	 * @see com.bravaza.languish.actions.PRManAction#isThreaded()
	 */
	protected boolean isThreaded() {
		return false;
	}

	/**
	 * Perform the action on the given list.
	 *
	 * @see com.bravaza.languish.actions.PRManAction#go()
	 */
	protected Runnable go() {
		BookmarkPane pane = getFrame().getCurrentView().getBookmarkPane();
		List models = pane.getBookmarks(new String[] {"keyListBm"});
		KeyBasedBookmark bmodel;
		if (models.size() == 0) {
			bmodel = new KeyBasedBookmark();
			pane.addBookmarkModel(bmodel);
			bmodel.setModel(getFrame().getModel());
		} else {
			bmodel = (KeyBasedBookmark)models.get(0);
		}
		bmodel.addKeys(keys);
		
		return null;
	}
}
