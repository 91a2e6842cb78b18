package com.bravaza.languish.model;

/**
 * Splitter for words in a text.
 */
public interface WordTokenizer {
	/**
	 * Returns <code>true</code> if there is some more words <code>false</code> otherwise.
	 */
	public boolean hasMoreWords();

	/**
	 * Returns next word on the text.
	 */
	public String nextWord();

	/**
	 * Returns the position on the words in the original sequence.
	 */
	public int getWordPosition();
}
