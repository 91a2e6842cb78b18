package com.bravaza.languish.model;

import com.bravaza.languish.spell.PlainTextDictionary;
import com.bravaza.languish.spell.SpellChecker;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This manages spell checking for Languish.exch.
 */

@SuppressWarnings("unchecked")
public class SpellCheckManager {
	// The name of the attribute specifying whether spell checking is
	// enabled or not.
	private static final String ENABLED_ATTR = "enabled";
	
	// The name of the attribute specifying the pattern.
	private static final String PATTERN_ATTR = "pattern";
	
	// The name of the attribute specifying the case sensitivity.
	private static final String MATCH_CASE_ATTR = "matchCase";
	
	// The name of the tag denoting a positive matches tag.
	private static final String MATCHES_TAG = "matches";
	
	// The name of the tag denoting a negative matches tag.
	private static final String NO_MATCHES_TAG = "noMatches";
	
	// The default, minimum word length.
	private static final int MIN_WORD_LENGTH = 3;
	
	// The name of the root tag of the ignored words and it's associated
	// locales.
	private static final String WORDS_ROOT_TAG = "wordsToIgnore";
	
	// The name of the tag the words to ignore goes under.
	private static final String WORDS_TAG = "words";
	
	// The name of the attribute specifying the locale.
	private static final String LOCALE_ATTR = "locale";
	
	// The directory containing the spellchecker indexes.
	private static final File DIR = new File("spellCheck");

	// A map of locales to their corresponding spellcheckers.
	private HashMap spellCheckers = new HashMap();
	
	// Whether spell checking is to be performed or not.
	private boolean isEnabled;
	
	// The list of strings that must match in order for a word
	// to be spell checked.
	private Pattern[] matchList = new Pattern[0];

	// The list of string that must not match in order for a word
	// to be spell checked.
	private Pattern[] nomatchList = new Pattern[0];
	
	// The words to ignore.
	private HashSet wordsToIgnore = new HashSet();
	
	// The map of locale associated to the set of words to ignore.
	private HashMap wordsByLocale = new HashMap();
	
	/** Default ctor for SpellCheckMgr. */
	public SpellCheckManager()
	{
	}

	/**
	 * Returns whether spell checking is enabled or not.
	 * 
	 * @return True, if so; false, if not.
	 */
	public boolean isEnabled()
	{
		return isEnabled;
	}
	
	/**
	 * Sets the spell checker as enabled or not.
	 * 
	 * @param enabled True, if enabled; false if disabled.
	 */
	public void setEnabled(boolean enabled)
	{		
		isEnabled = enabled;
	}

	/**
	 * Returns the list of filter strings that are checked for
	 * a match before spell checking will be performed on them.
	 * 
	 * @return The list of filter strings.
	 */
	public Pattern[] getMatchPatterns()
	{
		return (Pattern[])matchList.clone();
	}
	
	/**
	 * Returns the list of locales with spell checking indexes.
	 */
	public Locale[] getAvailableDictionaries()
	{
		Locale[] toReturn;

		if (DIR.exists() && DIR.isDirectory())
		{
			File[] files = DIR.listFiles
			(
				new FileFilter()
				{
					public boolean accept(File pathname)
					{
						return pathname.isDirectory();
					}
				}
			);
			toReturn = new Locale[files.length];
			for (int iCnt = 0; iCnt < files.length; iCnt++)
			{
				String name = files[iCnt].getName();
				toReturn[iCnt] = Util.parseLocale(name);
			}
		}
		else
		{
			toReturn = new Locale[0];
		}
		return toReturn;
	}
	
