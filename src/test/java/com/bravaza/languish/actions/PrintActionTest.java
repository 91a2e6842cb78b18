package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.PrintForm;

import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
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

	/** OK in the print form prints the table layout of the view on the chosen service. */
	@Test
	public void printsTheViewOnTheChosenService() throws Exception {
		PRManFrame frame = open();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
		start(frame, new PrintService[] {service});
		final PrintForm form = (PrintForm) LanguishFixture.await(PrintForm.class);
		final String ok = Languish.getResourceData().getText("form.ok");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) LanguishFixture.findButton(form, ok)).doClick();
			}
		});
		LanguishFixture.waitIdle();
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps, ps.indexOf("%%Page:") != -1);
		assertTrue(ps, ps.indexOf("%%EOF") != -1);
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
