package com.bravaza.languish.view.bookmark;

import com.bravaza.languish.model.Filter;

/**
 * Any key that matches a string pattern is bookmarked.
 * The pattern is an implementation of Filter.
 */
public class KeyPatternBasedBookmark extends DefaultBookmarkModel
{
   private Filter filter;

   public KeyPatternBasedBookmark(Filter filter)
   {
      this.filter = filter;
   }

   public String getType()
   {
      return FILTER_TYPE;
   }

   protected boolean shouldBookmark(int idx)
   {
      String key = getModel().getKey(idx);
      return key != null && filter.matches(key);
   }
}
