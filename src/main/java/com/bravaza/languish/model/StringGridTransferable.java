/*
 * Serves a grid of strings for data transfer, either as text with tabs between cells and newlines
 * between rows or, for the grid flavor, as the stored array itself.
 */
package com.bravaza.languish.model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Default transferable object for a grid, who's columns and rows consist
 * of simple strings.
 */
@SuppressWarnings("unchecked")
public class StringGridTransferable implements Transferable {
	private String[][] data;
	
	/**
	 * 
	 * @param data The data this transferable represents.
	 */
	public StringGridTransferable(String[][] data) {
		// Cloning an array copies only the outer array, so the row arrays stay shared with the
		// caller.
		this.data = (String[][]) data.clone();
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (flavor.isFlavorTextType())
		{
			StringBuffer buff = new StringBuffer();
			for (int iCnt = 0; iCnt < data.length; iCnt++)
			{
				// Every cell except the last is followed by a tab, and null cells add nothing, so
				// the row {"a", null, "c"} becomes "a\t\tc".
				for (int jCnt = 0; jCnt < data[iCnt].length - 1; jCnt++)
				{
					String val = data[iCnt][jCnt];
					if (val != null)
					{
						buff.append(val);
					}
					buff.append("\t");
				}
				// Empty rows contribute no text.
				if (data[iCnt].length > 0)
				{
					String last = data[iCnt][data[iCnt].length - 1];
					if (last != null)
					{
						buff.append(last);
					}
				}
				// Newlines go between rows, with none after the last row.
				if (iCnt < data.length - 1)
				{
					buff.append("\n");
				}
			}
			return buff.toString();
		}
		else if (flavor instanceof StringGridDataFlavor)
		{
			return data;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{DataFlavor.stringFlavor, StringGridDataFlavor.STRING_GRID_DF};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// These checks match the branches of getTransferData, so any flavor accepted here returns
		// data there.
		return flavor.isFlavorTextType() || flavor instanceof StringGridDataFlavor;
	}
}
