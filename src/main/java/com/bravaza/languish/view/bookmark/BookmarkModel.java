/*
 * Contract for a bookmark model: it reports bookmarked row indices, answers membership for one
 * row, is bound to a ResourceModel and announces changes through ChangeListeners. Its type string
 * is one of the listed constants.
 */
package com.bravaza.languish.view.bookmark;

import com.bravaza.languish.model.ResourceModel;

import javax.swing.event.ChangeListener;

/**
 * To manage which id's are flagged
 */
public interface BookmarkModel
{
    String FILTER_TYPE = "filterBm";
    String KEY_LIST_TYPE = "keyListBm";

    String MERGE_NEW_TYPE = "mergeNewBm";
    String MERGE_CHANGED_TYPE = "mergeChangedBm";
    /**
     * Groups the types whose bookmarks come from a key list; FILTER_TYPE is not part of this
     * group.
     */
    String[] KEY_BASED_BOOKMARKS = new String[] {KEY_LIST_TYPE, MERGE_CHANGED_TYPE, MERGE_NEW_TYPE};

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    int[] getBookmarkPositions();

    boolean isBookmarked(int idx);

    void setModel(ResourceModel model);

    String getType();
}
