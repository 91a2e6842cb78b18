package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.print.ListLayoutPrint;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.PrintForm;
import com.bravaza.languish.view.TableView;
import com.bravaza.languish.view.ViewUtil;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Prints the rows of the current view, in a table or a list layout, on a
 * printer chosen in the print form.
 */
public class PrintAction extends PRManAction {

	/** Action ID */
	public static final String ID = "action.print";

	/**
	 * Creates a new <code>PrintAction</code>.
	 * @param frame the associated frame.
	 */
	public PrintAction(PRManFrame frame) {
		super(ID, frame);
	}

	/**
	 * Reports a machine without printers, else shows the print form and
	 * prints the current view as chosen there.
	 */
	protected Runnable go() throws Throwable {
		PrintService[] services = lookupPrintServices();
		if (services.length == 0) {
			Languish.getMessageHandler().showMessage(getFrame(), MessageConstants.NO_PRINTERS_ERROR);
			return null;
		}

		TableView view = getFrame().getCurrentView();
		// Rows selected in the key table, else in the value table
		int[] rows = view.keysTb.getSelectedRows();
		if (rows.length == 0) rows = view.resTb.getSelectedRows();

		PrintForm form = new PrintForm(getFrame());
		form.setPrintServices(services);
		form.setContentSelectionEnabled(rows.length > 0);
		form.pack();
		form.setLocationRelativeTo(getFrame());
		if (form.showNowOrLater() != 1) return null;

		if (form.getSelectedContent() != PrintForm.SELECTED_ROWS) rows = null;

		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(form.getSelectedPrintService());
		String name = new File(getFrame().getModel().getBasename()).getName();
		job.setJobName(name);
		PageFormat pformat = createPageFormat(form);

		if (form.getSelectedContentLayout() == PrintForm.LIST_LAYOUT) {
			ListLayoutPrint print = new ListLayoutPrint(getFrame());
			print.setSelectedRows(rows);
			print.init(pformat);
			job.setPageable(print);
		} else {
			JTable table = createPrintTable(view, rows, (int) pformat.getImageableWidth());
			// the file name, quoted as a MessageFormat literal
			MessageFormat header = new MessageFormat("'" + name.replaceAll("'", "''") + "'");
			MessageFormat footer = new MessageFormat(
					Languish.getResourceData().getText("form.print.tableFooter"), Languish.getLocale());
			final Printable printable = table.getPrintable(JTable.PrintMode.FIT_WIDTH, header, footer);
			final PageFormat format = pformat;
			// A pageable, not setPrintable: the job would take the page from the
			// attributes, dropping the margins
			job.setPageable(new Pageable() {
				public int getNumberOfPages() { return UNKNOWN_NUMBER_OF_PAGES; }
				public PageFormat getPageFormat(int pageIndex) { return format; }
				public Printable getPrintable(int pageIndex) { return printable; }
			});
		}

		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		attrs.add(form.getSelectedPageSize());
		try {
			job.print(attrs);
		} catch (PrinterAbortException pae) {
			Languish.getMessageHandler().showMessage(getFrame(), MessageConstants.PRINT_CANCEL_WARNING);
		}
		return null;
	}

	/**
	 * The print services that can print pages.
	 * @return the services, empty when there is no printer.
	 */
	protected PrintService[] lookupPrintServices() {
		return PrinterJob.lookupPrintServices();
	}

	/** The page of the chosen size, orientation and margins (in inches). */
	private PageFormat createPageFormat(PrintForm form) {
		float[] size = MediaSize.getMediaSizeForName(form.getSelectedPageSize()).getSize(MediaSize.INCH);
		double width = size[0] * 72;
		double height = size[1] * 72;
		double top = form.getTopMargin() * 72;
		double left = form.getLeftMargin() * 72;
		double bottom = form.getBottomMargin() * 72;
		double right = form.getRightMargin() * 72;

		Paper paper = new Paper();
		paper.setSize(width, height);
		PageFormat pformat = new PageFormat();
		if (form.getSelectedPageLayout() == PrintForm.LANDSCAPE) {
			// The paper stays upright: the page's top is the paper's left side,
			// its left the paper's bottom.
			paper.setImageableArea(top, right, width - top - bottom, height - left - right);
			pformat.setOrientation(PageFormat.LANDSCAPE);
		} else {
			paper.setImageableArea(left, top, width - left - right, height - top - bottom);
			pformat.setOrientation(PageFormat.PORTRAIT);
		}
		pformat.setPaper(paper);
		return pformat;
	}

	/**
	 * A table of the key and the shown values of the rows to print, as wide
	 * as the page, sized for printing without being shown.
	 */
	private JTable createPrintTable(TableView view, int[] rows, int width) {
		int count = rows == null ? view.keysTb.getRowCount() : rows.length;
		Object[] names = new Object[view.resTb.getColumnCount() + 1];
		names[0] = Languish.getResourceData().getText("main.tc.keys");
		for (int iCnt = 1; iCnt < names.length; iCnt++) {
			Object hvalue = view.resTb.getColumnModel().getColumn(iCnt - 1).getHeaderValue();
			if (hvalue == null) names[iCnt] = ViewUtil.getLocaleName(null, true);
			else if (hvalue instanceof Locale) names[iCnt] = ViewUtil.getLocaleName((Locale) hvalue, false);
			else names[iCnt] = hvalue.toString();
		}
		Object[][] data = new Object[count][names.length];
		for (int iCnt = 0; iCnt < count; iCnt++) {
			int row = rows == null ? iCnt : rows[iCnt];
			data[iCnt][0] = view.keysTb.getValueAt(row, 0);
			for (int jCnt = 1; jCnt < names.length; jCnt++) {
				data[iCnt][jCnt] = view.resTb.getValueAt(row, jCnt - 1);
			}
		}
		JTable table = new JTable(new DefaultTableModel(data, names));
		table.setSize(width, table.getPreferredSize().height);
		table.doLayout();
		table.getTableHeader().setSize(width, table.getTableHeader().getPreferredSize().height);
		return table;
	}
}
