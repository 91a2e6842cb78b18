package com.bravaza.languish;

import com.bravaza.languish.view.PRManFrame;

import java.awt.EventQueue;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * Builds the program the way Languish.main does (settings, bundle, messages,
 * flags, then createMainFrame), without showing the window or the welcome
 * dialog, and runs actions the way a menu does.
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
}
