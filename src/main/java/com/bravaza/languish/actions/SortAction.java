package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.SortForm;

import java.text.Collator;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Sorts the entries in the file.
 */
public class SortAction extends PRManAction {

	/** Action ID string. */
	public static final String ID = "action.sort";

	/**
	 * Creates a new <code>SortAction</code>.
	 * @param frame the associated frame.
	 */
	public SortAction(PRManFrame frame) {
		super(ID, frame);
	}

	@Override
	protected Runnable go() {

		// First check if we can safely disconnect from the model.
		boolean goon = ActionUtil.checkAndWarnSaveModel(getFrame());
		if(!goon) return null;

		SortForm form = new SortForm(getFrame());
		form.setLevel(Languish.getAppConf().getSortLevel());
		form.setAddLineBeforeComments(Languish.getAppConf().isAddLineBeforeComments());

		form.pack();
		form.setLocationRelativeTo(getFrame());

		int res = form.showNowOrLater();
		// 1 means the user confirmed the sort.
		if(res == 1) {

			Languish.getAppConf().setSortLevel(form.getLevel());
			Languish.getAppConf().setAddLineBeforeComments(form.isAddLineBeforeComments());
			getFrame().getUndoRedoManager().removeAll();
			getFrame().setDisconnectedFromModel(true);

			try {

				SwingUtilities.invokeLater(new Runnable() { public void run() {
					getFrame().setChanged(true);
				}});

				// Selection sort: each key is moved together with the description
				// lines that precede it.
				ResourceModel model = getFrame().getModel();

				// Remove all empty lines.
				model.removeEmptyLines();
				char separator = Languish.getAppConf().getKeyWordCharSeparator();

				int iCnt = skipDescription(model, 0);
				while(iCnt != -1 && iCnt < model.size()-1) {

					int maxkey = -1;
					for(int jCnt = iCnt; jCnt < model.size(); jCnt++) {
						if(model.isDescriptionKey(jCnt)) continue;
						if(maxkey == -1) {
							maxkey = jCnt;
						} else {
							if(higher(separator, model.getKey(maxkey), model.getKey(jCnt))) {
								maxkey = jCnt;
								continue;
							}
						}
					}
					if(maxkey != -1) {
						int init = maxkey;
						while(init > 0 && model.isDescriptionKey(init-1)) init--;
						int base = iCnt;
						while(base > 0 && model.isDescriptionKey(base-1)) base--;
						// Move key at maxkey, with its descriptions, before the current entry.
						for(int zCnt = init; zCnt <= maxkey; zCnt++) {
							model.move(zCnt, base+(zCnt-init));
						}
					}
					iCnt = skipDescription(model, iCnt+1);
				}
				
				addBlankLines(model, form.getLevel(), separator, form.isAddLineBeforeComments());
				
			} finally {
				SwingUtilities.invokeLater(new Runnable() { public void run() {
					getFrame().setDisconnectedFromModel(false);
					getFrame().refreshViews();
				}});
			}

		}

		return null;
	}

	private void addBlankLines(ResourceModel model, int level, char separator, boolean blankBeforeComments) {

		int previous = skipDescription(model, 0);
		int current = skipDescription(model, previous+1);

		while(current != -1 && previous != -1) {

			// Add blank line if necessary.
			if(isChangeOfLevel(model.getKey(previous), model.getKey(current),
					level, separator)) {
				model.insertKey(previous+1, "");
				current++;
			}

			previous = current;
			current = skipDescription(model, previous+1);
		}

		// Now add blank lines before comments.
		if(blankBeforeComments) {
			for(int iCnt = 1; iCnt < model.size(); iCnt++) {
				if(model.isDescriptionKey(iCnt)) {
					if(!model.isDescriptionKey(iCnt-1)) {
						// If this is a comment preceded by non-comment.
						if(!model.isEmptyLine(iCnt)) {
							// Add blank line.
							model.insertKey(iCnt++, "");
						}
					}
				}
			}
		}
	}

	private boolean isChangeOfLevel(String previous, String current, int level, char separator) {

		int curlev = 0;
		StringTokenizer curpar = new StringTokenizer(previous, separator+"");
		StringTokenizer canpar = new StringTokenizer(current, separator+"");

		while(++curlev <= level &&
				(curpar.hasMoreTokens() || canpar.hasMoreTokens())) {
			if(curpar.hasMoreTokens() && !canpar.hasMoreTokens()) {
				// We have a child.
				return true;

			} else if(!curpar.hasMoreTokens() && canpar.hasMoreTokens()) {
				// we have a new parent.
				return true;

			} else {
				// Compare the parents.
				String curtok = curpar.nextToken();
				String cantok = canpar.nextToken();
				int res = Collator.getInstance(Languish.getLocale()).compare(curtok, cantok);
				if(res != 0) {
					// We have a new parent.
					return true;
				}
			}
		}

		return false;
	}
	
	private int skipDescription(ResourceModel model, int start) {
		int toReturn = start;
		while(toReturn < model.size() && model.isDescriptionKey(toReturn)) toReturn++;
		if(toReturn < model.size()) return toReturn;
		else return -1;
	}

	private boolean higher(char separator, String current, String candidate) {
		
		StringTokenizer curpar = new StringTokenizer(current, separator+"");
		StringTokenizer canpar = new StringTokenizer(candidate, separator+"");
		
		while(true) {
			if(!curpar.hasMoreTokens() && !canpar.hasMoreTokens()) {
				// we have checked every parent.
				return false;
			}
			
			if(curpar.hasMoreTokens() && !canpar.hasMoreTokens()) {
				// we have encountered a more nested candidate.
				return true;
			
			} else if(!curpar.hasMoreTokens() && canpar.hasMoreTokens()) {
				// candidate is less nested.
				return false;
			
			} else {
				// compare the parents.
				String curtok = curpar.nextToken();
				String cantok = canpar.nextToken();
				int res = Collator.getInstance(Languish.getLocale()).compare(curtok, cantok);
				if(res == -1) {
					// parent in candidate is lower than in current.
					return false;
				} else if(res == 1) {
					// parent in candidate is higher than in current.
					return true;
				}
			}
		}
	}
	
}
