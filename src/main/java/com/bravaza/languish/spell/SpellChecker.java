package com.bravaza.languish.spell;

import java.io.IOException;
import java.util.Iterator;

import org.apache.lucene.store.Directory;

/**
 * Languish's spell checker: Lucene's n-gram spell checker over an index
 * Directory, with the index Directory made accessible and dictionaries of
 * Languish's own {@link Dictionary} type.
 */
public class SpellChecker extends org.apache.lucene.search.spell.SpellChecker {
	// The directory holding the spelling index.
	private Directory spellIndex;

	/**
	 * Creates a spell checker on the given index, creating an empty index
	 * if there is none.
	 * 
	 * @param spellIndex The directory of the spelling index.
	 */
	public SpellChecker(Directory spellIndex) throws IOException
	{
		super(spellIndex);
		this.spellIndex = spellIndex;
	}

	/**
	 * Returns the directory of the spelling index.
	 */
	public Directory getSpellIndex()
	{
		return spellIndex;
	}

	/**
	 * Adds the words of a dictionary to the spelling index.
	 * 
	 * @param dict The dictionary to index.
	 */
	public void indexDictionnary(final Dictionary dict) throws IOException
	{
		indexDictionary
		(
			new org.apache.lucene.search.spell.Dictionary()
			{
				public Iterator getWordsIterator()
				{
					return dict.getWordsIterator();
				}
			}
		);
	}
}
