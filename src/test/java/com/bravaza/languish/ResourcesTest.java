package com.bravaza.languish;

import com.bravaza.languish.message.Message;
import com.bravaza.languish.view.PRManFrame;

import java.awt.Component;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The bundle locales/resources and the class-path files it names: the start
 * reads every key it needs, messages have their texts, and the values follow
 * the conventions of ResourceData.
 */
public class ResourcesTest {

	/** The frame builds with its menus, toolbar and first view; toolbar buttons show an icon. */
	@Test
	public void startFindsEveryKey() throws Exception {
		PRManFrame frame = LanguishFixture.frame();
		int menus = 0;
		for (int iCnt = 0; iCnt < frame.getJMenuBar().getMenuCount(); iCnt++) {
			if (frame.getJMenuBar().getMenu(iCnt) != null)
				menus++;
		}
		assertEquals(6, menus);
		assertNotNull(frame.getCurrentView());
		JToolBar bar = (JToolBar) LanguishFixture.find(frame, JToolBar.class);
		assertNotNull(bar);
		Component[] comps = bar.getComponents();
		for (int iCnt = 0; iCnt < comps.length; iCnt++) {
			if (comps[iCnt] instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) comps[iCnt];
				assertNotNull(button.getToolTipText(), button.getIcon());
			}
		}
	}

	/** Each message registered at start has a title and a body that MessageFormat keeps whole. */
	@Test
	public void messagesHaveTitleAndBody() throws Exception {
		LanguishFixture.frame();
		Field field = Languish.getMessageHandler().getClass().getDeclaredField("messages");
		field.setAccessible(true);
		Map messages = (Map) field.get(Languish.getMessageHandler());
		assertFalse(messages.isEmpty());
		Object[] args = new Object[] {"{0}", "{1}"};
		for (Iterator it = messages.values().iterator(); it.hasNext();) {
			Message mess = (Message) it.next();
			String[] texts = {mess.getTitle(), mess.getBody(), mess.getDetails()};
			for (int iCnt = 0; iCnt < texts.length; iCnt++) {
				if (texts[iCnt] == null && iCnt == 2)
					continue;
				assertTrue(mess.getCode(), texts[iCnt].trim().length() > 0);
				assertEquals(mess.getCode(), texts[iCnt].replaceAll("''", "'"),
					MessageFormat.format(texts[iCnt], args));
			}
		}
	}

	/** Icons and pages exist on the class path, accelerators parse, mnemonics are key codes. */
	@Test
	public void valuesFollowConventions() {
		ResourceBundle bundle = ResourceBundle.getBundle(Languish.LOCALES);
		for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			String value = bundle.getString(key);
			if (key.endsWith(".icon") || key.endsWith(".img") || key.equals("action.help.url")
					|| key.equals("form.regExpHelp.page"))
				assertNotNull(key, getClass().getClassLoader().getResource(value));
			else if (key.endsWith(".accelerator"))
				assertNotNull(key, KeyStroke.getKeyStroke(value));
			else if (key.endsWith(".mnemonic"))
				assertTrue(key, value.matches("[A-Z0-9]"));
		}
	}
}
