package com.bravaza.languish.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Gives the flag icon of a locale, from the class-path images
 * <code>prman/img/flags/&lt;country&gt;.png</code> or, for a locale without
 * country, <code>prman/img/flags/&lt;language&gt;.png</code> (lower case);
 * <code>prman/img/flags/blank.png</code> when there is none.
 */
public class FlagManager {
    private static final String FLAGS_PATH = "prman/img/flags/";
    private static final String BLANK_FLAG = "blank";
    private HashMap flags = new HashMap();

    public ImageIcon getFlag(Locale locale) {
        ImageIcon toReturn = (ImageIcon) flags.get(locale);
        if (toReturn == null) {
            String name = locale.getCountry().length() > 0 ? locale.getCountry() : locale.getLanguage();
            URL url = getClass().getClassLoader().getResource(FLAGS_PATH + name.toLowerCase(Locale.ENGLISH) + ".png");
            if (url == null) url = getClass().getClassLoader().getResource(FLAGS_PATH + BLANK_FLAG + ".png");
            toReturn = new ImageIcon(url);
            flags.put(locale, toReturn);
        }
        return toReturn;
    }
}
