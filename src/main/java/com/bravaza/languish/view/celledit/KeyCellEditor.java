/*
 * Edits key cells with a text field that autocompletes as the user types and moves word by word
 * using a configured separator character. For description rows, the real field is placed in the
 * table's layered pane, at least as wide as the visible scroll area, and the table receives a
 * non-focusable proxy field that shares its document. The proxy forwards focus, follows the cell
 * when the table moves, stops editing when the cell scrolls out of view, and removes the floating
 * field when it is hidden. Focus traversal keys are captured and replayed as table column moves.
 * Enter stops editing and Escape cancels it. Typing a letter or the separator queues analize,
 * which inserts the rest of a suggested key or word and leaves it selected.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;

/**
 * Allows to modify keyword values
 */
public class KeyCellEditor extends AbstractCellEditor implements TableCellEditor  {

    /**
     * Real text field: returned directly for ordinary rows, and placed in the layered pane over
     * the table for description rows.
     */
    private JTextField editor;

    /**
     * Proxy returned to the table for description rows; because it shares the editor's document,
     * both show the same text.
     */
    private FakeTextField fakeEditor;
    //Tableview
    private TableView tview;

    //Frame
    private PRManFrame frame;
    
    /**
     * The editor's forward traversal keystrokes, saved before the constructor clears them, so
     * processKeyEvent can still recognise them and move to the next column.
     */
    private Set forwardFocusKeys;
    
    /**
     * Backward counterpart, used to move to the previous column.
     */
    private Set backFocusKeys;
    
    /**
     * Creates a new cell editor.
     */
    public KeyCellEditor(PRManFrame frame, TableView view) {
        tview = view;
        this.frame = frame;
        editor = new  JTextField() {

            protected void processFocusEvent(FocusEvent e) {
                super.processFocusEvent(e);
            }

            protected void processKeyEvent(KeyEvent e) {
                //Focus traversal keys stop editing and move to the adjacent column in keys table
                KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
                // The floating field is removed and focus goes back to the keys table before the
                // table action runs, so the column move starts from the table with no field left
                // over it.
                if(forwardFocusKeys.contains(key)) {
                    hideEditor();
                    tview.keysTb.requestFocus();
                    //Activate same action that in table
                    tview.keysTb.getActionMap().get("selectNextColumn").actionPerformed(new ActionEvent(tview.keysTb, 1, "selectNextColumn"));
                    e.consume();
                } else if(backFocusKeys.contains(key)) {
                    hideEditor();
                    tview.keysTb.requestFocus();
                    //Activate same action that in table
                    tview.keysTb.getActionMap().get("selectPreviousColumn").actionPerformed(new ActionEvent(tview.keysTb, 1, "selectPreviousColumn"));
                    e.consume();
                } else { //Cancel with escape
                    // Other keys are handled normally first; Escape then cancels editing,
                    // discarding the typed text, and returns focus to the table.
                    super.processKeyEvent(e);
                    if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        cancelCellEditing();
                        tview.keysTb.requestFocus();
                    }
                }
            }
        };

