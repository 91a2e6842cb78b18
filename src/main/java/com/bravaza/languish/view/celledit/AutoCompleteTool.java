/*
 * Key listener that auto-completes the word being typed in a text component. After a letter key,
 * it finds the word ending at the caret and asks the frame's auto-complete for the best candidate.
 * It inserts the candidate's missing tail and leaves that tail selected. setFrame must be called
 * before any letter is typed, because the deferred task dereferences the frame.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class AutoCompleteTool extends KeyAdapter {
	
	private final PRBCellEditor editor;
	
	private final JTextComponent comp;
	
	private PRManFrame frame;
	
	/**
	 * True only while the completion text is being inserted, so listeners fired by that insertion
	 * can tell it apart from user typing.
	 */
	private boolean editedByAutoComplete;
	
	public AutoCompleteTool(PRBCellEditor editor, JTextComponent comp) {
		this.editor = editor;
		this.comp = comp;
	}
	
	public boolean isEditedByAutoComplete() {
		return editedByAutoComplete;
	}
	
	public void setFrame(PRManFrame frame) {
		this.frame = frame;
	}
	
	public void keyReleased(KeyEvent e) {
		if (!Character.isLetter(e.getKeyChar()))
			return;
		// Deferred so the released letter is already in the text and the caret has moved past it.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					int c = comp.getCaretPosition();
					// With the caret at 0 there is no word to complete.
					if (c - 1 < 0)
						return;
					Locale loc = editor.getEditingColumnLocale();
					SpellCheckManager scman = frame.getSpellChecker();
					String cs = comp.getText();
					// Completes only at the end of the text or just before a delimiter, never in
					// the middle of a word.
					if (cs.length() > c && !scman.isWordDelimiter(cs.charAt(c), loc)) {
						return;
					}
					int pos = c;
					int init = pos;
					// Walks back to the previous delimiter: for "say hel" with the caret at 7,
					// init stops at 4 and wordStart is "hel".
					while (init > 0 && !scman.isWordDelimiter(cs.charAt(init - 1), loc)) {
						--init;
					}
					String wordStart = cs.substring(init, pos);
					String best = frame.getAutoComplete().
						getBestCandidate(wordStart.toLowerCase(), loc, frame.getModel(), editor.getEditingModelRow());
					if (best != null) {
						try {
							editedByAutoComplete = true;
							comp.getDocument().insertString(c, best.substring(wordStart.length()), null);
							// The insertion moves the caret past the new text; moving it back to c
							// selects the inserted tail, so continued typing replaces it.
							comp.moveCaretPosition(c);
						} catch (BadLocationException ble) {
							Logger.getLogger(TableView.class.getName()).log(Level.SEVERE, "Error inserting word end", ble);
						}
						editedByAutoComplete = false;
					}
				}
			}
		);
	}
}
