/*
 * A pageable print job that must be given a page format through init before printing.
 */
package com.bravaza.languish.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.IOException;

public interface Print extends Pageable, Printable
{
	public void init(PageFormat pageFormat) throws IOException;
}
