package com.bravaza.languish.model;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * This class represents filter data, from a table view in the table view tree
 * in the configuration panel.
 */
@SuppressWarnings("unchecked")
public class TableViewData implements Serializable {
	// The title these filter settings are for.	
	private String title;
	
	// The filter pattern.
	private String pattern;
	
	// The filter's case sensitivity.
	private boolean isMatchCase;
	
	// The filter's negation property.
	private boolean isNegate;
	
	// The filter's boolean property specifying whether it'll filter
	// on empty cells.
	private boolean isEmptyCells;

	/** Default ctor for TableViewData. */
	public TableViewData()
	{
	}
	
	/**
	 * Creates a new TableViewData.
	 * @param title The title this data is for.
	 * @param f The filter data, or null if there is no filter.
	 */
	public TableViewData(String title, Filter f)
	{
		this.title = title;
		setFilter(f);
	}
	
	/**
	 * Gets the title this data is for.
	 * @return The title this data is for.
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * Sets the title this data is for.
	 * @param title The title to set.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Gets the filter data.
	 * @return The filter data, or null if there is no filter.
	 */
	public Filter getFilter()
	{
		if (pattern == null)
		{
			return null;
		}
		return new Filter(null, Pattern.compile(pattern, isMatchCase?0:Pattern.CASE_INSENSITIVE), isEmptyCells, isNegate);
	}
	
	/**
	 * Sets the filter data.
	 * @param f The filter to set, or null if no filter should be set.
	 */
	public void setFilter(Filter f)
	{
		if (f == null || f.getPattern() == null)
		{
			pattern = null;
		}
		else
		{
			pattern = f.getPattern().pattern();
			isMatchCase = f.isCaseSensitive();
			isNegate = f.isNegate();
			isEmptyCells = f.isOnlyEmptyCells();
		}
	}
}
