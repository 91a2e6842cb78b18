/*
 * Underlines misspelled words in a text component and offers a popup of replacements. analize
 * removes the highlights it added before; then, if the frame's spell checker is enabled, indexed
 * for the editing column's locale and matching the editing key, it splits the text on the
 * checker's word delimiters and underlines each word the checker rejects. The popup relies on the
 * enabled flag from the last analize call. It finds the word under the mouse and asks for up to
 * ten suggestions, each matched to the word's case; choosing one replaces that word in the
 * document. setFrame must be called before analize or any popup.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.Languish;
import com.bravaza.languish.model.SpellCheckManager;
import com.bravaza.languish.model.Util;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.ViewUtil;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class SpellCheckTool {
    /** Main frame */
    private PRManFrame frame;
    /** Editor */
    private final PRBCellEditor editor;
    /** Component that contains the text to spell check */
    private final JTextComponent comp;
    /** Mouse listener */
    private MyMouseListener mouseListener;
    /** TRUE for enabling spell checking */
    private boolean enabled;
    /** Highlights for spellchecking */
    private ArrayList scHighlights;
    /** Highligher */
    private Highlighter.HighlightPainter highlighter = new Highlighter.HighlightPainter() {
        public void paint(Graphics g,int start,int end,Shape bounds,JTextComponent c) {
            try {
                // end - 1 is passed because paintUnderline is given the offset of the last
                // character, not the offset just past it.
                ViewUtil.paintUnderline(g,c,start,end-1);
            }
            catch( BadLocationException _ble ) {
                _ble.printStackTrace();
            }
        }
    };

    /**
     * Creates a spell checking tool inside the editor <CODE>editor</CODE>
     * @param editor
     */
    public SpellCheckTool( PRBCellEditor editor, JTextComponent comp ) {
        this.comp = comp;
        this.editor = editor;
        scHighlights = new ArrayList();
        mouseListener = new MyMouseListener(comp);
        // The mouse listener is added at once, so popups work as soon as the tool exists, provided
        // the frame has been set.
        comp.addMouseListener(mouseListener);
    }

    /** @param frame Main frame */
    public void setFrame( PRManFrame frame ) {
        this.frame = frame;
    }

    /** Runs the spell checking */
    public void analize() {
        // Only highlights this tool added are removed; others on the same highlighter, such as the
        // selection, are left alone.
        for ( int iCnt=0; iCnt<scHighlights.size(); iCnt++ ) {
            comp.getHighlighter().removeHighlight(scHighlights.get(iCnt));
        }
        scHighlights.clear();

        SpellCheckManager scm = frame.getSpellChecker();
        Locale locale = editor.getEditingColumnLocale();
        // The result is kept so the popup listener can tell whether the last check was enabled.
        enabled = scm.isEnabled() && scm.isIndexed(locale) &&
            scm.matchesCriteria(editor.getEditingColumnKey());
        if ( enabled ) {
            // Analize for misspelling words
            try {
                String cs = comp.getText();
                // Line breaks are folded to "\n" so string indexes match document offsets for the
                // highlights.
                cs = cs.replaceAll("\\n\\r","\n");
                cs = cs.replaceAll("\\r\\n","\n");

                // wordIni is -1 between words. A word is a run of non-delimiters checked when a
                // delimiter ends it: with space as a delimiter, "ab cd" checks "ab" (0 to 2) at
                // index 2, and "cd" (3 to 5) after the loop.
                int wordIni = -1;
                for (int iCnt=0; iCnt<cs.length(); iCnt++) {
                    boolean delimiter = scm.isWordDelimiter(cs.charAt(iCnt), locale);
                    if ( wordIni == -1 && !delimiter ) wordIni = iCnt;
                    else if ( wordIni >= 0 && delimiter ) {
                        String an = cs.substring(wordIni, iCnt);
                        if ( !scm.isGood(an, locale) ) {
                            try { scHighlights.add(comp.getHighlighter().addHighlight(wordIni, iCnt, highlighter)); }
                            catch( BadLocationException _ble ) {
                                _ble.printStackTrace();
                            }
                        }
                        wordIni = -1;
                    }
                }
                // A word that runs to the end of the text has no delimiter after it, so it is
                // checked here.
                if ( wordIni != -1 ) {
                    String an = cs.substring(wordIni);
                    if ( !scm.isGood(an, locale) ) {
                        try { scHighlights.add(comp.getHighlighter().addHighlight(wordIni, cs.length(), highlighter)); }
                        catch( BadLocationException _ble ) {
                            _ble.printStackTrace();
                        }
                    }
                }
            }
            catch( final IOException _ioe ) {
                // A read failure turns spell checking off in the manager and reports the error
                // later on the event thread; highlights added before the failure stay.
                scm.setEnabled(false);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Languish.getMessageHandler().showMessage(
                             frame, "mess.error.spellCheck", _ioe);
                    }
                });
            }
        }
    }

    /** Mouse listener */
    private class MyMouseListener extends MouseAdapter {
        /** Corrections popup */
        private JPopupMenu pmen;
        /** Component */
        private JTextComponent comp;

        /** @param tc Text unit */
        public MyMouseListener( JTextComponent tc ) {
            comp = tc;
        }

        /** @see MouseListener#mousePressed */
        public void mousePressed(MouseEvent e) {
            // All three mouse events are checked because the popup trigger comes on press on some
            // platforms and on release on others.
            if ( e.isPopupTrigger() ) {
                popup(e);
            }
        }

        /** @see MouseListener#mouseReleased */
        public void mouseReleased(MouseEvent e) {
            if ( e.isPopupTrigger() ) {
                popup(e);
            }
        }

        /** @see MouseListener#mouseClicked */
        public void mouseClicked(MouseEvent e) {
            if ( e.isPopupTrigger() ) {
                popup(e);
            }
        }

        /**
         * Pops up a menu with similar words
         * @param e Mouse event that provides the information of the mouse
         * popup button
         */
        private void popup( MouseEvent e ) {
            Locale locale = editor.getEditingColumnLocale();
            SpellCheckManager checker = frame.getSpellChecker();
            // The popup shows nothing when there is no locale or the last analize found checking
            // disabled.
            if ( locale == null || !enabled ) return;
            TextUI ui = comp.getUI();
            int pos = ui.viewToModel(comp, e.getPoint());
            String cs = comp.getText();
            // Nothing is offered when the point maps to no position, lies past the text, or falls
            // on a delimiter.
            if ( pos == -1 || pos >= cs.length() || checker.isWordDelimiter(cs.charAt(pos), locale) ) return;
            // The word is widened both ways to its delimiters: in "hello world", a click at 7
            // gives init 6, pos 10 and "world".
            int init = pos;
            while ( init > 0 && !checker.isWordDelimiter(cs.charAt(init-1), locale) ) init--;
            while ( pos < cs.length()-1 && !checker.isWordDelimiter(cs.charAt(pos+1), locale) ) pos++;
            String an = cs.substring(init, pos+1);
            // The lookup uses the lower-cased word, and each suggestion is then re-cased with
            // Util.matchCase to follow the word as typed; an empty result shows no menu.
            String[] similar = checker.suggestSimilar(an.toLowerCase(), locale, 10);
            if ( similar.length == 0 ) return;
            for ( int iCnt=0; iCnt<similar.length; iCnt++ ) {
                similar[iCnt] = Util.matchCase(similar[iCnt], an);
            }

            // A single popup menu is reused and cleared before each use.
            if ( pmen == null ) pmen = new JPopupMenu();
            else pmen.removeAll();
            for ( int iCnt=0; iCnt<similar.length; iCnt++ ) {
                // Each entry replaces pos - init + 1 characters starting at init.
                pmen.add(new ChangeWordAction(comp, similar[iCnt], init, pos-init+1));
            }
            pmen.show(comp, e.getX(), e.getY());
        }
    }

    /** Action that replaces a word with a suggested one */
    private class ChangeWordAction extends AbstractAction {
        /** Unit to insert the word */
        private JTextComponent comp;
        /** Replacement word */
        private String word;
        /** Position to delete */
        private int pos;
        /** Model length to delete */
        private int length;

        /**
         * Creates an action to replace a word
         * @param tc Text unit
         * @param word Replacement word
         * @param pos Position to delete
         * @param length Model length to delete
         */
        public ChangeWordAction( JTextComponent tc, String word, int pos, int length ) {
            super(word);
            this.word = word;
            this.pos = pos;
            this.length = length;
            comp = tc;
        }

        /**
         * Performs the action
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed( ActionEvent e ) {
            try {
                // The old text is removed, then the replacement is inserted with no attributes.
                // Both edits fire document events, so in the pane editor the markup colouring and
                // spell check run again.
                comp.getDocument().remove(pos, length);
                comp.getDocument().insertString(pos, word, null);
            }
            catch( BadLocationException _ble ) {
                _ble.printStackTrace();
            }
        }
    }
}
