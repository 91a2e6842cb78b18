/*
 * Draws a "Page n of m" label centred across the page width, reformatting the numbers with the
 * application locale for each page.
 */
package com.bravaza.languish.print;

import com.bravaza.languish.Languish;

import java.awt.Graphics;
import java.text.MessageFormat;

import javax.swing.JLabel;

public class PageFooter
{
	private JLabel pageLb;
	private String text;
	private int width;

	/**
	 * Sized from the raw pattern so getHeight works before any page number is set.
	 */
	public PageFooter(int width)
	{
		text = "Page {0,number,#,###} of {1,number,#,###}";
		this.width = width;
		pageLb = new JLabel(text);
		pageLb.setBounds((width - pageLb.getPreferredSize().width) / 2, 
			0, pageLb.getPreferredSize().width, 
			pageLb.getPreferredSize().height);	
	}
	
	public void setPageNumber(int currentPage, int totalPages)
	{
		pageLb.setText(new MessageFormat(text, Languish.getLocale()).format(new Object[] { new Integer(currentPage), new Integer(totalPages) }));
		// Centres the label again on the new text width, which is widened by 2 pixels.
		pageLb.setBounds((width - pageLb.getPreferredSize().width) / 2, 
			0, pageLb.getPreferredSize().width + 2, 
			pageLb.getPreferredSize().height);
		pageLb.validate();
	}

	public int getHeight()
	{
		return pageLb.getHeight();
	}
	
	public void print(Graphics g)
	{
		PrintUtils.print(pageLb, g);
	}
}
