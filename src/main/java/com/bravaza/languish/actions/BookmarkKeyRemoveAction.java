package com.bravaza.languish.actions;

import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.bookmark.BookmarkModel;
import com.bravaza.languish.view.bookmark.KeyBasedBookmark;
import com.bravaza.languish.view.comps.BookmarkPane;

import java.util.List;
import java.util.ListIterator;

/**
 * Remove the rows with the given keys from the key based bookmarks.
 *
 */
public class BookmarkKeyRemoveAction extends PRManAction {
	/** Action ID */
	public static final String ID = "action.bookmarkKeyRemove";

	private List keys;

	/**
	 * Instantiates a <code>BookmarkKeyRemoveAction</code>.
	 *
	 * @param frame The top-level frame of the application.
	 * @param keys The list of <b>String</b> key names to remove from the bookmark.
	 */
	public BookmarkKeyRemoveAction(PRManFrame frame, List keys) {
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
		List models = pane.getBookmarks(BookmarkModel.KEY_BASED_BOOKMARKS);
		ListIterator it = models.listIterator();
		while (it.hasNext()) {
			BookmarkModel model = (BookmarkModel)it.next();
			if (model instanceof KeyBasedBookmark) {	
				((KeyBasedBookmark)model).removeKeys(keys);
			}
		}
		return null;
	}
}
