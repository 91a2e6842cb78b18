/*
 * Spell-checks one locale's values in the current table view: the selected column's locale, or the
 * configured default language when none is selected. It stops with a message when the spell
 * checker has no dictionary index for that locale. Otherwise it builds a SpellCheckForm fed by an
 * anonymous DataProvider. The provider moves a row cursor through the view, skipping description
 * rows, null keys and keys the spell checker rejects, and returns each value. setText and
 * changeValue write to the row under that cursor, so they only make sense after getNext has
 * returned a value.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.SpellCheckForm;
import com.bravaza.languish.view.ViewUtil;

import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Spell check the default <code>Locale</code> or currently selected locale.
 */
public class SpellCheckAction extends PRManAction {

	/** ID. */
	public static final String ID = "action.spellCheck";

	/**
	 * Creates a new <code>SpellCheckAction</code> instance.
	 * @param frame the associated frame.
	 */
	public SpellCheckAction(PRManFrame frame) {
		super(ID, frame);
	}

	@Override
	protected Runnable go() {

		final Locale selLocale = getFrame().getSelectedLocale();
		// The fallback here is only for the dictionary check; the provider keeps the null
		// selection.
		Locale toCheck = (selLocale != null? selLocale :
			Util.parseLocale(Languish.getAppConf().getDefaultLanguage()));

		// If this language does not have a dictionary installed, show a message.
		if(!getFrame().getSpellChecker().isIndexed(toCheck)) {
			Languish.getMessageHandler().showMessage(getFrame(),
					"mess.spellCheck.noDictio");
			return null;
		}

		final SpellCheckForm form = new SpellCheckForm(getFrame());
		SpellCheckForm.DataProvider dprov = new SpellCheckForm.DataProvider() {
			// Cursor into view rows; starting at -1 makes the first increment in getNext land on
			// row 0.
			private int current = -1;
			// A null locale means the default values, which are read with the locale-less getValue
			// and written with a null locale.
			private Locale locale = selLocale;
			private boolean isHtmlConv;

			public void setText(String text) {
				getFrame().changeValue(getFrame().getCurrentView().tableModel.getModelRowForIndex(current), locale, text);
			}

			public float getProgress() {
				// Fraction of rows passed, e.g. cursor 4 of 10 rows gives 0.4; before the first
				// getNext the cursor of -1 gives a negative value.
				return (float)current/getFrame().getCurrentView().tableModel.getRowCount();
			}

			public String getNext() {
				PRManFrame frame = getFrame();
				while(!isFinished()) {
					current++;
					String key = (String)frame.getCurrentView().tableModel.getValueAt(current, 0);
					if(key != null) {
						if(frame.isDescriptionRow(current)) continue;
						if(frame.getSpellChecker().matchesCriteria(key)) {
							// Recomputed for each returned entry, so isHtmlConverterEnabled
							// reflects the value last handed to the form.
							isHtmlConv = frame.getHtmlConverter().isEnabled() &&
								frame.getHtmlConverter().matchesCriteria(key);
							String toReturn = null;
							int idx = frame.getCurrentView().tableModel.getModelRowForIndex(current);
							if(locale == null) {
								toReturn = frame.getModel().getValue(idx);
							} else {
								toReturn = frame.getModel().getValue(idx, locale);
							}
							// Rows whose value is null are skipped and the scan continues to the
							// next row.
							if(toReturn != null) return toReturn;
						}
					}
				}
				return null;
			}

			public boolean isHtmlConverterEnabled() {
				return isHtmlConv;
			}

			public void changeValue(String text) {
				// The view row under the cursor is mapped to its model row before writing, since
				// sorting can make the two differ.
				getFrame().changeValue(getFrame().getCurrentView().tableModel.getModelRowForIndex(current), locale, text);
			}

			private boolean isFinished() {
				// With 5 rows this is true once the cursor reaches 4; with an empty table, -1 >=
				// -1 finishes at once and getNext returns null.
				return current >= getFrame().getCurrentView().tableModel.getRowCount()-1;
			}

			public String getLocaleName() {
				return ViewUtil.getLocaleName(getLocale(), locale == null);
			}

			public Locale getLocale() {
				return (locale == null?
						Util.parseLocale(Languish.getAppConf().getDefaultLanguage()) : locale);
			}
		};
		form.setDataProvider(dprov);

		form.pack();
		form.setLocationRelativeTo(getFrame());

		// Use invokeLater so that the form is drawn before starting spell checking.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			form.show();
		}});
		// Queued after the show call, so spell checking starts only once the form has been drawn.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			form.start();
		}});

		return null;
	}
	
}
