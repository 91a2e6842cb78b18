/*
 * Declares a contract for supplying a dictionary's words through iteration.
 */
package com.bravaza.languish.spell;

import java.util.Iterator;

public interface Dictionary
{
    /**
     * Returns a raw Iterator, so callers must cast each element.
     */
    Iterator getWordsIterator();
}
