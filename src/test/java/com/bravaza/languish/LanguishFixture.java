package com.bravaza.languish;

import com.bravaza.languish.actions.OpenAction;
import com.bravaza.languish.view.PRManFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Builds the program the way Languish.main does (settings, bundle, messages,
 * flags, then createMainFrame), without showing the window or the welcome
 * dialog, runs actions the way a menu does, and finds what they show.
 */
public class LanguishFixture {

	private static PRManFrame frame;

	public static synchronized PRManFrame frame() throws Exception {
		if (frame == null) {
			Constructor constructor = Languish.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			Languish launcher = (Languish) constructor.newInstance();
			staticField("launcher").set(null, launcher);
			if (staticField("toSave").get(null) == null) {
				Constructor data = Class.forName(Languish.class.getName() + "$Data").getDeclaredConstructor();
				data.setAccessible(true);
				staticField("toSave").set(null, data.newInstance());
			}
			Method create = Languish.class.getDeclaredMethod("createMainFrame");
			create.setAccessible(true);
			create.invoke(launcher);
			frame = (PRManFrame) staticField("frame").get(null);
			waitIdle();
		}
		return frame;
	}

	/** Runs an action as its menu item does and waits until it has ended. */
	public static void run(final String actionId) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getAction(actionId).actionPerformed(null);
			}
		});
		waitIdle();
	}

	/** Waits until no action holds the frame and the event queue is empty. */
	public static void waitIdle() throws Exception {
		for (int iCnt = 0; iCnt < 600 && frame != null && frame.isBlocked(); iCnt++) {
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static Field staticField(String name) throws Exception {
		Field field = Languish.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Writes msg.properties and msg_de.properties into the folder and opens
	 * the bundle with its German column, as OpenAction does for a named file.
	 */
	public static PRManFrame open(final File folder, String base, String german) throws Exception {
		frame();
		write(new File(folder, "msg.properties"), base);
		write(new File(folder, "msg_de.properties"), german);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.setChanged(false);
				((OpenAction) frame.getAction("action.open")).openFile(
						new File(folder, "msg").getAbsolutePath(),
						Collections.singletonList(new Locale("de")));
			}
		});
		waitIdle();
		return frame;
	}

	/** Writes the text in ISO-8859-1, the default encoding of the bundles. */
	public static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("ISO-8859-1"));
		} finally {
			out.close();
		}
	}

	/** Waits for a shown window holding a component of the type. */
	public static Component await(Class type) throws Exception {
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

	/** The first component of the type in the tree of comp. */
	public static Component find(Component comp, Class type) {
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

	/** The first button with the text in the tree of comp. */
	public static Component findButton(Component comp, String text) {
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
