/*
 * Fills empty cells of the current table view with machine translations from one Translator.
 * setSelection must be called before the action runs, since go reads cols without a null check;
 * rows may be null to mean every row. For each selected column and row, an empty cell gets the
 * row's whole set of locale/value pairs sent to the translator, and the first result is written
 * back through the frame. A progress form counts one step per cell and can set a cancel flag that
 * both loops check.
 */
package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.ProgressForm;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.model.trans.LocaleValuePair;
import com.bravaza.languish.model.trans.Translator;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.util.Locale;

import javax.swing.Action;

/**
 * Translates using any of the available translators.
 */
public class TranslateAction extends PRManAction {

	/** Inheritable action ID. */
	public static final String ID = "action.translate";

	private Translator translator;
	private int[] cols;
	private int[] rows;
	/**
	 * Set from the progress form's cancel button; both loops check it, so cancelling stops after
	 * the current cell.
	 */
	private boolean isCanceled;

	/**
	 * Creates a new <code>TranslateAction</code> instance.
	 * @param frame the associated frame.
	 * @param translator the translator.
	 */
	public TranslateAction(PRManFrame frame, Translator translator) {
		super(frame);
		this.putValue(Action.NAME, translator.getName());
		this.putValue(Action.SHORT_DESCRIPTION, translator.getDescription());
		this.translator = translator;
	}

	/**
	 * Set the selection indexes.
	 * @param rows the table row indexes, or <code>null</code> for all rows.
	 * @param cols the table col indexes.
	 */
	public void setSelection(int[] rows, int[] cols) {
		this.rows = rows;
		this.cols = cols;
	}

	// Name and description are taken from the translator instead.
	@Override
	protected void configure(String id) {
	}

	protected Runnable go() throws Throwable {

		Translator trans = getSelectedTranslator();
		PRManFrame frame = getFrame();
		TableView view = frame.getCurrentView();

		// Show progress bar here.
		isCanceled = false;
		ProgressForm pform = new ProgressForm(getFrame(), getText("progress.title")) {
			protected void cancelPressed() {
				isCanceled = true;
				setCancelable(false);
			}
		};
		try {
			// One step per cell, e.g. 2 columns × 50 rows gives a maximum of 100.
			pform.setBoundaries(0, cols.length*(rows == null? view.resTb.getRowCount() : rows.length));
			pform.setValue(0);
			pform.setMessage(getText("progress.message.default"));

			pform.pack();
			pform.setLocationRelativeTo(getFrame());

			pform.showLater();
			pform.startTime();

			for(int iCnt = 0; iCnt < cols.length && !isCanceled; iCnt++) {
				Locale loc = getLocale(cols[iCnt]);
				// loc stays null for the default column so changeValue writes default values,
				// while locale resolves to the default language for translating and for the
				// message.
				Locale locale = loc;
				if(locale == null) {
					locale = Util.parseLocale(Languish.getAppConf().getDefaultLanguage());
				}
				int rowLength = (rows == null? view.resTb.getRowCount() : rows.length);
				for(int jCnt = 0; jCnt < rowLength && !isCanceled; jCnt++) {
					// With no explicit row selection the loop index is itself the view row.
					int rowIdx = (rows == null? jCnt : rows[jCnt]);
					pform.setValue(pform.getValue()+1);
					pform.setMessage(
							getText("progress.message.template",
									new Object[] { view.keysTb.getValueAt(rowIdx, 0), locale.getDisplayLanguage(Languish.getLocale()) }));
					
					String currentValue = 
						(String)view.resTb.getValueAt(rowIdx, cols[iCnt]);
					// Only empty or whitespace-only cells are translated; existing text is left
					// alone.
					if(currentValue == null || currentValue.trim().length() <= 0) {

						// Get all values by cols so that the getValue might return the
						// updated value..
						LocaleValuePair[] pairs = new LocaleValuePair[view.resTb.getColumnCount()];
						// Reads the whole row as it stands, so a value written earlier in this run
						// for another column is already passed as source text.
						for(int zCnt = 0; zCnt < pairs.length; zCnt++) {
							Locale ploc = getLocale(zCnt);
							if(ploc == null) {
								ploc = Util.parseLocale(Languish.getAppConf().getDefaultLanguage());	
							}
							pairs[zCnt] = new LocaleValuePair(ploc, 
									(String)view.resTb.getValueAt(rowIdx, zCnt));
						}
						
						String[] results = trans.search(locale, pairs);
						// Only the first result is used; an empty result array leaves the cell
						// empty.
						if(results.length > 0) {
							frame.changeValue(view.tableModel.getModelRowForIndex(rowIdx),
									loc, results[0]);
						}
					}
				}
				pform.stopTime();
			}
		} finally {
			// Disposal is queued in finally, so the progress form goes away even when the
			// translator throws.
			pform.disposeLater();
		}

		return null;
	}

	private Locale getLocale(int col) {
		// Column headers hold Locale objects; a null header marks the default values column.
		Locale toReturn = (Locale)getFrame().getCurrentView().resTb.
			getColumnModel().getColumn(col).getHeaderValue();
		return toReturn;
	}

	private Translator getSelectedTranslator() {
		return translator;
	}

	private static String getText(String key) {
		// Keys are prefixed with the action ID, e.g. "progress.title" becomes
		// "action.translate.progress.title".
		return Languish.getResourceData().getText(
				TranslateAction.ID+"." + key);
	}

	private static String getText(String key, Object[] values) {
		return Languish.getResourceData().format(
				TranslateAction.ID+"." + key, values);
	}

}
