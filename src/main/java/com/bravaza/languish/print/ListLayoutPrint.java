/*
 * Lays out the rows of the current table view as printed pages. Each non-empty key prints bold and
 * underlined, a description row prints as plain text, and each non-empty value of a row prints
 * under its key, indented and labelled with its column name. init measures the page, builds the
 * header and footer, and runs print once in test mode on an offscreen image so that the page count
 * is known before printing. Every real print call lays out from page one again and draws only
 * while the running page number matches the requested page.
 */
package com.bravaza.languish.print;

import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;
import com.bravaza.languish.view.ViewUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.table.TableColumn;

public class ListLayoutPrint implements Print
{
	/**
	 * Checked by the row loop in print; when true, layout stops at the next row.
	 */
	private boolean canceled;
	//Reference to the main frame.
	private PRManFrame frame;
	/**
	 * Page size, margins and resolution, computed in init and read by every layout method.
	 */
	private PageData pdata;
	private PageHeader pageHeader;
	private PageFooter pageFooter;
	//Margin between the header and the first element of the body, in pixels.
	private int headerBodyMargin;
	//Margin between the last element of the body and the footer, in pixels.
	private int footerBodyMargin;
	//Indentation of the locale lines below a key, in pixels.
	private int localeSangria;
	//Margin between keys, in pixels.
	private int keySpacing;
	/**
	 * Page count found by the test pass in init; print rejects indexes at or beyond it, and the
	 * footer shows it.
	 */
	private int totalPages;
	//Selected rows to print.
	private int[] selectedRows;
	//Current page format;
	private PageFormat pageFormat;
	//flag to know if is test print
	private boolean test;

	/**
	 * Only stores the frame; init must run before any page is printed.
	 */
	public ListLayoutPrint(PRManFrame frame) throws IOException
	{
		this.frame = frame;
	}
	
	/**
	 * Every page is drawn by this same object, and print picks the page by its index.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		return this;
	}
		
	/**
	 * Row indexes into the key table; when null, every row of the table is printed in order.
	 */
	public void setSelectedRows(int[] rows)
	{
		this.selectedRows = rows;
	}
		
	/**
	 * At 72 pixels per inch the gaps below come to 21 px above and below the body, 7 px between
	 * keys and a 14 px locale indent, the casts truncating 21.6, 7.2 and 14.4.
	 */
	public void init(PageFormat pformat) throws IOException
	{
		pageFormat = pformat;
		pdata = computePageData(pformat);
		pageHeader = new PageHeader(frame, pdata.pageDim.width, pdata.pixelsPerInch);
		pageFooter = new PageFooter(pdata.pageDim.width);
		headerBodyMargin = (int)(pdata.pixelsPerInch * 0.3d);
		footerBodyMargin = (int)(pdata.pixelsPerInch * 0.3d);
		keySpacing = (int)(pdata.pixelsPerInch * 0.1d);
		localeSangria = (int)(pdata.pixelsPerInch * 0.2d); 
		// The test pass lays out all rows with drawing turned off, only to count pages; a
		// pageIndex of -1 never matches in isPrint.
		test = true;
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics gr = img.getGraphics();
		print(gr, pformat, -1);
		gr.dispose(); 
		test = false;
	}
	
	/**
	 * Turns the imageable area into insets, for example a 612x792 page imageable at (72,72) with
	 * size 468x648 gives 72 on every side and a 468x648 body.
	 */
	private PageData computePageData(PageFormat pformat)
	{
		PageData pdata = new PageData();
		pdata.fullPageDim = new Dimension((int)pformat.getWidth(), (int)pformat.getHeight());
		// Java printing coordinates are in points, 72 per inch.
		pdata.pixelsPerInch = 72;
		pdata.margin = new Insets((int)pformat.getImageableY(), (int)pformat.getImageableX(), 
			(int)(pformat.getHeight() - pformat.getImageableY() - pformat.getImageableHeight()), 
			(int)(pformat.getWidth() - pformat.getImageableX() - pformat.getImageableWidth()));
		pdata.pageDim = new Dimension(pdata.fullPageDim.width - pdata.margin.left - pdata.margin.right, 
			pdata.fullPageDim.height - pdata.margin.top - pdata.margin.bottom);
		return pdata;
	}

