package com.bravaza.languish.view;

/**
 * Encapsulates the data used in the find/replace dialog
 * 
 *
 */
public class FindData {

    /**
     * Constant for search area. Indicates that all elements of workspace will be searched.
     */
    public static final int ENTIRE_WORKSPACE_SA = 0;

    /**
     * Constant for search area. Indicates that only values of workspace will be searched.
     */
    public static final int VALUES_SA = 1;

    /**
     * String that is searched.
     */
    private String findStr;

    /**
     * String to replace found string.
     */
    private String replaceStr;

    /**
     * If true, the search is case sensitive.
     */
    private boolean matchCase;

    /**
     * If true, the searched is handled as a regular expression.
     */
    private boolean isRegExpr;

    /**
     * Search area (ENTIRE_WORKSPACE_SA or VALUES_SA).
     */
    private int searchArea;

    /**
     * Returns the searched string.
     * 
     * @return the searched string
     */
    public String getFindStr() {
	return findStr;
    }

    /**
     * Sets the searched string.
     * 
     * @param findStr searched string
     */
    public void setFindStr(String findStr) {
	this.findStr = findStr;
    }

    /**
     * Returns if the searched string is a regular expression.
     * 
     * @return if the searched string is a regular expression
     */
    public boolean isRegExpr() {
	return isRegExpr;
    }

    /**
     * Sets if the searched string is a regular expression. 
     * 
     * @param isRegExpr true if the searched string is a a regular expression
     */
    public void setRegExpr(boolean isRegExpr) {
	this.isRegExpr = isRegExpr;
    }

    /**
     * Returns if the search is case sensitive.
     * 
     * @return if the search is case sensitive
     */
    public boolean isMatchCase() {
	return matchCase;
    }

    /**
     * Sets if the search is case sensitive.
     * 
     * @param matchCase true if the search is case sensitive
     */
    public void setMatchCase(boolean matchCase) {
	this.matchCase = matchCase;
    }

    /**
     * Returns the string to replace with the found one.
     * @return the string to replace with the found one
     */
    public String getReplaceStr() {
	return replaceStr;
    }

    /**
     * Sets the string to replace with the found one.
     * 
     * @param replaceStr string to replace with the found one
     */
    public void setReplaceStr(String replaceStr) {
	this.replaceStr = replaceStr;
    }

    /**
     * Returns the search area (ENTIRE_WORKSPACE_SA or VALUES_SA)
     * @return the search area (ENTIRE_WORKSPACE_SA or VALUES_SA)
     */
    public int getSearchArea() {
	return searchArea;
    }

    /**
     * Sets the search area (ENTIRE_WORKSPACE_SA or VALUES_SA).
     * 
     * @param searchArea one of the following constants: ENTIRE_WORKSPACE_SA or VALUES_SA
     */
    public void setSearchArea(int searchArea) {
	this.searchArea = searchArea;
    }

    /**
     * Returns true if the defined search area is values only.
     * 
     * @return true if the defined search area is values only
     */
    public boolean isSearchInValues() {
	return searchArea == VALUES_SA;
    }
}
