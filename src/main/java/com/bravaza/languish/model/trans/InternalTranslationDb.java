package com.bravaza.languish.model.trans;

import com.bravaza.languish.AppConf;
import com.bravaza.languish.Languish;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Translator answering with the translations already made: <code>init</code> reads the
 * recently opened bundles, and a text gets the values that the keys holding the same
 * text in the same language have in the target language.
 */
public class InternalTranslationDb implements Translator {
	/**
	 * Told how far <code>init(Progress)</code> has come.
	 */
	public static interface Progress {
		/**
		 * @param percent the part of the bundles read, from 0 to 100.
		 */
		void progress(double percent);
	}

	/**
	 * Known rows (arrays of <code>LocaleValuePair</code>, one per language) by locale and text.
	 */
	private HashMap known = new HashMap();

	public String getName() {
		return Languish.getResourceData().getText("translator.internal.name");
	}

	public String getDescription() {
		return Languish.getResourceData().getText("translator.internal.description");
	}

	/**
	 * The database takes no properties.
	 */
	public void configure(Properties prop) {
	}

	public void init() {
		init(null);
	}

	/**
	 * Builds the database from the bundles opened recently, as saved by the last run.
	 */
	public void init(Progress progress) {
		known.clear();
		AppConf conf = Languish.getAppConf();
		Locale defLocale = Util.parseLocale(conf.getDefaultLanguage());
		List files = getRecentFiles();
		for (int iCnt = 0; iCnt < files.size(); iCnt++) {
			try {
				ResourceModel model = new ResourceModel((String) files.get(iCnt), conf.getEncoding(),
						conf.isEscapeChars(), conf.getEscapeCharsExceptions());
				List locales = model.getLocales();
				for (int jCnt = 0; jCnt < model.size(); jCnt++) {
					if (model.isDescriptionKey(jCnt)) {
						continue;
					}
					LocaleValuePair[] row = new LocaleValuePair[locales.size() + 1];
					row[0] = new LocaleValuePair(defLocale, model.getValue(jCnt));
					for (int zCnt = 0; zCnt < locales.size(); zCnt++) {
						Locale locale = (Locale) locales.get(zCnt);
						row[zCnt + 1] = new LocaleValuePair(locale, model.getValue(jCnt, locale));
					}
					for (int zCnt = 0; zCnt < row.length; zCnt++) {
						if (!isEmpty(row[zCnt].getValue())) {
							List rows = (List) known.get(key(row[zCnt]));
							if (rows == null) {
								rows = new ArrayList();
								known.put(key(row[zCnt]), rows);
							}
							rows.add(row);
						}
					}
				}
			} catch (IOException ioe) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING,
						"Unable to read " + files.get(iCnt), ioe);
			}
			if (progress != null) {
				progress.progress(100.0 * (iCnt + 1) / files.size());
			}
		}
	}

	public Translation createTranslation(Locale target, LocaleValuePair[] hints) {
		return new AbstractTranslation(target, hints) {
			protected String[] search(Locale target, LocaleValuePair[] hints) {
				return InternalTranslationDb.this.search(target, hints);
			}
		};
	}

	/**
	 * Returns the values in the target locale of the known keys holding one of the hints.
	 */
	public String[] search(Locale target, LocaleValuePair[] pairs) {
		ArrayList results = new ArrayList();
		for (int iCnt = 0; iCnt < pairs.length; iCnt++) {
			List rows = (List) known.get(key(pairs[iCnt]));
			for (int jCnt = 0; rows != null && jCnt < rows.size(); jCnt++) {
				LocaleValuePair[] row = (LocaleValuePair[]) rows.get(jCnt);
				for (int zCnt = 0; zCnt < row.length; zCnt++) {
					String value = row[zCnt].getValue();
					if (target.equals(row[zCnt].getLocale()) && !isEmpty(value) && !results.contains(value)) {
						results.add(value);
					}
				}
			}
		}
		return (String[]) results.toArray(new String[results.size()]);
	}

	private static String key(LocaleValuePair pair) {
		return pair.getLocale() + "\n" + pair.getValue();
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * The recent files (bundle base names) that <code>Languish</code> saved on its last exit.
	 * They are only kept in its private settings data, hence the reflection; the frame
	 * gets them only after the translator has been initialised.
	 */
	private static List getRecentFiles() {
		Object data = Languish.getConfigurationManager().getData("launcher");
		if (data != null) {
			try {
				Field field = data.getClass().getField("lastOpened");
				field.setAccessible(true);
				List files = (List) field.get(data);
				if (files != null) {
					return files;
				}
			} catch (Exception e) {
				Logger.getLogger(InternalTranslationDb.class.getName()).log(Level.WARNING,
						"Unable to read the recent files", e);
			}
		}
		return Collections.EMPTY_LIST;
	}
}
