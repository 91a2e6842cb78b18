package com.bravaza.languish.model;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A filter on keys: a regular expression (case sensitivity is held by the
 * flags of the pattern), an optional name, a negate flag and an "only empty
 * cells" flag. {@link #matches(String)} applies the pattern and the negation;
 * callers check the empty cells themselves.
 */
public class Filter implements Cloneable, Serializable {
    private String name;
    private Pattern pattern;
    private boolean onlyEmptyCells;
    private boolean negate;

    public Filter() {
    }

    public Filter(String name, Pattern pattern, boolean onlyEmptyCells, boolean negate) {
        this.name = name;
        this.pattern = pattern;
        this.onlyEmptyCells = onlyEmptyCells;
        this.negate = negate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    /** True if the pattern was not compiled with CASE_INSENSITIVE. */
    public boolean isCaseSensitive() {
        return (pattern.flags() & Pattern.CASE_INSENSITIVE) == 0;
    }

    public boolean isOnlyEmptyCells() {
        return onlyEmptyCells;
    }

    public void setOnlyEmptyCells(boolean onlyEmptyCells) {
        this.onlyEmptyCells = onlyEmptyCells;
    }

    public boolean isNegate() {
        return negate;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    /**
     * Whether the whole text matches the pattern (does not match, if negated).
     * A null text never matches.
     */
    public boolean matches(String text) {
        return text != null && pattern.matcher(text).matches() != negate;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
