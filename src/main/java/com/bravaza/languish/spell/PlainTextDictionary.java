package com.bravaza.languish.spell;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * A word list read from a stream of the given charset, one word a line.
 * The words are lower-cased, as the spell checker looks them up in lower case.
 */
public class PlainTextDictionary extends org.apache.lucene.search.spell.PlainTextDictionary
	implements Dictionary
{
	/**
	 * Creates a dictionary reading the words from the stream.
	 * 
	 * @param in The word list.
	 * @param encoding The charset of the word list.
	 */
	public PlainTextDictionary(InputStream in, String encoding)
		throws UnsupportedEncodingException
	{
		super(new InputStreamReader(in, encoding));
	}

	/**
	 * Returns an iterator over the lower-cased words.
	 */
	public Iterator getWordsIterator()
	{
		final Iterator lines = super.getWordsIterator();
		return new Iterator()
		{
			public boolean hasNext()
			{
				return lines.hasNext();
			}

			public Object next()
			{
				return ((String)lines.next()).toLowerCase();
			}

			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}
}
