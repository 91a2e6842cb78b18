/*
 * Edits one resource table cell in a text field and shows translation suggestions in a popup list
 * below it. getTableCellEditorComponent loads the cell text and picks the field's font from line
 * settings. It also collects the row's values in the other locales and starts a background
 * translation toward the edited column's locale. When that translation finishes, each document
 * change filters its results by the typed prefix and shows the matches. The arrow keys cycle the
 * selection, and Enter or a click writes the chosen suggestion back. setConfigData must run before
 * editing starts, because frame and tview are read throughout.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.model.LineSettings;
import com.bravaza.languish.model.LineSettingsManager;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.model.trans.LocaleValuePair;
import com.bravaza.languish.model.trans.Translation;
import com.bravaza.languish.model.trans.TranslationListener;
import com.bravaza.languish.model.trans.Translator;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class PRBDefaultCellEditor extends AbstractCellEditor implements 
	TranslationListener, DocumentListener, FocusListener, PRBCellEditor {

	private PRManFrame frame;
	private TableView tview;
	private Popup popup;
	private JList list;
	private JScrollPane scroll;
	private Translation translation;
	/**
	 * Suggestions from the last finished translation; null before one finishes and after editing
	 * stops or is canceled.
	 */
	private String[] results;
	/**
	 * View column index of the edited cell; getEditingColumnLocale maps it to a model index.
	 */
	private int editingColumn;
	private AutoCompleteTool autocompleter;
	private SpellCheckTool spellchecker;
	private JTextComponent _component;
	
	public PRBDefaultCellEditor() {
		this(new JTextField());
	}
	
	public PRBDefaultCellEditor(JTextComponent comp) {
		_component = comp;
		
		list = new JList();
		list.setBackground(new Color(255, 255, 220));
		list.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		list.setFocusable(false);
		scroll = new JScrollPane(list);
		scroll.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.RAISED, Color.LIGHT_GRAY, Color.BLACK));
		
		comp.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.DARK_GRAY));
		comp.setMargin(new Insets(0, 0, 2, 0));

		comp.addFocusListener(this);
		autocompleter = new AutoCompleteTool(this, comp);
		spellchecker = new SpellCheckTool(this, comp);
		comp.addKeyListener(autocompleter);
		comp.getDocument().addDocumentListener(this);
		// Escape cancels editing, so the typed text is dropped and the cell keeps its old value.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelEdit");
		comp.getActionMap().put("cancelEdit", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelCellEditing();
			}});
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "upList");
		comp.getActionMap().put("upList", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (popup != null && list.getModel().getSize() > 0) {
					// Up wraps to the last entry: with three entries, index 0 goes to 2, and no
					// selection (-1) gives -2, which also goes to 2.
					int toSelect = list.getSelectedIndex() - 1;
					if (toSelect < 0) {
						toSelect = list.getModel().getSize() - 1;
					}
					list.setSelectedIndex(toSelect);
				}
			}});
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "downList");
		comp.getActionMap().put("downList", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (popup != null && list.getModel().getSize() > 0) {
					// Down wraps by modulo: with three entries, index 2 goes to 0, and no
					// selection (-1) goes to 0.
					list.setSelectedIndex((list.getSelectedIndex() + 1) 
							% list.getModel().getSize());
				}
			}});
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "accept");
		comp.getActionMap().put("accept", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Enter with a visible popup first replaces the text with the selected suggestion;
				// without a popup it commits the text as typed.
				if (popup != null && list.getModel().getSize() > 0) {
					String value = (String)list.getSelectedValue();
					_component.setText(value);
				}
				stopCellEditing();
			}});
	}
	
	public PRManFrame getFrame() {
		return frame;
	}
	
	public JTextComponent getComponent() {
		return _component;
	}
	
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Mouse clicks need a double click to start editing; key and other events start it at
		// once.
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent)anEvent).getClickCount() >= 2;
		}
		return true;
	}
	
	public int getEditingRow() {
		return tview.resTb.getEditingRow();
	}
	
	/**
	 * Maps the edited view row to its row index in the table model.
	 */
	public int getEditingModelRow() {
		return tview.tableModel.getModelRowForIndex(tview.resTb.getEditingRow());
	}
	
	public Object getCellEditorValue() {
		String text = _component.getText();
		HtmlConverterManager htmlConv = frame.getHtmlConverter();
		// The committed text is converted only when the converter is enabled and the row's key
		// (column 0 of keysTb) matches its criteria, which mirrors the reverseConvert applied when
		// editing starts.
		if (htmlConv.isEnabled() && htmlConv.matchesCriteria((String)tview.keysTb
				.getValueAt(tview.resTb.getEditingRow(), 0))) 
		{
			text = htmlConv.convert(text);		
		}
		return text;
	}

	public void setConfigData(PRManFrame pframe, TableView view) {
		frame = pframe;
		tview = view;
		autocompleter.setFrame(frame);
		spellchecker.setFrame(frame);
	}
	
	public void focusGained(FocusEvent e) {}
	
	public void focusLost(FocusEvent e) {
		hidePopup();
	}

	public boolean stopCellEditing() {
		// Hides the popup, stops background translation and clears results before delegating, so a
		// late document event cannot show stale suggestions.
		hidePopup();
		cancelTranslation();
		results = null;
		return super.stopCellEditing();
	}

	public void cancelCellEditing() {
		hidePopup();
		cancelTranslation();
		results = null;
		super.cancelCellEditing();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, 
			boolean isSelected, int row, int column) 
	{
		editingColumn = column;
		List locales = frame.getModel().getLocales();
		
		// prepare an array of all stuff we have now, as basis for translation
		LocaleValuePair[] pairs = new LocaleValuePair[locales.size()];
		
		// Model column 1 holds default-language text; model column n from 2 upward maps to
		// locales.get(n - 2), so model index 3 is locales.get(1).
		int idx = table.getColumnModel().getColumn(column).getModelIndex();
		int fidx = 0;
		Locale target;
		if (idx == 1) { // default locale
			target = new Locale(Languish.getAppConf().getDefaultLanguage());
		} else {
			target = (Locale)locales.get(idx - 2);
			// When a non-default column is edited, the default-language text becomes the first
			// source pair.
			pairs[fidx++] = new LocaleValuePair(
					new Locale(Languish.getAppConf().getDefaultLanguage()), 
					(String)tview.tableModel.getValueAt(row, 1));
		}

		Translator translator = frame.getCurrentTranslator();
		if (translator != null && frame.getTranslatorManager().isEnabled()) {
			// Adds every locale except the target. For a non-default target, one slot goes to the
			// default text and the target is skipped, so the array fills exactly. With three
			// locales and model column 3, the pairs are the default, locale 0 and locale 2. For
			// the default column, idx - 2 is -1, so all locales are added.
			for (int iCnt=0; iCnt<pairs.length; iCnt++) {
				if (iCnt != idx - 2) {
					pairs[fidx++] = new LocaleValuePair((Locale)locales.get(iCnt),
							(String)tview.tableModel.getValueAt(row, iCnt+2));
				}
			}
			
			if (translator != null) {
				// Any earlier translation is canceled before it is replaced, so its listener
				// callback no longer applies.
				cancelTranslation();
			}
			translation = translator.createTranslation(target, pairs);
			translation.addTranslationListener(this);
			translation.setPriority(Thread.MIN_PRIORITY);
			// The start is posted to the event thread; the null check covers editing that stopped
			// first, because cancelTranslation clears the field.
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				if (translation != null) translation.start();
			}});
		}
		
		String text = (String)value;
		HtmlConverterManager htmlConv = frame.getHtmlConverter();
		if (text != null && htmlConv.isEnabled() && htmlConv.matchesCriteria(
				(String)tview.keysTb.getValueAt(row, 0))) 
		{
			text = htmlConv.reverseConvert(text);
		}
		_component.setText(text);
		LineSettingsManager lsman = frame.getLineSettingsManager();
		// All view column values of the row, together with its key, choose the line settings; when
		// no font is set there, the table's font is used.
		String[] values = new String[tview.resTb.getColumnCount()];
		for (int iCnt=0; iCnt<values.length; iCnt++) {
			values[iCnt] = (String)tview.resTb.getValueAt(row, iCnt);
		}
		LineSettings ls = lsman.getLineSettings(
				(String)tview.keysTb.getValueAt(row, 0), values);
		_component.setFont(ls.getFont() != null ? 
				ls.getFont() : table.getFont());

		// The spell check is posted so it runs after the table has installed the returned
		// component.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			analize();
		}});
		
		return _component;
	}

	public void translationFinished(Translation trans) {
		// Reads the results from the current translation field, not from the argument. The popup
		// update is posted to the event thread and runs only if the table is still editing and the
		// field has focus.
		results = translation.getResults();
		if (results != null && results.length > 0) {
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				if (tview.resTb.isEditing() && 
						getComponent().hasFocus()) 
				{
					textChanged();
				}
			}});
		}
	}

	public void translationCanceled(Translation trans) {}
	
	public void changedUpdate(DocumentEvent e) { textChanged(); }
	public void insertUpdate(DocumentEvent e) { textChanged(); }
	public void removeUpdate(DocumentEvent e) { textChanged(); }
	
	private void textChanged() {
		// Ignores changes made by the autocompleter itself, so its inserted text does not reopen
		// the popup.
		if (autocompleter.isEditedByAutoComplete()) {
			return;
		}
		
		// A local copy keeps the array stable even if the field is replaced during filtering.
		String[] res = results;
		if (res != null && res.length > 0) {
			ArrayList list = new ArrayList(res.length);
			String text = _component.getText().toLowerCase();
			for (int iCnt=0; iCnt<res.length; iCnt++) {
				// Case-insensitive prefix match; an empty field matches every suggestion.
				if (res[iCnt].toLowerCase().startsWith(text)) {
					list.add(res[iCnt]);
				}
			}
			if (list.size() > 0) {
				showPopup((String[]) list.toArray(new String[list.size()]));
			} else {
				hidePopup();
			}
		} else {
			hidePopup();
		}
		analize();
	}
	
	private void analize() {
		spellchecker.analize();
	}

	private void showPopup(String[] res) {
		// Any current popup is hidden first, so only one is ever shown.
		hidePopup();
		popup = createPopup(res);
        popup.show();
    }

	private Popup createPopup(String[] values) {
		DefaultListModel lm = new DefaultListModel();
		for (int iCnt=0; values!=null && iCnt<values.length; iCnt++) {
			lm.addElement(values[iCnt]);
		}
		list.setModel(lm);
		list.addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) {
			int idx = list.locationToIndex(e.getPoint());
			if (idx != -1) {
				String value = (String)list.getModel().getElementAt(idx);
				_component.setText(value);
				stopCellEditing();
			}
		}});
		// The width is at least the field's width. The height is the list height plus 4 for the
		// border, capped at 200, so a 300-pixel list gives 200 and scrolls.
		scroll.setPreferredSize(new Dimension(
				Math.max(_component.getWidth(),
						list.getPreferredSize().width + 4), 
				Math.min(list.getPreferredSize().height + 4, 200)));
		if (lm.size() > 0) {
			// The first entry is preselected, so Enter right away accepts it.
			list.setSelectedIndex(0);
		}
        // Placed in screen coordinates directly under the field's lower edge.
        return PopupFactory.getSharedInstance().getPopup(_component, scroll,
        		_component.getLocationOnScreen().x,
        		_component.getLocationOnScreen().y + _component.getHeight());
    }
	
    private void hidePopup() {
        if (popup != null) {
        	popup.hide();
        	// An empty model leaves no stale entries for the next popup.
        	list.setModel(new DefaultListModel());
            popup = null;
        }
    }

    private void cancelTranslation() {
    	if (translation != null) {
	    	try {
	        	// An interrupt while waiting for the cancel is ignored; the field is cleared
	        	// either way.
	        	translation.cancel();
	    	} catch (InterruptedException iex) {}
	    	translation = null;
    	}
    }
    
	public String getEditingColumnKey() {
		return (String)tview.keysTb.getValueAt(tview.resTb.getEditingRow(), 0);
	}
	
	public Locale getEditingColumnLocale() {
		// Falls back to the default language unless the model column is above 1, following the
		// same column-to-locale rule used when editing starts.
		int col = tview.resTb.getColumnModel().getColumn(editingColumn).getModelIndex();
		Locale locale = new Locale(Languish.getAppConf().getDefaultLanguage());
		ResourceModel resModel = frame.getModel();
		if (col > 1) {
			locale = (Locale)resModel.getLocales().get(col - 2);
		}
		return locale;
	}

}
