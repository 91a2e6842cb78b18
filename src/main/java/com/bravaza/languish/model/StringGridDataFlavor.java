package com.bravaza.languish.model;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavor of a rectangular block of table cells, transferred as a
 * <code>String[][]</code> (rows of columns).
 */
public class StringGridDataFlavor extends DataFlavor {
	/** The shared instance. */
	public static final StringGridDataFlavor STRING_GRID_DF = new StringGridDataFlavor();

	/**
	 * Creates the flavor of a <code>String[][]</code>.
	 */
	public StringGridDataFlavor() {
		super(String[][].class, null);
	}
}
