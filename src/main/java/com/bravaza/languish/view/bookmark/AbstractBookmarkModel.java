/*
 * Shared base for bookmark models: it keeps the change-listener list and decides whether a row is
 * bookmarked by binary search over the positions a subclass returns from getBookmarkPositions.
 * Listeners are notified through fireItemChanged.
 */
package com.bravaza.languish.view.bookmark;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extract common functionality to reduce amount of code.
 */
public abstract class AbstractBookmarkModel implements BookmarkModel
{
   public ArrayList listeners = new ArrayList();
   
   public boolean isBookmarked(int idx)
   {
      int[] pos = getBookmarkPositions();
      // Arrays.binarySearch only gives a reliable answer if getBookmarkPositions returns indices
      // in ascending order.
      int result = Arrays.binarySearch(pos, idx);
      return result >= 0 && result < pos.length && pos[result] == idx;
   }
   
   public void addChangeListener(ChangeListener listener)
   {
      // Removing first means a listener added twice is still stored, and notified, only once.
      listeners.remove(listener);
      listeners.add(listener);
   }
   
   public void removeChangeListener(ChangeListener listener)
   {
      listeners.remove(listener);
   }
   
   protected void fireItemChanged()
   {
      // Notification iterates over a snapshot, so a listener that adds or removes listeners during
      // stateChanged does not disturb the loop.
      ChangeListener[] clist = (ChangeListener[]) listeners.toArray(new ChangeListener[listeners.size()]);
      ChangeEvent event = new ChangeEvent(this);
      
      for (int iCnt = 0; iCnt < clist.length; iCnt++)
      {
         clist[iCnt].stateChanged(event);
      }
   }
}
