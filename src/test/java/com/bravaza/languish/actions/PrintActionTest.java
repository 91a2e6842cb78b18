package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.PrintForm;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.standard.MediaSize;
import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Printing through the frame as Languish builds it. The print services the
 * action finds are given by the test (PrintAction.lookupPrintServices), so
 * that what the machine has installed does not matter: none, or the JDK's
 * PostScript stream service writing into memory.
 */
public class PrintActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** With no print service the action reports mess.error.noprinters. */
	@Test
	public void noPrintServiceIsReported() throws Exception {
		start(LanguishFixture.frame(), new PrintService[0]);
		final JOptionPane pane = (JOptionPane) LanguishFixture.await(JOptionPane.class);
		assertEquals(Languish.getMessageHandler().getMessage(MessageConstants.NO_PRINTERS_ERROR).getBody(),
				pane.getMessage());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(pane.getOptions()[0]);
			}
		});
		LanguishFixture.waitIdle();
	}

	/**
	 * OK in the print form prints the table layout of the view on the chosen
	 * service, inside the chosen margins.
	 */
	@Test
	public void printsTheViewOnTheChosenService() throws Exception {
		String ps = print(null, 3.f, 1.f);
		assertTrue(ps, ps.indexOf("%%EOF") != -1);
		// The header, the bundle's name, is drawn 3 inches (900 dots at 300 dpi) from the top
		String beforeHeader = ps.substring(0, ps.indexOf("<6d7367>"));
		assertTrue(ps, beforeHeader.substring(beforeHeader.lastIndexOf('[')).indexOf(" 900.0] concat") != -1);
	}

	/**
	 * In landscape, top and bottom margins too large for the page are clamped
	 * to the page as printed, as high as the paper is wide, and the page prints.
	 */
	@Test
	public void landscapeMarginsAreClampedToThePrintedPage() throws Exception {
		String ps = print("form.print.landscape", 9.f, 8.f);
		assertTrue(ps, ps.indexOf("%%Page:") != -1);
		float paperWidth = MediaSize.getMediaSizeForName(form.getSelectedPageSize()).getX(MediaSize.INCH);
		assertEquals(paperWidth * 0.75 / 2, form.getTopMargin(), 0.01);
	}

	private PrintForm form;

	/**
	 * Prints the view with the margins on the PostScript stream service, with
	 * the orientation button of the bundle key clicked if there is one.
	 */
	private String print(String orientation, final float top, final float bottom) throws Exception {
		PRManFrame frame = open();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
		start(frame, new PrintService[] {service});
		form = (PrintForm) LanguishFixture.await(PrintForm.class);
		final Field topField = PrintForm.class.getDeclaredField("topMarginTf");
		final Field bottomField = PrintForm.class.getDeclaredField("bottomMarginTf");
		topField.setAccessible(true);
		bottomField.setAccessible(true);
		final String ok = Languish.getResourceData().getText("form.ok");
		final String button = orientation == null ? null : Languish.getResourceData().getText(orientation);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					((JFormattedTextField) topField.get(form)).setValue(new Float(top));
					((JFormattedTextField) bottomField.get(form)).setValue(new Float(bottom));
				} catch (IllegalAccessException iae) {
					throw new RuntimeException(iae);
				}
				if (button != null)
					((AbstractButton) LanguishFixture.findButton(form, button)).doClick();
				((AbstractButton) LanguishFixture.findButton(form, ok)).doClick();
			}
		});
		LanguishFixture.waitIdle();
		return out.toString("ISO-8859-1");
	}

	private static void start(final PRManFrame frame, final PrintService[] services) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new PrintAction(frame) {
					protected PrintService[] lookupPrintServices() {
						return services;
					}
				}.actionPerformed(null);
			}
		});
	}

	/** Opens a bundle of one key with a German value. */
	private PRManFrame open() throws Exception {
		return LanguishFixture.open(tmp.getRoot(), "greeting=Hello\n", "greeting=Hallo\n");
	}
}
