package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.Filter;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.StatisticsForm;
import com.bravaza.languish.view.ViewUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This action shows statistics about the current language set.
 *
 * @see com.bravaza.languish.view.StatisticsForm
 */
public class ShowStatisticsAction extends PRManAction {

	/** Action ID. */
	public static final String ID = "action.showStats";

	/**
	 * Creates a new <code>ShowStatisticsAction</code> instance.
	 * @param frame the associated frame.
	 */
	public ShowStatisticsAction(PRManFrame frame) {
		super(ID, frame);
	}

	@Override
	protected Runnable go() {

		// Create a new statistics-dialog.
		final StatisticsForm form = new StatisticsForm(getFrame());

		// Read the filter list.
		try {
			Filter[] filters = Languish.readFilters("stats.xml");
			form.setFilters(Arrays.asList(filters));
		} catch(IOException _ioe) {
			Languish.getMessageHandler().showMessage(getFrame(), "mess.error.filterRead", _ioe);
			return null;
		}

		form.pack();
		form.setLocationRelativeTo(getFrame());

		// Call computeStatistics on the dialog after it is shown to the user.
		ViewUtil.saveInvokeAndWait(new Runnable() { public void run() {
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				form.computeStatistics();
			}});
			form.setVisible(true);
		}});

		// Write back the filter list.
		List resFil = form.getFilters();
		try {
			Languish.writeFilters("stats.xml", (Filter[])resFil.toArray(new Filter[resFil.size()]));
		} catch(IOException _ioe) {
			Languish.getMessageHandler().showMessage(getFrame(), "mess.error.filterWrite", _ioe);
			return null;
		}

		return null;
	}

}