	public int getNumberOfPages()
	{
		return totalPages;
	}

	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
	{
		return pageFormat;
	}
	
	/**
	 * Called when the layout moves into a page that is being drawn; it does nothing here.
	 */
	protected void printingPage(int number)
	{
	}

	/**
	 * Moves the origin to the top margin for the header, then to just above the bottom margin for
	 * the footer, undoing each move so body coordinates stay absolute.
	 */
	private void printHeaderAndFooter(PrintData printData)
	{
		printData.g.translate(pdata.margin.left, pdata.margin.top);
		pageHeader.print(printData.g);
		printData.g.translate(-pdata.margin.left, -pdata.margin.top);
		printData.g.translate(pdata.margin.left, pdata.fullPageDim.height - pdata.margin.bottom - pageFooter.getHeight());
		pageFooter.setPageNumber(printData.pageNumber, totalPages);
		pageFooter.print(printData.g);
		printData.g.translate(-pdata.margin.left, -(pdata.fullPageDim.height - pdata.margin.bottom - pageFooter.getHeight()));
	}

	/**
	 * pageNumber counts from 1 and pageIndex from 0, and nothing is drawn during the test pass.
	 */
	private boolean isPrint(PrintData printData,int pageIndex)
	{
		return !test && printData.pageNumber == pageIndex + 1;
	}
	
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		// During the test pass totalPages is not known yet, so this check is skipped.
		if (!test && pageIndex >= totalPages)
		{
			return Printable.NO_SUCH_PAGE;
		}
		PrintData printData = new PrintData();
		// The body lies between the header plus its gap and the footer minus its gap.
		printData.initPosition = pdata.margin.top + pageHeader.getHeight() + headerBodyMargin;
		printData.maxPosition = pdata.fullPageDim.height - pdata.margin.bottom - pageFooter.getHeight() - footerBodyMargin;
		printData.currentPosition = printData.initPosition;
		printData.font = new Font("Dialog", Font.BOLD, 9);
		printData.g = graphics;
		printData.fontMetrics = printData.g.getFontMetrics(printData.font);
		printData.pageNumber = 1;
		if (isPrint(printData,pageIndex))	
		{
			printHeaderAndFooter(printData);				
		}
		if (isPrint(printData,pageIndex))	
		{
			printData.g.setFont(printData.font);
		}
		Font keyFont = printData.font;
		FontMetrics keyFontMetrics = printData.fontMetrics;
		Font descrFont = new Font("Dialog", Font.PLAIN, 9);
		FontMetrics descrFontMetrics = printData.g.getFontMetrics(descrFont);
		Font localeFont = new Font("Dialog", Font.BOLD, 8);
		FontMetrics localeFontMetrics = printData.g.getFontMetrics(localeFont);
		Font valueFont = new Font("Dialog", Font.PLAIN, 8);
		FontMetrics valueFontMetrics = printData.g.getFontMetrics(valueFont);
		TableView view = frame.getCurrentView();
		String[] columnNames = computeColumnNames(view);
		// Counts the selected rows when there are any, else all rows of the key table.
		int maxRows = selectedRows == null ? view.keysTb.getRowCount() : selectedRows.length;
		// A real print stops once the layout has moved past the requested page; the test pass runs
		// through every row.
		for (int iCnt = 0 ; iCnt < maxRows && !canceled && (test || printData.pageNumber <= pageIndex + 1); iCnt++)
		{
			int rowIdx = selectedRows == null ? iCnt : selectedRows[iCnt];
			String key = (String)view.keysTb.getValueAt(rowIdx, 0);
			if (key == null || key.trim().length() <= 0) 
			{
				//Empty key, nothing to print...
				continue;
			}
			// A description row prints as one plain block with no values and no key spacing after
			// it.
			if (frame.isDescriptionRow(rowIdx))
			{
				//It is a description row...
				printData.font = descrFont;
				printData.fontMetrics = descrFontMetrics;
				if (! test) printData.g.setFont(descrFont);
				printText(pdata.margin.left, key, printData, false, true, pageIndex);
				continue;
			}
			printData.font = keyFont;
			printData.fontMetrics = keyFontMetrics;
			if (! test) printData.g.setFont(keyFont);
			// Keys are underlined and end their line, so values start below them.
			printText(pdata.margin.left, key, printData, true, true, pageIndex);
			for (int jCnt = 0; jCnt < columnNames.length; jCnt++)
			{
				String value = (String)view.resTb.getValueAt(rowIdx, jCnt);
				if (value == null || value.trim().length() == 0) 
					continue;
				printData.font = localeFont;
				printData.fontMetrics = localeFontMetrics;
				if (! test) printData.g.setFont(localeFont);
				// The label does not end its line, so the value that follows is drawn on the same
				// line.
				printText(pdata.margin.left + localeSangria, columnNames[jCnt], printData, false, false, pageIndex);
				printData.font = valueFont;
				printData.fontMetrics = valueFontMetrics;
				if (! test) printData.g.setFont(valueFont);
				// The value starts one space past the label's width in the locale font.
				printText(pdata.margin.left + localeSangria + 
					localeFontMetrics.stringWidth(new StringBuffer().append(columnNames[jCnt]).append(" ").toString()),
					value, printData, false, true, pageIndex);
			}
			printData.currentPosition += keySpacing;
		}
		// The last page reached by the test pass is the page count; it stays 1 when no row prints.
		if (test) totalPages = printData.pageNumber;
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Makes one label per column of the value table, each ending in a colon. A Locale header goes
	 * through ViewUtil.getLocaleName, a null header uses the same call with null, and any other
	 * header uses toString.
	 */
	private String[] computeColumnNames(TableView view)
	{
		String[] toReturn = new String[view.resTb.getColumnCount()];
		for (int iCnt = 0; iCnt < toReturn.length; iCnt++)
		{
			TableColumn tc = view.resTb.getColumnModel().getColumn(iCnt);
			Object hvalue = tc.getHeaderValue();
			if (hvalue == null)
			{
				toReturn[iCnt] = ViewUtil.getLocaleName(null, true);
			}
			else if (hvalue instanceof Locale)
			{
				toReturn[iCnt] = ViewUtil.getLocaleName((Locale)hvalue, false);
			}
			else
			{
				toReturn[iCnt] = hvalue.toString();
			}
			toReturn[iCnt] = new StringBuffer().append(toReturn[iCnt]).append(":").toString();
		}
		return toReturn;
	}
	
