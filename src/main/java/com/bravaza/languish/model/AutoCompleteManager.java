package com.bravaza.languish.model;

import com.bravaza.languish.model.trans.TranslatorManager;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Completes what is being typed in the cell editors: a word of a value
 * from the dictionary of its locale, a key or a key segment from the keys
 * already in the bundle.
 */
public class AutoCompleteManager
{
	// Whether autocompletion is performed or not.
	private boolean isEnabled = true;

	// The spell checker holding the dictionaries.
	private SpellCheckManager spellChecker;

	// The translators.
	private TranslatorManager translatorManager;

	/** Default ctor for AutoCompleteManager. */
	public AutoCompleteManager()
	{
	}

	/**
	 * Returns whether autocompletion is enabled or not.
	 */
	public boolean isEnabled()
	{
		return isEnabled;
	}

	/**
	 * Sets autocompletion as enabled or not.
	 */
	public void setEnabled(boolean enabled)
	{
		isEnabled = enabled;
	}

	/**
	 * Sets the spell checker whose dictionaries complete the words.
	 */
	public void setSpellChecker(SpellCheckManager spellChecker)
	{
		this.spellChecker = spellChecker;
	}

	/**
	 * Sets the translator manager.
	 */
	public void setTranslatorManager(TranslatorManager translatorManager)
	{
		this.translatorManager = translatorManager;
	}

	/**
	 * Returns the word of the locale's dictionary that best completes
	 * the beginning of a word typed in a value.
	 * 
	 * @param wordStart The beginning of the word, in lower case.
	 * @param locale The locale of the value.
	 * @param model The resource model.
	 * @param row The row of the value in the resource model.
	 * @return The whole word, or null if there is none.
	 */
	public String getBestCandidate(String wordStart, Locale locale, ResourceModel model, int row)
	{
		if (!isEnabled || spellChecker == null)
		{
			return null;
		}
		return spellChecker.getBestEnd(wordStart, locale);
	}

	/**
	 * Completes the beginning of a key up to the end of its next segment,
	 * from the first other key of the model that starts with it.
	 * 
	 * @param keyStart The beginning of the key.
	 * @param row The row of the key being edited in the resource model.
	 * @param model The resource model.
	 * @param separator The separator of the key segments.
	 * @return The completed key, or null if there is none.
	 */
	public String getKeyBestCandidate(String keyStart, int row, ResourceModel model, char separator)
	{
		if (!isEnabled)
		{
			return null;
		}
		int length = keyStart.length();
		for (int iCnt = 0; iCnt < model.size(); iCnt++)
		{
			if (iCnt == row || model.isDescriptionKey(iCnt))
			{
				continue;
			}
			String key = model.getKey(iCnt);
			if (key.length() > length && key.startsWith(keyStart))
			{
				int end = key.indexOf(separator, length);
				if (end == -1)
				{
					return key;
				}
				if (end > length)
				{
					return key.substring(0, end);
				}
			}
		}
		return null;
	}

	/**
	 * Completes the beginning of a key segment from the segments of the
	 * other keys of the model.
	 * 
	 * @param wordPrefix The beginning of the segment.
	 * @param row The row of the key being edited in the resource model.
	 * @param model The resource model.
	 * @param separator The separator of the key segments.
	 * @return The whole segment, or null if there is none.
	 */
	public String getKeyWordBestCandidate(String wordPrefix, int row, ResourceModel model, char separator)
	{
		if (!isEnabled)
		{
			return null;
		}
		for (int iCnt = 0; iCnt < model.size(); iCnt++)
		{
			if (iCnt == row || model.isDescriptionKey(iCnt))
			{
				continue;
			}
			StringTokenizer parser = new StringTokenizer(model.getKey(iCnt), String.valueOf(separator));
			while (parser.hasMoreTokens())
			{
				String word = parser.nextToken();
				if (word.length() > wordPrefix.length() && word.startsWith(wordPrefix))
				{
					return word;
				}
			}
		}
		return null;
	}
}
