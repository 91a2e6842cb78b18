/*
 * Builds the page header from three labels, laid out once when it is made. The canonical folder of
 * the model's .properties file sits at the left with the file name right after it, and today's
 * long date in the application locale sits at the right edge. print paints all three at the header
 * origin, and getHeight gives the date label's height.
 */
package com.bravaza.languish.print;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.PRManFrame;

import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;

public class PageHeader
{
	private JLabel pathLb;
	private JLabel nameLb;
	private JLabel dateLb;

	public PageHeader(PRManFrame frame, int width, int pixelsPerInch) throws IOException
	{
		File opened = new File(new StringBuffer().append(frame.getModel().getBasename()).append(".properties").toString());
		pathLb = new JLabel(opened.getParentFile().getCanonicalPath());
		nameLb = new JLabel(new StringBuffer().append(File.separator).append(opened.getName()).toString());
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Languish.getLocale());
		dateLb = new JLabel(dateFormat.format(new Date()));
		// Right-aligns the date within the given width.
		int datePos = width - dateLb.getPreferredSize().width;
		dateLb.setBounds(datePos, 0, dateLb.getPreferredSize().width + 2, dateLb.getPreferredSize().height);
		nameLb.setAlignmentX(1.0f);
		// Room left for the path and name, keeping a 0.2 inch gap before the date (14 px at 72 per
		// inch).
		int spaceAvailable = width - dateLb.getWidth() - (int)(pixelsPerInch * 0.2d);
		// The path is capped to that room, and the name starts where the path ends.
		pathLb.setBounds(0, 0, Math.min(pathLb.getPreferredSize().width, spaceAvailable - nameLb.getWidth()), pathLb.getPreferredSize().height);
		nameLb.setBounds(pathLb.getWidth(), 0, Math.min(nameLb.getPreferredSize().width, spaceAvailable), nameLb.getPreferredSize().height);
		nameLb.validate();
		pathLb.validate();
		dateLb.validate();				
	}
	
	public int getHeight()
	{
		return dateLb.getHeight();
	}
	
	public void print(Graphics g)
	{
		PrintUtils.print(dateLb, g);
		PrintUtils.print(pathLb, g);
		PrintUtils.print(nameLb, g);
	}
}