	/**
	 * Splits the text into lines that fit between x and the right margin and draws each at
	 * currentPosition. Before a line that would pass maxPosition it starts a new page. The cursor
	 * moves down after every line except the last when newLine is false.
	 */
	private  void printText(int x, String text, PrintData printData, 
		boolean underline, boolean newLine, int pageIndex)
	{
		if (text != null)
		{
			String[] ltext = breakTextIntoLines(x, text, printData);
			for (int iCnt = 0; iCnt < ltext.length; iCnt++)
			{
				// Page break, where the cursor goes back to the top of the body and the count
				// moves on even when nothing is drawn.
				if (printData.currentPosition + printData.fontMetrics.getHeight() > printData.maxPosition)
				{
					printData.pageNumber++;				
					if (isPrint(printData,pageIndex))
					{
						printingPage(printData.pageNumber);
					}
					printData.currentPosition = printData.initPosition;
					if (isPrint(printData,pageIndex))
					{
						printHeaderAndFooter(printData);
					}
					if (isPrint(printData,pageIndex))
					{
						// Puts the current body font back on the graphics after the header and
						// footer are drawn.
						printData.g.setFont(printData.font);
					}
				}
				if (isPrint(printData,pageIndex))
				{
					// drawString takes the baseline, so the ascent is added to the top of the
					// line.
					printData.g.drawString(ltext[iCnt], x,
						printData.currentPosition + printData.fontMetrics.getAscent());
				}
				if (underline)
				{
					//Print the underline.
					LineMetrics lm = printData.fontMetrics.getLineMetrics(ltext[iCnt], printData.g);
					// The underline sits at the baseline plus the font's underline offset, rounded
					// up.
					int y = printData.currentPosition + 
						printData.fontMetrics.getAscent() + 
						(int)Math.ceil(lm.getUnderlineOffset());
					if (isPrint(printData,pageIndex))
					{
						printData.g.drawLine(x, y, x + printData.g.getFontMetrics().stringWidth(ltext[iCnt]), y);
					}
				}
				if (iCnt < ltext.length - 1 || newLine)
				{
					printData.currentPosition += printData.fontMetrics.getHeight();
				}
			}
		}
	}
	
