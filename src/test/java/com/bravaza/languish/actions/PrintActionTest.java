package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.LanguishFixture;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.PrintForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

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
		final JOptionPane pane = (JOptionPane) await(JOptionPane.class);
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
		final PrintForm form = (PrintForm) await(PrintForm.class);
		final String ok = Languish.getResourceData().getText("form.ok");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) findButton(form, ok)).doClick();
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
		final PRManFrame frame = LanguishFixture.frame();
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "msg.properties"));
		out.write("greeting=Hello\n".getBytes("ISO-8859-1"));
		out.close();
		out = new FileOutputStream(new File(tmp.getRoot(), "msg_de.properties"));
		out.write("greeting=Hallo\n".getBytes("ISO-8859-1"));
		out.close();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.setChanged(false);
				((OpenAction) frame.getAction("action.open")).openFile(
						new File(tmp.getRoot(), "msg").getAbsolutePath(),
						Collections.singletonList(new Locale("de")));
			}
		});
		LanguishFixture.waitIdle();
		return frame;
	}

	/** Waits for a shown window holding a component of the type. */
	private static Component await(Class type) throws Exception {
		for (int iCnt = 0; iCnt < 200; iCnt++) {
			Window[] windows = Window.getWindows();
			for (int jCnt = 0; jCnt < windows.length; jCnt++) {
				Component found = windows[jCnt].isShowing() ? find(windows[jCnt], type) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	private static Component find(Component comp, Class type) {
		if (type.isInstance(comp))
			return comp;
		if (comp instanceof Container) {
			Component[] comps = ((Container) comp).getComponents();
			for (int iCnt = 0; iCnt < comps.length; iCnt++) {
				Component found = find(comps[iCnt], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static Component findButton(Component comp, String text) {
		if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))
			return comp;
		if (comp instanceof Container) {
			Component[] comps = ((Container) comp).getComponents();
			for (int iCnt = 0; iCnt < comps.length; iCnt++) {
				Component found = findButton(comps[iCnt], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