        // Stopping editing in enter.
        editor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
                tview.keysTb.requestFocus();
            }
        });
        // Must be read before the clearing below, or both sets would be empty and the column-move
        // branches would never match.
        forwardFocusKeys = editor.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        backFocusKeys = editor.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        //Disable default focus traversal so these keys reach processKeyEvent
        editor.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        editor.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        
        editor.setBackground(TableView.ALTERNATE_EDITOR_BACKGROUND);

        //Inner class extending JTextField which will act as a proxy in the table
        fakeEditor = new FakeTextField();
        //Share the document so both fields show the same content
        fakeEditor.setDocument(editor.getDocument());
        
        // Runs last because it reads the editor field set above.
        this.initComponent();
    }
    
    /**
     * Returns the editor component
     */
    public Component getComponent() {
        return editor;
    }

    /**
     * Returns the editor value
     */
    public Object getCellEditorValue() {
        return editor.getText();
    }

    /**
     * Editing starts on double click or on any key other than escape.
     */
    public boolean isCellEditable(EventObject anEvent) {
        // A single click only selects; a click count of 2 or more starts editing. Any key except
        // Escape starts editing. Any other event type, including null, also returns true.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent)anEvent).getClickCount() > 1;
        } else if(anEvent instanceof KeyEvent) {
            return ((KeyEvent)anEvent).getKeyCode() != KeyEvent.VK_ESCAPE;
        }
        return true;
    }

    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        // Removes a floating field left over from a previous row before the editor is reused.
        hideEditor();
        if (value != null) {
            // The value must be a String or null; null is shown as empty text.
            editor.setText(((String) value));
        } else {
            editor.setText("");
        }
        // Description rows get the floating field, whose width is at least the visible scroll
        // width rather than the column width.
        if(frame.isDescriptionRow(row)) {
            editor.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
            showEditor(table, row, column);
            //The real editor floats over the table in the layered pane; the table gets the proxy
            return fakeEditor;
        }
        // Ordinary rows get a black line border with a 16-pixel empty inset on the left.
        editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK),
                     BorderFactory.createEmptyBorder(0,16,0,0)));
        return editor;
    }

    public void cancelCellEditing() {
        // The floating field is removed before super notifies the editor listeners.
        hideEditor();
        super.cancelCellEditing();
    }

    public boolean stopCellEditing() {
        hideEditor();
        return super.stopCellEditing();
    }

    /**
     * Removes the editor from whichever container holds it, the layered pane or the table, then
     * repaints the view. With no parent, it only repaints.
     */
    private void hideEditor() {
        Container cont = editor.getParent();
        if(cont != null) {
            cont.remove(editor);
        }
        tview.repaint(); //Remove overlapping content
    }

    private void showEditor(JTable table, int row, int col) {
        //Place the editor in the layered pane over the cell, as wide as the visible scroll area
        JLayeredPane lp = JLayeredPane.getLayeredPaneAbove(table);
        // The table must sit inside a JScrollPane; otherwise scroll is null and the border lookup
        // fails.
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        //Exclude the scroll pane border from the available width
        Border border = scroll.getBorder();
        Insets insets;
        if (border != null) {
            insets = border.getBorderInsets(scroll);
        } else {
            insets = new Insets(0, 0, 0, 0);
        }
        Dimension dim = editor.getPreferredSize();
        // Example: a scroll pane 500 wide with border insets 1 and 1 and a vertical bar 15 wide
        // gives 483. A preferred width of 120 becomes 483; a preferred width of 600 stays 600.
        dim.width = Math.max(dim.width, scroll.getWidth() - insets.left - insets.right - (scroll.getVerticalScrollBar() != null ? scroll.getVerticalScrollBar().getWidth() : 0));
        Rectangle cellRect = table.getCellRect(row, col, true);
        Point p = SwingUtilities.convertPoint(table, cellRect.x, cellRect.y, lp);
        // The cell corner is converted from table coordinates to layered-pane coordinates, and the
        // height is one pixel less than the cell rectangle's.
        editor.setBounds(p.x, p.y, dim.width, cellRect.height - 1);
        lp.add(editor, JLayeredPane.DEFAULT_LAYER);
    }

    private void initComponent() {
        final JTextField comp = editor;
        // Replaces the default word actions so that words are bounded by the configured separator;
        // the selection variants extend the selection instead of moving the caret.
        comp.getActionMap().put("caret-previous-word", new MoveCaretPreviousWordAction(comp, false));
        comp.getActionMap().put("selection-previous-word", new MoveCaretPreviousWordAction(comp, true));
        comp.getActionMap().put("caret-next-word", new MoveCaretNextWordAction(comp, false));
        comp.getActionMap().put("selection-next-word", new MoveCaretNextWordAction(comp, true));

        //When typing each letter, trying to get the next puntual word matching
        comp.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                char separator = Languish.getAppConf().getKeyWordCharSeparator();
                // Listeners run before the field inserts the typed character, so collapsing a
                // pending completion here puts the separator after the completed text. Example
                // with '.': in "me" with a suggested "nu" selected, typing '.' gives "menu."
                // rather than "me.".
                if(e.getKeyChar() == separator) {
                    //Accept the completed text by moving the caret to the end of the selection
                    int selStart = comp.getSelectionStart();
                    int selEnd = comp.getSelectionEnd();
                    if(selStart >= 0 && selEnd >= 0) {
                        comp.setCaretPosition(Math.max(selStart, selEnd));
                    }
                }
            }
            
            public void keyReleased(KeyEvent e) {
                final char separator = Languish.getAppConf().getKeyWordCharSeparator();
                // Only letters and the separator trigger completion, so Backspace, arrows and
                // digits never insert a suggestion.
                if(!Character.isLetter(e.getKeyChar()) && e.getKeyChar() != separator) {
                    return;
                }
                //Wait until the caret position has been updated
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        analize(comp, separator);
                    }
                });
            }
        });
    }

    /**
     * Tries to complete the whole key first, then the word ending at the caret, and does nothing
     * when the caret is at 0. Suggestions come from the frame's autocomplete for the model row of
     * the edited table row. Each suggestion must begin with the text it completes, because only
     * the part beyond that text is inserted.
     */
    private void analize(final JTextField comp, char separator) {
        int caretPos = comp.getCaretPosition();
        String best = null;
        if(caretPos - 1 >= 0) {
            int row = tview.keysTb.getEditingRow();
            
            String cs = comp.getText();
            //Complete the whole key only when the caret is at the end
            if(caretPos == cs.length()) {
                best = frame.getAutoComplete().getKeyBestCandidate(cs, tview.tableModel.getModelRowForIndex(row), frame.getModel(), separator);
            }
            if(best != null) {
                try {
                    String postfix = best.substring(cs.length());
                    comp.getDocument().insertString(caretPos, postfix, null);
                    // Inserting at the caret moves the caret past the new text; moving it back to
                    // caretPos selects the added suffix, so the next typed letter replaces it.
                    // Example: for "app" with best "apple", "le" is inserted and selected.
                    comp.moveCaretPosition(caretPos);
                } catch (BadLocationException ex) {
                    Logger.getLogger(TableView.class.getName()).log(Level.SEVERE, "Error inserting word end", ex);
                }
            } else { //Otherwise try to complete the word being typed
                if(caretPos > 0) {
                    // The caret must end a word: the character before it is not the separator, and
                    // the caret is at the end or just before a separator.
                    if((cs.charAt(caretPos-1) != separator) && (caretPos == cs.length() || cs.charAt(caretPos) == separator)) {
                        String prefix = null;
                        
                        int sepIdx = cs.lastIndexOf(separator, caretPos - 1 /*To avoid separator*/);
                        // Example with '.': for "menu.fi" with the caret at 7, sepIdx is 4 and
                        // prefix is "fi". With no separator, sepIdx is -1 and the prefix starts at
                        // 0.
                        prefix = cs.substring(sepIdx + 1, caretPos);
    
                        best = frame.getAutoComplete().getKeyWordBestCandidate(prefix, tview.tableModel.getModelRowForIndex(row), frame.getModel(), separator);
                        if(best != null) {
                            try {
                                String postfix = best.substring(prefix.length());
                                comp.getDocument().insertString(caretPos, postfix, null);
                                comp.moveCaretPosition(caretPos);
                            } catch (BadLocationException ex) {
                                Logger.getLogger(TableView.class.getName()).log(Level.SEVERE, "Error inserting word end", ex);
                            }
                        }
                    }
                }
            }
        }
        
    }

    private class MoveCaretNextWordAction extends AbstractAction   {
        private boolean select;
        private JTextField comp;

        public MoveCaretNextWordAction(JTextField comp, boolean select) {
            this.select = select;
            this.comp = comp;
        }

        public void actionPerformed(ActionEvent e) {
            char separator = Languish.getAppConf().getKeyWordCharSeparator();
            // Starts one past the caret and advances until the preceding character is the
            // separator or the text ends. Example in "ab.cd": from caret 0 it stops at 3, the
            // start of "cd". From caret 5, pos is 6, which exceeds the length, so the caret does
            // not move.
            int pos = comp.getCaretPosition() + 1;
            String text = comp.getText();
            while (pos < text.length() && text.charAt(pos - 1) != separator) {
                pos++;
            }
            if (pos <= text.length()) {
                if (select) {
                    comp.moveCaretPosition(pos);
                } else {
                    comp.setCaretPosition(pos);
                }
            }
        }
    }

    private class MoveCaretPreviousWordAction extends AbstractAction {

        private boolean select;
        private JTextField comp;

        public MoveCaretPreviousWordAction(JTextField comp, boolean select) {
            this.select = select;
            this.comp = comp;
        }

        public void actionPerformed(ActionEvent e) {
            char separator = Languish.getAppConf().getKeyWordCharSeparator();
            // Example in "ab.cd": from caret 5 it steps back to 3, the start of "cd". From caret
            // 0, pos is -1 and the caret does not move. Text with no separator stops at 0.
            int pos = comp.getCaretPosition() - 1;
            String text = comp.getText();
            while (pos > 0 && text.charAt(pos - 1) != separator) {
                pos--;
            }
            if (pos >= 0) {
                if (select) {
                    comp.moveCaretPosition(pos);
                } else {
                    comp.setCaretPosition(pos);
                }
            }
        }
    }

    private class FakeTextField extends JTextField {
        public FakeTextField() {
            //No border; the floating editor draws its own
            this.setBorder(BorderFactory.createEmptyBorder());
            this.setFocusable(false);
            // Enables hierarchy events so that the two process methods below run even though no
            // hierarchy listener is registered.
            enableEvents(AWTEvent.HIERARCHY_EVENT_MASK);
            enableEvents(AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK);
        }

        public void requestFocus() {
            // Clicking or focusing the proxy sends keyboard focus to the floating field.
            editor.requestFocus(); //Forward focus to the real editor
        }

        protected void processHierarchyBoundsEvent(HierarchyEvent e) {
            //Follow the cell when the table moves; stop editing when it is no longer visible
            int row = tview.keysTb.getEditingRow();
            Rectangle cellRect = tview.keysTb.getCellRect(row, 0, true);
            Point p = SwingUtilities.convertPoint(tview.keysTb, cellRect.x, cellRect.y, editor.getParent());
            if(tview.keysTb.getVisibleRect().contains(cellRect.x, cellRect.y, 1, cellRect.height)) {
                editor.setLocation(p);
            } else {
                stopCellEditing();
            }
            super.processHierarchyBoundsEvent(e);

        }

        protected void processHierarchyEvent(HierarchyEvent e) {
            super.processHierarchyEvent(e);

            // isShowing becomes false when the proxy or an ancestor is removed or hidden, such as
            // when the table drops the editor after editing ends.
            if(!isShowing()) {
                //Remove the floating editor when the proxy is hidden
                hideEditor();
            }
        }

    }

}
