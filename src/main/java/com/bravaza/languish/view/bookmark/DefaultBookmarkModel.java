/*
 * Recomputes bookmarked row positions on a low-priority background thread whenever the bound
 * ResourceModel reports a change. The thread walks every row and asks the subclass's
 * shouldBookmark, and every BLOCK rows it merges the results into the shared positions array under
 * lock and fires a change event. Views can therefore see bookmarks grow while the scan runs. Each
 * restart flags the running thread to stop and clears positions, and the new thread joins the old
 * one before it scans.
 */
package com.bravaza.languish.view.bookmark;

import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.ResourceModelListener;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Advanced implementation.
 * Delegates to depending model whether a row should be bookmarked.
 */
public abstract class DefaultBookmarkModel extends AbstractBookmarkModel
{
   /**
    * Number of rows scanned between publishes: with 250 rows, ranges 0-99 and 100-199 are
    * published inside the loop and 200-249 after it.
    */
   public static final int BLOCK = 100;
   /**
    * Monitor guarding positions and the thread field; startThread runs while it is held because
    * update takes it.
    */
   private final String lock = "";
   /**
    * Stays ascending because materialize merges index-ordered blocks; this is what
    * AbstractBookmarkModel.isBookmarked's binary search relies on.
    */
   private int[] positions = new int[0];
   private ResourceModel model;
   private ResourceModelListener listener = new MyResourceModelListener();
   private BookmarkUpdateThread thread;

   protected abstract boolean shouldBookmark(int idx);

   /**
    * All positions updated to;
    * doesnt include changes already made
    */
   public int[] getBookmarkPositions()
   {
      synchronized (lock)
      {
         // A copy is returned so callers cannot alter the array the update thread is merging into.
         return (int[]) positions.clone();
      }
   }

   public ResourceModel getModel()
   {
      return model;
   }

   public void setModel(ResourceModel model)
   {
      this.model = model;
      // A null model just clears the reference and starts no scan.
      if (model != null)
      {
         // Remove-then-add keeps a repeated setModel with the same model from registering the
         // listener twice.
         model.removeResourceModelListener(listener);
         model.addResourceModelListener(listener);
         update();
      }
   }

   /**
    * Change occured, ensure any concurrent updates
    * are stopped and restart update process.
    */
   protected void update()
   {
      synchronized (lock)
      {
         if (model != null)
         {
            startThread();
         }
      }
   }

   private void startThread()
   {
      if (thread != null)
      {
         // The old thread sees this flag in its row loop and before each publish, so it abandons
         // its work.
         thread.stop = true;
      }
      // Cleared under lock so the new scan starts from nothing; views show no bookmarks until the
      // first block is published.
      positions = new int[0];
      // The old thread is handed over so the new one can join it before scanning.
      thread = new BookmarkUpdateThread(thread);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
   }

   private class MyResourceModelListener implements ResourceModelListener
   {
      public void modelDataChanged()
      {
         update();
      }
   }

   private class BookmarkUpdateThread extends Thread
   {
      private boolean stop = false;

      /**
       * To ensure old thread is stopped before we start this one
       */
      private BookmarkUpdateThread previous;

      public BookmarkUpdateThread(BookmarkUpdateThread previous)
      {
         setName("Bookmark Update Thread");
         this.previous = previous;
      }

      private void stopPreviousThread()
      {
         if (previous != null)
         {
            previous.stop = true;
            try
            {
               previous.join();
            }
            catch (InterruptedException ie)
            {
               Logger.getLogger(getClass().getName())
                     .log(Level.SEVERE, "Error trying to stop BookmarkUpdateThread", ie);
            }
         }
      }

      public void run()
      {
         // Waiting for the superseded thread means only one scan at a time runs shouldBookmark.
         stopPreviousThread();
         // Tells listeners that positions was just cleared.
         fireItemChanged();

         // Read once so a later setModel cannot swap the model mid-scan.
         ResourceModel umodel = model;
         int lastmat = -1;

         if (umodel != null)
         {
            ArrayList bpos = new ArrayList();
            int usize = umodel.size();

            for (int iCnt = 0; !stop && iCnt < usize; iCnt++)
            {
               // Holding the model's monitor keeps the size check and the shouldBookmark read
               // consistent; size is re-read each row because the model may shrink during the
               // scan.
               synchronized (umodel)
               {
                  usize = umodel.size();
                  if (iCnt < usize && shouldBookmark(iCnt))
                  {
                     bpos.add(new Integer(iCnt));
                  }
               }

               // For example, at iCnt 99 rows 0-99 are published and lastmat becomes 99.
               if (iCnt % BLOCK == BLOCK - 1)
               {
                  materialize(bpos, iCnt - BLOCK + 1, iCnt);
                  bpos.clear();
                  lastmat = iCnt;
               }
            }

            // A stopped scan skips the tail publish; its replacement rescans from scratch.
            if (!stop)
            {
               // Publishes the last partial block, such as 200-249 for 250 rows; when the size is
               // a multiple of BLOCK the range is empty and positions keep their contents.
               materialize(bpos, lastmat + 1, usize - 1);
            }
         }
      }

      /**
       * Add analyzed locations onto positions list.
       *
       * @param bpos array-list of integers (indices of bookmarked items)
       * @param from Beginning of range
       * @param to End of range
       */
      private void materialize(ArrayList bpos, int from, int to)
      {
         ArrayList npos = new ArrayList();
         synchronized (lock)
         {
            int iCnt = 0;
            // Keeps existing positions below the range.
            for (; iCnt < positions.length && positions[iCnt] < from; iCnt++)
            {
               npos.add(new Integer(positions[iCnt]));
            }

            // New hits for the range go in next; they arrive in ascending order.
            npos.addAll(bpos);

            // Drops old positions inside [from, to], since bpos replaces them.
            for (; iCnt < positions.length && positions[iCnt] <= to; iCnt++)
            {
               ;
            }

            // Keeps positions above the range. For example, [5, 120, 250] with bpos [110] for
            // 100-199 becomes [5, 110, 250].
            for (; iCnt < positions.length; iCnt++)
            {
               npos.add(new Integer(positions[iCnt]));
            }
         }

         // most memory efficient to do this outside sync block
         // while ensuring we are fast and responsive by using ArrayList
         int[] tmppos = new int[npos.size()];
         for (int jCnt = 0; jCnt < tmppos.length; jCnt++)
         {
            tmppos[jCnt] = ((Integer) npos.get(jCnt)).intValue();
         }

         boolean changed = false;
         synchronized (lock)
         {
            // Checked under the same lock startThread holds while clearing, so a superseded thread
            // cannot overwrite the cleared array.
            if (!stop)
            {
               positions = tmppos;
               changed = true;
            }
         }

         if (changed)
         {
            fireItemChanged();
         }
      }
   }
}