	/**
	 * Get the most probable ending of a partial word.<br>
	 * Currently only performs completion of words of the lengths:
	 * 3, 4, 5.
	 * 
	 * @param begin The beginning of the word.
	 * @param loc The locale of the word.
	 * @return The best ending, or null if none was found.
	 */
	public String getBestEnd(String begin, Locale loc)
	{
		String toReturn = null;
		
		// Save some search cycles...begin is likely to exist,
		// if it does, then there's no way we're going to be able
		// to completetly it.
		SpellChecker sc = getSpellChecker(loc);
		try
		{
			if (sc == null || sc.exist(begin))
			{
				return null;
			}
			IndexSearcher searcher = new IndexSearcher(sc.getSpellIndex());
			int bestLength = begin.length() + 3;
			toReturn = getBestEnd
			(
				searcher,
				new WildcardQuery(new Term("word", begin + "????")),
				bestLength
			);
			if (toReturn == null)
			{
				toReturn = getBestEnd
				(
					searcher,
					new WildcardQuery(new Term("word", begin + "???")),
					bestLength
				);
				if (toReturn == null)
				{
					toReturn = getBestEnd
					(
						searcher,
						new WildcardQuery(new Term("word", begin + "?????")),
						bestLength
					);
					if (toReturn == null)
					{
						toReturn = getBestEnd
						(
							searcher, 
							new PrefixQuery(new Term("word", begin)),
							bestLength
						);
					}
				}
			}
		}
		catch (Throwable t)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Spell checker error", t);
			toReturn = null;
		}
		return toReturn;
	}
	
	/**
	 * Helper for getBestEnd(String, Locale): returns the hit whose
	 * length is closest to <code>bestLength</code>.
	 */
	private String getBestEnd(IndexSearcher searcher, Query query, int bestLength)
		throws IOException
	{
		String toReturn = null;
		Hits hits = searcher.search(query);
		int length = hits.length();
		for (int iCnt = 0; (toReturn == null || toReturn.length() != bestLength) && iCnt < length; iCnt++)
		{
			String word = hits.doc(iCnt).get("word");
			if (toReturn == null || (Math.abs(toReturn.length() - bestLength) > Math.abs(word.length() - bestLength)))
			{
				toReturn = word;
			}
		}
		return toReturn;
	}
	
	
	/**
	 * Sets the list of filter strings that are checked for
	 * a match before spell checking will be performed on them.
	 * <p>
	 * <b>NOTE: This action clears the previous set of filters.</b>
	 * 
	 * @param list The list of filter strings.
	 */
	public void setMatchPatterns(Pattern[] list)
	{
		matchList = (Pattern[])list.clone();
	}
	
	/**
	 * Returns the list of filter strings that are checked for
	 * a match before spell checking will be performed on them.
	 * 
	 * @return The list of filter strings.
	 */
	public Pattern[] getNoMatchPatterns()
	{
		return (Pattern[])nomatchList.clone();
	}
	
	/**
	 * Sets the list of filter strings that are checked for
	 * a filter match before spell checking will be performed on them.
	 * <p>
	 * <b>NOTE: This action clears the previous set of filters.</b>
	 * 
	 * @param list The list of filter strings.
	 */
	public void setNoMatchPatterns(Pattern[] list)
	{
		nomatchList = (Pattern[])list.clone();
	}
	
	/**
	 * Determines whether the given table key matches the filters for
	 * spell checking and is eligible for spell check.
	 * @param key The key to check.
	 * @return False, if the key doesn't match the criteria.  True, otherwise.
	 */
	public boolean matchesCriteria(String key)
	{
		// Note, method logic actually states that a text passes
		// if it matches all the model positives, and non of the inverted negatives.
		boolean toReturn = key != null;
		for (int iCnt = 0; toReturn && iCnt < matchList.length; iCnt++)
		{
			toReturn = matchList[iCnt].matcher(key).matches();
		}

		for (int iCnt = 0; toReturn && iCnt < nomatchList.length; iCnt++)
		{
			toReturn = !nomatchList[iCnt].matcher(key).matches();
		}

		return toReturn;
	}

	/**
	 * Determines whether the given char marks a word delimiter.
	 * This method is used by the word tokenizer to do it's job
	 * to separate correction words.
	 * <p>
	 * The default behaviour is to call
	 * <code>Character.isLetterOrDigit(char)</code>.
	 * Subclasses can override this method to handle this method for
	 * special languages.
	 * 
	 * @param ch The char to check.
	 * @param loc The locale used to read the words.
	 * @return True, if the char indeed marks a word delimiter;
	 * false, otherwise.
	 */
	public boolean isWordDelimiter(char ch, Locale loc)
	{
		if (loc.getLanguage().equals("ca"))
		{
			return ch != '\ufffd' && !Character.isLetterOrDigit(ch);
		}
		return !Character.isLetterOrDigit(ch);
	}

	/**
	 * Checks whether the word should be ignored from spell checking.
	 * 
	 * @param word The word to ignore.
	 * @param loc The locale to ignore the word for.
	 * @return True, if it should be ignored; false, otherwise.
	 */
	public boolean shouldIgnore(String word, Locale loc)
	{
		if (wordsToIgnore.contains(word.toLowerCase()))
		{
			return true;
		}
		HashSet byLocale = (HashSet)wordsByLocale.get(loc);
		if (byLocale != null)
		{
			return byLocale.contains(word.toLowerCase(loc));
		}
		return false;
	}

	/**
	 * Tests if the word is fine as far as spellchecking is concerned,
	 * by retrieving it from the corresponding index using the specified
	 * locale.
	 *
	 * @param word The word to check.
	 * @param loc The locale to use.
	 * @return True, if it's good; false, otherwise.
	 */
	public boolean isGood(String word, Locale loc) throws IOException
	{
		// Ignore words that have already been assigned to
		// be ignored.
		if (shouldIgnore(word, loc))
		{
			return true;
		}
		SpellChecker sp = getSpellChecker(loc);
		int length = word.length();
		if (sp == null || length < MIN_WORD_LENGTH)
		{
			return true;
		}
		boolean allUppercase = true;
		for (int iCnt = 0; iCnt < word.length(); iCnt++)
		{
			char charz = word.charAt(iCnt);
			if (Character.isDigit(charz))
			{
				return true;
			}
			if (allUppercase && !Character.isUpperCase(charz))
			{
				allUppercase = false;
			}
		}
		if (allUppercase)
		{
			return true;
		}
		return sp.exist(word.toLowerCase(loc));
	}
	
	/**
	 * Returns the default implementation of the word tokenizer.
	 */
	public WordTokenizer getWordTokenizer(String text, Locale loc)
	{
		return new DefaultWordTokenizer(text, loc);
	}
	
	/**
	 * Suggests similar words to a mispelled one.
	 * 
	 * @param word The word to find similar words for.
	 * @param loc The locale of the word and resulting similar words.
	 * @param max The maximum number of suggestions.
	 * @return An array of best-fitting similar words.
	 */
	public String[] suggestSimilar(String word, Locale loc, int max)
	{
		SpellChecker sp = getSpellChecker(loc);
		String[] toReturn;
		try
		{
			if (sp != null)
			{
				toReturn = sp.suggestSimilar(word, max);
			}
			else
			{
				toReturn = new String[0];
			}	
		}
		catch (IOException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Spell checker error", e);
			toReturn = new String[0];
		}
		return toReturn;
	}
	
	/**
	 * Puts the specified word in the ignore list used for all locales.
	 * 
	 * @param word The word to ingnore.
	 */
	public void ignoreWord(String word)
	{
		wordsToIgnore.add(word.toLowerCase());
	}
	
	/**
	 * Puts the specified word in the ignore list of a specific
	 * locale, so that the word will be ignored.
	 * 
	 * @param word The word.
	 * @param loc The locale to ignore the word for.
	 */
	public void ignoreWord(String word, Locale loc)
	{
		HashSet toAdd = (HashSet)wordsByLocale.get(loc);
		if (toAdd == null)
		{
			toAdd = new HashSet();
			wordsByLocale.put(loc, toAdd);
		}
		toAdd.add(word.toLowerCase());
	}
	
	/**
	 * Returns whether there is an index for the specified locale.
	 */
	public boolean isIndexed(Locale loc)
	{
		File dir = new File(DIR, loc.toString());
		return dir.exists() && dir.isDirectory() && dir.list().length > 0;
	}
	
	/**
	 * Loads the index for the specified locale.
	 * @param loc The locale to load.
	 * @return True, if the index for the specified locale was found;
	 * false, otherwise.
	 */
	public boolean setup(Locale loc) throws IOException
	{
		if (isIndexed(loc))
		{
			File fdir = new File(DIR, loc.toString());
			FSDirectory dir = FSDirectory.getDirectory(fdir, false);
			SpellChecker sc = new SpellChecker(dir);
			spellCheckers.put(loc, sc);
			return true;
		}
		return false;
	}
	
	/**
	 * Loads up all the spell checkers in the spellcheckers directory.
	 */
	public void setupAll() throws IOException
	{
		Locale[] locs = getAvailableDictionaries();
		for (int iCnt = 0; iCnt < locs.length; iCnt++)
		{
			setup(locs[iCnt]);
		}
	}
	
	/**
	 * Indexes a dictionary for speedy spell checking.
	 * 
	 * @param loc The locale of the language of the dictionary.
	 * @param words The new dictionary, as an array of input streams.
	 * @param encoding The encoding of the dictionary.
	 */
	public void indexDictionary(Locale loc, InputStream[] words, String encoding)
		throws IOException
	{
		File fdir = new File(DIR, loc.toString());
		fdir.mkdirs();
		
		FSDirectory dir = FSDirectory.getDirectory(fdir, false);
		SpellChecker sc = new SpellChecker(dir);
		for (int iCnt = 0; iCnt < words.length; iCnt++)
		{
			PlainTextDictionary dictio = new PlainTextDictionary(words[iCnt], encoding);
			sc.indexDictionnary(dictio);
		}
	}
	
	/**
	 * Deletes the index directory of the specified locale.
	 * 
	 * @param locale The locale to delete index for.
	 */
	public void unindexDictionary(Locale locale) throws IOException
	{
		if (!isIndexed(locale))
		{
			return;
		}
		SpellChecker sc = getSpellChecker(locale);
		if (sc != null)
		{
			sc.clearIndex();
			Directory dir = sc.getSpellIndex();
			String[] list = dir.list();
			for (int iCnt = 0; iCnt < list.length; iCnt++)
			{
				dir.deleteFile(list[iCnt]);
			}
			dir.close();
			spellCheckers.remove(locale);
		}
		File fdir = new File(DIR, locale.toString());
		if (fdir.exists() && fdir.isDirectory())
		{
			File[] contents = fdir.listFiles();
			for (int iCnt = 0; iCnt < contents.length; iCnt++)
			{
				contents[iCnt].delete();
			}
			fdir.delete();
		}
	}
	
	/**
	 * Frees all spell checking resources used.
	 */
	public void tearAllDown() throws IOException
	{
		Iterator it = spellCheckers.keySet().iterator();
		while (it.hasNext())
		{
			Object key = it.next();
			((SpellChecker)spellCheckers.get(key)).clearIndex();
		}
	}
	
	/**
	 * Loads words to ignore with spell checking.
	 * 
	 * @param in The file of current words to ignore.
	 */
	public void loadWordsToIgnore(InputStream in) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations to keep external entities out.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
	
			NodeList list = doc.getElementsByTagName(WORDS_TAG);
			int length = list.getLength();
			for (int iCnt = 0; iCnt < length; iCnt++)
			{
				Element elem = (Element)list.item(iCnt);
				HashSet toAdd = wordsToIgnore;
				String localeStr = elem.getAttribute(LOCALE_ATTR);
				if (localeStr != null && localeStr.trim().length() > 0)
				{
					Locale locale = Util.parseLocale(localeStr);
					toAdd = (HashSet)wordsByLocale.get(locale);
					if (toAdd == null)
					{
						toAdd = new HashSet();
						wordsByLocale.put(locale, toAdd);
					}
				}
				
				NodeList childs = elem.getChildNodes();
				int clength = childs.getLength();
				for (int jCnt = 0; jCnt < clength; jCnt++)
				{
					Node child = childs.item(jCnt);
					if (child.getNodeType() == Node.TEXT_NODE)
					{
						StringTokenizer parser
							= new StringTokenizer(child.getNodeValue());
						while (parser.hasMoreTokens())
						{
							toAdd.add(parser.nextToken().toLowerCase());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			if (e instanceof IOException)
			{
				throw (IOException)e;
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}
	
	/**
	 * Saves persistent ignore words to the file.
	 * 
	 * @param out The output stream to write to.
	 * @throws IOException If anything goes wrong.
	 */
	public void saveWordsToIgnore(OutputStream out) throws IOException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
				
			Element root = doc.createElement(WORDS_ROOT_TAG);
			doc.appendChild(root);
			root.appendChild(doc.createTextNode("\n"));
			
			int size = wordsToIgnore.size();
			if (size > 0)
			{
				Element words = doc.createElement(WORDS_TAG);
				root.appendChild(words);
				StringBuffer strBuf = new StringBuffer();
				ArrayList list = new ArrayList(wordsToIgnore);
				Collections.sort(list);
				for (int iCnt = 0; iCnt < size; iCnt++)
				{
					strBuf.append("\n");
					strBuf.append(list.get(iCnt));
				}
				strBuf.append("\n");
				words.appendChild(doc.createTextNode(strBuf.toString()));
			}
			
			Iterator it = wordsByLocale.keySet().iterator();
			while (it.hasNext())
			{
				Locale locale = (Locale)it.next();
				HashSet wordSet = (HashSet)wordsByLocale.get(locale);
				size = wordSet.size();
				if (size > 0)
				{
					Element words = doc.createElement(WORDS_TAG);
					words.setAttribute(LOCALE_ATTR, locale.toString());
					root.appendChild(words);
					StringBuffer strBuf = new StringBuffer();
					ArrayList list = new ArrayList(wordSet);
					Collections.sort(list);
					for (int iCnt = 0; iCnt < size; iCnt++)
					{
						strBuf.append("\n");
						strBuf.append(list.get(iCnt));
					}
					strBuf.append("\n");
					words.appendChild(doc.createTextNode(strBuf.toString()));
				}
			}
			
			TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e)
		{
			if (e instanceof IOException)
			{
				throw (IOException)e;
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}
	
	/**
	 * Loads spell checker settings from the specified file.
	 * 
	 * @param in The input stream of the file.
	 */
	public void load(InputStream in) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations to keep external entities out.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
			
			String enabled = doc.getDocumentElement().getAttribute(ENABLED_ATTR);
			isEnabled = Boolean.toString(true).equalsIgnoreCase(enabled);
	
			NodeList maLt = doc.getElementsByTagName(MATCHES_TAG);
			Pattern[] pmatches = new Pattern[maLt.getLength()];
			for (int iCnt = 0; iCnt < pmatches.length; iCnt++)
			{
				Element pe = (Element)maLt.item(iCnt);
				pmatches[iCnt]
					= Pattern.compile
						(
							pe.getAttribute(PATTERN_ATTR),
							Boolean.toString(true).equalsIgnoreCase(pe.getAttribute(MATCH_CASE_ATTR))
								?0:Pattern.CASE_INSENSITIVE
						);
			}
			matchList = pmatches;
	
			NodeList nomaLt = doc.getElementsByTagName(NO_MATCHES_TAG);
			Pattern[] pnmatches = new Pattern[nomaLt.getLength()];
			for (int iCnt = 0; iCnt < pnmatches.length; iCnt++)
			{
				Element pe = (Element)nomaLt.item(iCnt);
				pnmatches[iCnt]
					= Pattern.compile
						(
							pe.getAttribute(PATTERN_ATTR),
							Boolean.toString(true).equalsIgnoreCase(pe.getAttribute(MATCH_CASE_ATTR))
								?0:Pattern.CASE_INSENSITIVE
						);
			}
			nomatchList = pnmatches;
		}
		catch (Exception e)
		{
			if (e instanceof IOException)
			{
				throw (IOException)e;
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}
	
	/**
	 * Saves the spell checker settings to the output stream.
	 * 
	 * @param out The output stream to write to.
	 * @throws IOException If anything goes wrong.
	 */
	public void save(OutputStream out) throws IOException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
			Element root = doc.createElement("spellChecker");
			root.setAttribute(ENABLED_ATTR, Boolean.toString(isEnabled()));
			doc.appendChild(root);
			root.appendChild(doc.createTextNode("\n"));
			for (int iCnt = 0; iCnt < matchList.length; iCnt++)
			{
				root.appendChild(doc.createTextNode("\t"));
				Element match = doc.createElement(MATCHES_TAG);
				match.setAttribute(PATTERN_ATTR, matchList[iCnt].pattern());
				match.setAttribute
				(
					MATCH_CASE_ATTR,
					Boolean.toString((matchList[iCnt].flags() & Pattern.CASE_INSENSITIVE) == 0)
				);
				root.appendChild(match);
				root.appendChild(doc.createTextNode("\n"));
			}

			for (int iCnt = 0; iCnt < nomatchList.length; iCnt++)
			{
				root.appendChild(doc.createTextNode("\t"));
				Element match = doc.createElement(NO_MATCHES_TAG);
				match.setAttribute(PATTERN_ATTR, nomatchList[iCnt].pattern());
				match.setAttribute
				(
					MATCH_CASE_ATTR,
					Boolean.toString((nomatchList[iCnt].flags() & Pattern.CASE_INSENSITIVE) == 0)
				);
				root.appendChild(match);
				root.appendChild(doc.createTextNode("\n"));
			}

			TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e)
		{
			if (e instanceof IOException)
			{
				throw (IOException)e;
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Returns the spell checker for the specified locale, or a spell
	 * checker for the parent locale, if variant, country, or anything
	 * else is specified and no spell checker was found.
	 */
	private SpellChecker getSpellChecker(Locale loc)
	{
		SpellChecker toReturn = (SpellChecker)spellCheckers.get(loc);
		toReturn = (SpellChecker)spellCheckers.get(loc);
		if
		(
			toReturn == null &&
				loc.getVariant() != null &&
				loc.getVariant().trim().length() > 0 
		)
		{
			toReturn = (SpellChecker)spellCheckers.get(new Locale(loc.getLanguage(), loc.getCountry()));
		}
		if
		(
			toReturn == null &&
				loc.getCountry() != null &&
				loc.getCountry().trim().length() > 0
		)
		{
			toReturn = (SpellChecker)spellCheckers.get(new Locale(loc.getLanguage()));
		}
		return toReturn;
	}
	
	/**
	 * Default implementation of word tokenizer.
	 */
	private class DefaultWordTokenizer implements WordTokenizer
	{
		private String text;
		private Locale locale;
		private String next;
		private int curPos;
		private int nextWordPos;
		private int wordPos;
		
		public DefaultWordTokenizer(String text, Locale loc)
		{
			this.text = text;
			this.locale = loc;
			
			// Since using <code>hasMoreWords()</code> in a while statement
			// will only return true if at least one word is found,
			// this will ensure that <code>next</code> will be defined on
			// the first word.
			nextWord();
		}
		
		/**
		 * Returns the position offset of the word last returned by
		 * <code>nextWord()</code>.
		 * Note that this value changes between each call of
		 * <code>nextWord()</code>.
		 * 
		 * @return The word position offset.
		 * @see #nextWord()
		 */
		public int getWordPosition()
		{
			return wordPos;
		}
		
		/**
		 * Returns the next word, and updates the values of
		 * <code>getWordPosition()</code>.
		 * 
		 * @see #getWordPosition()
		 */
		public String nextWord()
		{
			String toReturn = next;
			next = null;
			wordPos = nextWordPos;
			int wordIni = -1;
			while (next == null && curPos < text.length())
			{
				boolean delimiter = isWordDelimiter(text.charAt(curPos), locale);
				if (wordIni == -1 && !delimiter)
				{
					wordIni = curPos;
				}
				else if (wordIni >= 0 && delimiter)
				{
					nextWordPos = wordIni;
					next = text.substring(wordIni, curPos);
				}
				curPos++;
			}
			if (next == null && wordIni != -1)
			{
				nextWordPos = wordIni;
				next = text.substring(wordIni);
			}
			return toReturn;
		}
		
		/**
		 * Returns whether there are any more words.
		 * This method returns true if another word will be returned
		 * by the next call to <code>nextWord</code>; false, otherwise.
		 */
		public boolean hasMoreWords()
		{
			return next != null;
		}
	}
}
