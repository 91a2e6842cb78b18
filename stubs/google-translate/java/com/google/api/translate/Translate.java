/*
 * Stand-in for Google's translation library (google-api-translate-java) and its web
 * service, which cannot be had: it translates word by word with the small word lists
 * <from>_<to>.properties next to this class (stubs/google-translate/resources), leaving
 * unknown words as they are. It sends no request anywhere.
 */
package com.google.api.translate;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates texts from one language into another.
 */
public class Translate {
	private static final Pattern WORD = Pattern.compile("\\p{L}+");

	/**
	 * Sets the referrer the service asks for; the stand-in sends no request, so it is not used.
	 */
	public static void setHttpReferrer(String referrer) {
	}

	/**
	 * Translates the text word by word; a word keeps an initial capital.
	 *
	 * @throws Exception if there is no word list from one language into the other.
	 */
	public static String execute(String text, Language from, Language to) throws Exception {
		InputStream in = Translate.class.getResourceAsStream(from + "_" + to + ".properties");
		if (in == null) {
			throw new Exception("No translation from " + from + " to " + to);
		}
		Properties words = new Properties();
		try {
			words.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		StringBuffer out = new StringBuffer();
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			String word = matcher.group();
			String translated = words.getProperty(word.toLowerCase(), word);
			if (Character.isUpperCase(word.charAt(0))) {
				translated = Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
			}
			matcher.appendReplacement(out, Matcher.quoteReplacement(translated));
		}
		matcher.appendTail(out);
		return out.toString();
	}
}
