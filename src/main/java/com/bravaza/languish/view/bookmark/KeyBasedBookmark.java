/*
 * Bookmarks rows whose ResourceModel key is in a local key list. Each change to the list calls
 * update, which restarts the background rescan in DefaultBookmarkModel. The type string is chosen
 * at construction and defaults to the key-list type.
 */
package com.bravaza.languish.view.bookmark;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keys within the flagged array are flagged
 */
public class KeyBasedBookmark extends DefaultBookmarkModel
{
    /* A list of keys that determine whether row is flagged */
    private ArrayList keys;

    private String type;

    public KeyBasedBookmark()
    {
        this(KEY_LIST_TYPE);
    }

    public KeyBasedBookmark(String type)
    {
        this.type = type;
        keys = new ArrayList();
    }

    public String getType()
    {
        return type;
    }

    public void addKey(String key)
    {
        // Remove-then-add keeps each key in the list only once.
        keys.remove(key);
        keys.add(key);
        update();
    }

    public void addKeys(Collection keyList)
    {
        // The same duplicate-avoidance applies to a whole collection.
        keys.removeAll(keyList);
        keys.addAll(keyList);
        update();
    }

    public void removeKey(String key)
    {
        keys.remove(key);
        update();
    }

    public void removeKeys(List keyList)
    {
        keys.removeAll(keyList);
        update();
    }

    protected boolean shouldBookmark(int idx)
    {
        // Runs on the update thread for each row index; a row without a key is never bookmarked.
        String key = getModel().getKey(idx);
        return key != null && keys.contains(key);
    }
}
