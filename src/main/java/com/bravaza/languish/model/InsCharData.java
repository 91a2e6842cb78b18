package com.bravaza.languish.model;

import javax.swing.KeyStroke;

/**
 * An "insert characters" button: the characters it inserts and its optional
 * key stroke.
 */
public class InsCharData {
    private String chars;
    private KeyStroke keyStroke;

    public InsCharData(String chars, KeyStroke keyStroke) {
        this.chars = chars;
        this.keyStroke = keyStroke;
    }

    public String getChars() {
        return chars;
    }

    /** The key stroke, or null. */
    public KeyStroke getKeyStroke() {
        return keyStroke;
    }
}
