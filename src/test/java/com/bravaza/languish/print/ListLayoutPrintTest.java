package com.bravaza.languish.print;

import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.view.PRManFrame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The list layout of the current view of a small bundle, printed on the
 * graphics of images the size of a small page (one pixel a point).
 */
public class ListLayoutPrintTest {

	// a 3 x 3 inch page with 1/4 inch margins
	private static final int SIZE = 216;
	private static final int MARGIN = 18;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The rows fill several pages, each with the header above and the page footer below the body. */
	@Test
	public void laysOutTheViewIntoPages() throws Exception {
		ListLayoutPrint print = new ListLayoutPrint(open());
		PageFormat pformat = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(SIZE, SIZE);
		paper.setImageableArea(MARGIN, MARGIN, SIZE - 2 * MARGIN, SIZE - 2 * MARGIN);
		pformat.setPaper(paper);
		print.init(pformat);
		int pages = print.getNumberOfPages();
		assertTrue("pages: " + pages, pages > 1);
		for (int iCnt = 0; iCnt < pages; iCnt++) {
			BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
			assertEquals(Printable.PAGE_EXISTS, print.print(paper(img), pformat, iCnt));
			assertTrue("header on page " + iCnt, inked(img, MARGIN, MARGIN + 12));
			assertTrue("body on page " + iCnt, inked(img, MARGIN + 40, SIZE - MARGIN - 40));
			assertTrue("footer on page " + iCnt, inked(img, SIZE - MARGIN - 12, SIZE - MARGIN));
			assertFalse("below the footer", inked(img, SIZE - MARGIN + 1, SIZE));
		}
		BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.NO_SUCH_PAGE, print.print(paper(img), pformat, pages));

		print.setSelectedRows(new int[] {1});
		print.init(pformat);
		assertEquals(1, print.getNumberOfPages());
	}

	/** The graphics of the image, blanked, drawing in black as a printer's does. */
	private static Graphics2D paper(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, SIZE, SIZE);
		g.setColor(Color.black);
		return g;
	}

	private static boolean inked(BufferedImage img, int fromY, int toY) {
		for (int y = fromY; y < toY; y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
					return true;
			}
		}
		return false;
	}

	/** Opens a bundle of twenty keys, a comment and a German locale. */
	private PRManFrame open() throws Exception {
		StringBuffer base = new StringBuffer("# Menu texts\n");
		StringBuffer de = new StringBuffer();
		for (int iCnt = 0; iCnt < 20; iCnt++) {
			base.append("menu.item").append(iCnt).append("=Item number ").append(iCnt).append('\n');
			de.append("menu.item").append(iCnt).append("=Eintrag Nummer ").append(iCnt).append('\n');
		}
		return LanguishFixture.open(tmp.getRoot(), base.toString(), de.toString());
	}
}