	/*
	Breaks a text large to fit into the page width and the 
	right margin or if it is too large, in several small
	pieces which can fit into the page width.
	*/
	private String[] breakTextIntoLines(int x, String text, PrintData printData)
	{
		ArrayList toReturn = new ArrayList();
		// Width from x to the right margin, so indented text gets a shorter line.
		int maxWidth = pdata.fullPageDim.width - pdata.margin.right - x;		
		// Text narrower than the space is kept as a single line.
		if (printData.fontMetrics.stringWidth(text) < maxWidth)
		{
			toReturn.add(text);
		}
		else
		{
			char[] ctext = text.toCharArray();
			int init = 0;
			int current = 1;
			int eol;
			while (init < ctext.length)
			{
				// Widens the run one character at a time until it reaches maxWidth or the text
				// ends.
				for (; init + current < ctext.length && 
					printData.fontMetrics.charsWidth(ctext, init, current) < maxWidth;
						current++);
				//current is at the char, for which 
				//the fontMetrics.charsWidth(ctext[init + current]) > maxWidth.
				eol = current - 1;
				// With text still left, eol backs up to the last break character in the run. For
				// example, with 10-pixel characters and maxWidth 35, "ab cd" stops at current 4
				// (40 px), eol backs from 3 to the space at 2, and the lines are "ab " and "cd".
				if (init + current < ctext.length)
				{
					final String BREAK_CHARS = " .,-\n:;";
					for (; eol > 0 && BREAK_CHARS.indexOf(ctext[init + eol]) == -1; eol--);
					// With no break character past the first, the line is cut where measurement
					// stopped.
					if (eol == 0) eol = current - 1;
				}
				toReturn.add(new String(ctext, init, eol + 1));
				init += eol + 1;
				// The next line starts right after the emitted one, with the run reset.
				current = 1;
			}
		}
		return (String[])toReturn.toArray(new String[toReturn.size()]);
	}
	
	/**
	 * Layout cursor that print and printText share for one pass, holding the graphics, the current
	 * font and metrics, the vertical position and the page number.
	 */
	private static class PrintData
	{
		public Graphics g;
		public Font font;
		public FontMetrics fontMetrics;
		//Point to the position where the next element will be printed.
		public int currentPosition;
		//Initial vertical position of the body, below the header.
		public int initPosition;
		//Maximum vertical position of the body, above the footer.
		public int maxPosition;
		//Current page number....
		public int pageNumber;
	}
		
	/**
	 * Page geometry, computed once in init.
	 */
	private static class PageData
	{
		//The width and the height representing the full page.
		public Dimension fullPageDim;
		//Particular resolution being used.
		public int pixelsPerInch;
		//Total margin.
		public Insets margin;
		//The width of the whole page minus margins as well as the height;
		public Dimension pageDim;
	}
}
