/*
 * Edits a table cell's text in a modal dialog that holds a styled editor pane, while the table
 * itself only gets a label showing the value. getTableCellEditorComponent loads the value,
 * reverse-converting it when the frame's HTML converter is enabled and the row key matches, then
 * queues the dialog to open and returns the label. OK, Cancel or closing the window leads to
 * stopCellEditing or cancelCellEditing, which close the dialog, give focus back to the table and
 * notify listeners. Each change to the pane's document wakes a background thread that colours
 * tag-like markup and then queues a spell check. setConfigData must run before any other method,
 * because it creates the dialog and stores the frame and view that the rest relies on.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.Languish;
import com.bravaza.languish.actions.InsertCharAction;
import com.bravaza.languish.gui.OkCancelDialog;
import com.bravaza.languish.model.HtmlConverterManager;
import com.bravaza.languish.model.ResourceModel;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Table cell editor to edit the value using a JEditorPane in a modal dialog
 */
public class PaneCellEditor implements PRBCellEditor {
    /**
     * Modal dialog where to use the pane
     */
    private MyDialog dialog;
    /**
     * The listeners of the events
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Label, as fake editor, to return in the call to getTableCellEditorComponent
     */
    private JLabel fakeEditor = new JLabel();
    /**
     * The last focused component
     */
    private Component lastFocused;
    /**
     * Main frame
     */
    private PRManFrame frame;
    /**
     * View
     */
    private TableView tview;
    /**
     * Last editing column
     */
    private int editingColumn;

    /**
     * @see PRBCellEditor#setConfigData
     */
    public void setConfigData(PRManFrame frame, TableView view) {
        // Must run before any edit starts: the dialog, frame and view stored here are used by
        // every other method, and they stay null until this runs.
        this.frame = frame;
        tview = view;
        dialog = new MyDialog(frame);
        // Closing the dialog window through the window system is turned into a cancel.
        dialog.addWindowListener(new MyWindowListener());
        InsertCharAction[] actions = frame.getInsCharActions();
        // Each of the frame's insert-character actions is bound on the pane to the same
        // accelerator key, so pressing it while the pane has focus calls frame.insertChar with the
        // pane as target.
        for (int iCnt = 0; iCnt < actions.length; iCnt++) {
            dialog.pane.registerKeyboardAction(new FakeInsertCharAction(actions[iCnt].getChar()),
                    (KeyStroke) actions[iCnt].getValue("AcceleratorKey"), JComponent.WHEN_FOCUSED);
        }
    }

    /**
     * @see javax.swing.CellEditor#addCellEditorListener(CellEditorListener)
     */
    public void addCellEditorListener(CellEditorListener l) {
        // Listeners are kept in registration order, and a listener added twice is notified twice;
        // ArrayList.remove drops only its first occurrence.
        listeners.add(l);
    }

    /**
     * @see javax.swing.CellEditor#removeCellEditorListener(CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    /**
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing() {
        // Disposing also cancels the analyzer thread; the focus request is queued, then listeners
        // hear of the cancel, and the view is repainted so the cell is redrawn.
        dialog.dispose();
        restoreFocus();
        fireEditingCanceled();
        tview.repaint();
    }

    /**
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {

        // The pane text is returned as typed unless the converter is enabled and the key in column
        // 0 of keysTb, at resTb's editing row, matches its criteria; in that case it is converted,
        // the counterpart of the reverseConvert done when the value was loaded.
        String text = dialog.pane.getText();
        HtmlConverterManager htmlConv = frame.getHtmlConverter();
        if (htmlConv.isEnabled() && htmlConv.matchesCriteria((String) tview.keysTb.getValueAt(tview.resTb.getEditingRow(), 0))) {
            text = htmlConv.convert(text);
        }

        return text;
    }

    /**
     * @see javax.swing.CellEditor#isCellEditable(EventObject)
     */
    public boolean isCellEditable(EventObject anEvent) {
        // Every event starts editing, a single click included, and shouldSelectCell below always
        // lets the cell be selected.
        return true;
    }

    /**
     * @see javax.swing.CellEditor#shouldSelectCell(EventObject)
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {
        // Same teardown as a cancel, except that listeners get editingStopped; it always returns
        // true, so stopping is never refused. Disposing the dialog does not clear the pane, so the
        // text is still there when a listener then reads getCellEditorValue.
        dialog.dispose();
        restoreFocus();
        fireEditingStopped();
        tview.repaint();
        return true;
    }

    /**
     * @see PRBCellEditor#getEditingModelRow()
     */
    public int getEditingModelRow() {
        // resTb's editing row is a view index; tview.tableModel translates it into the model row.
        return tview.tableModel.getModelRowForIndex(tview.resTb.getEditingRow());
    }

    /**
     * @see PRBCellEditor#getEditingColumnKey()
     */
    public String getEditingColumnKey() {
        // The key is read from keysTb at resTb's editing row, so both tables must list their rows
        // in the same order.
        return (String) tview.keysTb.getValueAt(tview.resTb.getEditingRow(), 0);
    }

    /**
     * @see PRBCellEditor#getEditingColumnLocale()
     */
    public Locale getEditingColumnLocale() {
        // editingColumn is the view column last passed to getTableCellEditorComponent; it is
        // turned into a model index. Model columns 0 and 1 give the default language's locale, and
        // model column n from 2 on gives getLocales().get(n - 2); for example, model column 4
        // gives the locale at index 2.
        int col = tview.resTb.getColumnModel().getColumn(editingColumn).getModelIndex();

        Locale locale = new Locale(Languish.getAppConf().getDefaultLanguage());

        ResourceModel resModel = frame.getModel();
        if (col > 1) {
            locale = (Locale) resModel.getLocales().get(col - 2);
        }

        return locale;
    }

    /**
     * Restores the focus to the last focused component
     */
    private void restoreFocus() {
        // The field is copied to a final local so the Runnable can capture it; the request runs
        // later on the event thread, after the current dispose and listener notification.
        final Component lf = lastFocused;
        if (lf != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    lf.requestFocus();
                }
            });
        }
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {

        // The view column is remembered for getEditingColumnLocale; a null value is edited as an
        // empty string.
        editingColumn = column;
        String text = (value != null) ? value.toString() : "";

        HtmlConverterManager htmlConv = frame.getHtmlConverter();
        if (text != null && htmlConv.isEnabled() && htmlConv.matchesCriteria((String) tview.keysTb.getValueAt(row, 0))) {
            text = htmlConv.reverseConvert(text);
        }
        // The label shows the same text in the cell while the dialog is open.
        fakeEditor.setText(text);
        dialog.pane.setText(text);

        // The table is remembered as the component that gets focus back when editing ends.
        lastFocused = table;
        // Showing a modal dialog blocks until it closes, so it is queued on the event thread; this
        // lets the call return the label to the table first.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });

        return fakeEditor;
    }

    /**
     * Notifies the listeners about the cancelling of the
     * editing of a cell
     */
    public void fireEditingCanceled() {
        // The loop runs over a copy, so a listener that removes itself while being notified, as
        // JTable does when it removes the editor, does not disturb the loop.
        ChangeEvent e = new ChangeEvent(this);
        ArrayList copy = new ArrayList(listeners);
        for (int iCnt = 0; iCnt < copy.size(); iCnt++) {
            ((CellEditorListener) copy.get(iCnt)).editingCanceled(e);
        }
    }

    /**
     * Notifies the listeners about the end of the
     * editing of a cell
     */
    public void fireEditingStopped() {
        // A copy is used for the same reason as in fireEditingCanceled.
        ChangeEvent e = new ChangeEvent(this);
        ArrayList copy = new ArrayList(listeners);
        for (int iCnt = 0; iCnt < copy.size(); iCnt++) {
            ((CellEditorListener) copy.get(iCnt)).editingStopped(e);
        }

    }

    /**
     * Window listener for the editor
     */
    private class MyWindowListener extends WindowAdapter {
        /**
         * @see WindowAdapter#windowClosing(WindowEvent)
         */
        public void windowClosing(WindowEvent e) {
            // Closing the window counts as a cancel, the same as the Cancel button.
            cancelCellEditing();
        }
    }

    /**
     * Fake insert char action
     */
    private class FakeInsertCharAction extends AbstractAction {
        /**
         * Character to insert
         */
        private String chars;

        /**
         * New action
         *
         * @param chars
         */
        public FakeInsertCharAction(String chars) {
            this.chars = chars;
        }

        /**
         * Calls to <CODE>insertChar</CODE> in the main frame
         */
        public void actionPerformed(ActionEvent e) {
            // The character is inserted into the dialog's pane, not into whatever the frame's own
            // action would target.
            frame.insertChar(chars, dialog.pane);
        }
    }

    /**
     * The modal dialog used to edit the text
     */
    private class MyDialog extends OkCancelDialog implements DocumentListener, ActionListener {
        /**
         * Pane
         */
        private JEditorPane pane;
        /**
         * Button
         */
        private JButton okBt;
        /**
         * Button
         */
        private JButton cancelBt;
        /**
         * Analizer
         */
        private AnalizerThread analizer;
        /**
         * Auto-completion tool
         */
        private AutoCompleteTool autocompleter;
        /**
         * Spell checking tool
         */
        private SpellCheckTool spellchecker;

        /**
         * New dialog
         *
         * @param frame
         */
        public MyDialog(PRManFrame frame) {
            // The third argument makes the dialog modal, so the frame cannot be used while a cell
            // is being edited.
            super(frame, "Pane Editor", true);
            initComponent();
        }

        /**
         * @see OkCancelDialog#dispose
         */
        public void dispose() {
            // cancel sets the thread's flag and wakes it, so its run loop returns; the dialog
            // closes after that.
            if (analizer != null) {
                analizer.cancel();
            }
            super.dispose();
        }

        /**
         * @see OkCancelDialog#closeRequested()
         */
        protected void closeRequested() {
            cancelCellEditing();
        }

        /**
         * Initializes the components
         */
        private void initComponent() {
            // The window system does nothing on close; the listeners that cancel editing handle
            // closing instead.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            pane = new JEditorPane();
            // A DefaultStyledDocument is needed because the analyzer casts the document to that
            // type and sets character attributes on it.
            pane.setDocument(new DefaultStyledDocument());
            pane.setEditorKit(new StyledEditorKit());
            // The dialog listens to its own pane's document, so every edit calls analize.
            pane.getDocument().addDocumentListener(this);
            JScrollPane scroll = new JScrollPane(pane);
            // Sets a preferred size of 400 by 300 for the text area; pack below sizes the dialog
            // around it.
            scroll.setPreferredSize(new Dimension(400, 300));

            getContentPane().add(scroll);
            scroll.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(12, 12, 5, 11),
                    scroll.getBorder()));

            // Button labels come from the application's resource text under the keys form.ok and
            // form.cancel.
            okBt = new JButton(Languish.getResourceData().getText("form.ok"));
            cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
            JPanel btPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            btPn.add(okBt);
            btPn.add(cancelBt);
            getContentPane().add(btPn, BorderLayout.SOUTH);
            btPn.setBorder(BorderFactory.createEmptyBorder(7, 12, 6, 6));

            okBt.addActionListener(this);
            cancelBt.addActionListener(this);
            // The dialog is packed once, then centred on its parent frame.
            pack();
            setLocationRelativeTo(getParent());

            // Both tools get the outer editor so they can ask for the editing key and locale. The
            // auto-completer listens to keys, and the spell checker adds its own mouse listener in
            // its constructor.
            autocompleter = new AutoCompleteTool(PaneCellEditor.this, pane);
            spellchecker = new SpellCheckTool(PaneCellEditor.this, pane);
            pane.addKeyListener(autocompleter);

            // Both tools need the frame before they are used, for the spell checker and other
            // frame services.
            autocompleter.setFrame(PaneCellEditor.this.frame);
            spellchecker.setFrame(PaneCellEditor.this.frame);

        }

        /**
         * @see ActionListener#actionPerformed
         */
        public void actionPerformed(ActionEvent e) {
            // The button is identified by comparing the event source with the two button fields.
            if (okBt == e.getSource()) {
                stopCellEditing();
            } else if (cancelBt == e.getSource()) {
                cancelCellEditing();
            }
        }

        /**
         * @see DocumentListener#changedUpdate
         */
        public void changedUpdate(DocumentEvent e) {
            // All three kinds of document change start a new analysis at the changed offset.
            analize(e.getOffset());
        }

        /**
         * @see DocumentListener#insertUpdate
         */
        public void insertUpdate(DocumentEvent e) {
            analize(e.getOffset());
        }

        /**
         * @see DocumentListener#removeUpdate
         */
        public void removeUpdate(DocumentEvent e) {
            analize(e.getOffset());
        }

        /**
         * Analizes the pane text from offset <CODE>off</CODE> to
         * refresh the style of characters
         *
         * @param off
         */
        private void analize(int off) {
            // Changes made by auto-completion skip analysis. The thread is created and started on
            // the first change; computeFrom then moves the start back to a preceding '<' when
            // needed, and go wakes the thread.
            if (autocompleter.isEditedByAutoComplete()) return;
            if (analizer == null) {
                analizer = new AnalizerThread();
                analizer.start();
            }
            DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
            // The analysis starts from the start of the character run that holds the changed
            // offset, not from the offset itself.
            Element elem = doc.getCharacterElement(off);
            int startOffset = analizer.computeFrom(elem.getStartOffset(), doc);
            analizer.go(startOffset);
        }

        /**
         * Thread to analize the text of the pane
         */
        private class AnalizerThread extends Thread {
            /**
             * Offset to start the analization
             */
            private int from;
            /**
             * Cancel indicator
             */
            private boolean canceled;
            /**
             * Go indicator
             */
            private boolean go;
            /**
             * Standard attributes
             */
            private SimpleAttributeSet sas = new SimpleAttributeSet();
            /**
             * Attributes for tags
             */
            private SimpleAttributeSet tagSas;
            /**
             * Attributes for the field names
             */
            private SimpleAttributeSet attrSas;
            /**
             * Attributes for the field values
             */
            private SimpleAttributeSet attrValueSas;

            /**
             * New thread
             */
            public AnalizerThread() {
                // Plain text gets the pane's foreground colour, tag names blue, attribute text
                // magenta and quoted values green; each set holds only a foreground colour.
                sas.addAttribute(StyleConstants.ColorConstants.Foreground, pane.getForeground());
                tagSas = new SimpleAttributeSet();
                tagSas.addAttribute(StyleConstants.ColorConstants.Foreground, Color.BLUE);
                attrSas = new SimpleAttributeSet();
                attrSas.addAttribute(StyleConstants.ColorConstants.Foreground, Color.MAGENTA);
                attrValueSas = new SimpleAttributeSet();
                attrValueSas.addAttribute(StyleConstants.ColorConstants.Foreground, Color.GREEN);
            }

            /**
             * The analization of the text must be from one '<' before the position
             * <CODE>offset</CODE> and before the next character
             *
             * @param offset
             * @return starting position for analization
             */
            public int computeFrom(int offset, DefaultStyledDocument doc) {
                // The offset is kept as it is when it is 0, or when it lies inside a run that does
                // not start there and already has the plain style. Otherwise the method walks back
                // run by run from the run before the offset, until a run whose first character is
                // '<' or until offset 0; for example, if that run starts with '<' at 3, the result
                // is 3.
                int start = offset;
                Element changed = doc.getCharacterElement(offset);
                if (offset > 0 && (changed.getStartOffset() == offset ||
                        !changed.getAttributes().containsAttributes(sas))) {
                    try {
                        Element elem = doc.getCharacterElement(offset - 1);
                        int pos = elem.getStartOffset();
                        // Only the first character of each run is tested, because a tag always
                        // begins a new run once it has been coloured.
                        while (pos > 0 && doc.getText(pos, 1).charAt(0) != '<') {
                            pos = doc.getCharacterElement(pos - 1).getStartOffset();
                        }
                        start = pos;
                    } catch (BadLocationException _ble) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING, _ble.getMessage(), _ble);
                        // If a position is bad, the analysis restarts from the start of the text.
                        start = 0;
                    }
                }
                return start;
            }

            /**
             * Cancels the thread
             */
            public synchronized void cancel() {
                // notifyAll wakes the run loop from its wait so it sees the flag and returns.
                canceled = true;
                notifyAll();
            }

            /**
             * The thread must restart the anilization from the position <CODE>from</CODE>
             *
             * @param from
             */
            public synchronized void go(int from) {
                // A later call overwrites a start offset that has not been taken yet, so only the
                // latest offset is kept. A pass already in progress sees the go flag, stops early
                // and starts again from the new offset.
                go = true;
                this.from = from;
                notifyAll();
            }

            /**
             * @see java.lang.Thread#run()
             */
            public void run() {
                while (!canceled) {
                    int startPos;
                    synchronized (this) {
                        // The thread waits until there is either work or a cancel; interrupts are
                        // ignored, and the wait is repeated.
                        while (!go && !canceled) {
                            try {
                                wait();
                            } catch (InterruptedException _ie) {
                            }
                        }
                        if (canceled) {
                            return;
                        }
                        // The flag is cleared and the offset copied under the lock, so a go call
                        // that arrives after this point triggers another pass.
                        go = false;
                        startPos = from;
                    }
                    DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
                    // The text is read from the pane, and CR/LF pairs are folded into "\n" so that
                    // string indexes match document offsets, where a line break is a single
                    // character.
                    String str = pane.getText();
                    str = str.replaceAll("\\n\\r", "\n");
                    str = str.replaceAll("\\r\\n", "\n");
                    int length = str.length();
                    int previous = startPos;
                    // The scan stops early when go or cancel is set. For "<a href='x'>", end is 12
                    // and the tag name "<a " covers 0 to 3. findAttrValues returns the pair (5,
                    // 8), so "href=" covering 3 to 8 is magenta and "'x'" covering 8 to 11 is
                    // green. Then ">" at 11 is blue, because str.charAt(11) is '>' and last, 11,
                    // is less than 12.
                    for (int iCnt = startPos; !go && !canceled && iCnt < length; iCnt++) {
                        char ch = str.charAt(iCnt);
                        if (ch == '<') {
                            applyAttributes(doc, previous, iCnt, sas);
                            int start = iCnt;
                            // end is the index just past the closing '>', with quoted text
                            // skipped, or the text length if the tag is never closed.
                            int end = advanceTill(str, length, start, ">", true);
                            int firstWordEnd = jumpWord(str, iCnt + 1, end);
                            applyAttributes(doc, start, firstWordEnd, tagSas);
                            // This holds only when something follows the tag name, so the
                            // substring passed to findAttrValues is never empty.
                            if (firstWordEnd <= end - 1) {
                                ArrayList attrs = findAttrValues(str.substring(firstWordEnd, end));
                                int last = firstWordEnd;
                                for (int jCnt = 0; jCnt < attrs.size(); jCnt += 2) {
                                    int ini = firstWordEnd + ((Integer) attrs.get(jCnt)).intValue();
                                    applyAttributes(doc, last, ini, attrSas);
                                    last = firstWordEnd + ((Integer) attrs.get(jCnt + 1)).intValue();
                                    applyAttributes(doc, ini, last, attrValueSas);
                                }
                                // The last character gets the tag colour only when the tag is
                                // really closed. For "<h1>", the "1" is magenta (attrSas covers 2
                                // to 3) and ">" is blue, because jumpWord stops the name at the
                                // digit.
                                if ((end < length || str.charAt(end-1) == '>')
                                    && (attrs.size() == 0 || last < end)) {
                                    applyAttributes(doc, last, end - 1, attrSas);
                                    applyAttributes(doc, end - 1, end, tagSas);
                                }
                                else {
                                    // In an unclosed tag, everything after the last value up to
                                    // the end of the text is attribute-coloured.
                                    applyAttributes(doc, last, end, attrSas);
                                }
                            } else {
                                applyAttributes(doc, firstWordEnd, end, attrSas);
                            }

                            // The scan resumes just after the tag, and plain text is taken to
                            // start there.
                            iCnt = end - 1;
                            previous = end;
                        }
                    }
                    // The rest of the text is set back to the plain style. The spell check is
                    // queued after every pass, even one cut short, and it runs on the event
                    // thread.
                    applyAttributes(doc, previous, length, sas);

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            spellchecker.analize();
                        }
                    });
                }
            }

            /**
             * Skips leading spaces and "/", then the letters of the tag name,
             * then the spaces after it
             *
             * @param str
             * @param start
             * @param end
             * @return Position
             */
            private int jumpWord(String str, int start, int end) {
                // Only letters count as part of the name; spaces and '/' before it and spaces
                // after it are included, so the tag colour covers "</ b " in "</ b >".
                int pos = start;
                while (pos < end && (Character.isWhitespace(str.charAt(pos)) ||
                        '/' == str.charAt(pos))) {
                    pos++;
                }
                while (pos < end && Character.isLetter(str.charAt(pos))) {
                    pos++;
                }
                while (pos < end && Character.isWhitespace(str.charAt(pos))) {
                    pos++;
                }
                return pos;
            }

            /**
             * Applies the attributes <CODE>sas</CODE> to the text in the document
             * <CODE>doc</CODE> in the positions <CODE>start</CODE> and <CODE>end</CODE>
             *
             * @param doc
             * @param start
             * @param end
             * @param sas
             */
            private void applyAttributes(final DefaultStyledDocument doc, final int start, final int end, final AttributeSet sas) {
                // Runs on the event thread and blocks until it is done. It is skipped if a newer
                // pass or a cancel has been requested. It is only called from the analyzer thread,
                // never from the event thread.
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            if (go || canceled) return;

                            // The listener is detached so that these style edits, which fire
                            // document events, do not start another analysis; finally always
                            // reattaches it.
                            doc.removeDocumentListener(MyDialog.this);
                            try {
                                Element elem = doc.getCharacterElement(start);
                                // A run that matches the range exactly only gets its attributes
                                // set, and only if they are missing. Other non-empty ranges are
                                // replaced with the same text carrying the new attributes, and the
                                // caret is restored because the replace moves it.
                                if (elem.getStartOffset() == start && elem.getEndOffset() == end) {
                                    if (!elem.getAttributes().containsAttributes(sas)) {
                                        doc.setCharacterAttributes(start, end - start, sas, true);
                                    }
                                } else if (end - start > 0) {
                                    String text = doc.getText(start, end - start);
                                    int carPos = pane.getCaretPosition();
                                    doc.replace(start, end - start, text, sas);
                                    pane.setCaretPosition(carPos);
                                }
                            } catch (BadLocationException _ble) {
                                Logger.getLogger(getClass().getName()).log(Level.WARNING, _ble.getMessage(), _ble);
                            } finally {
                                doc.addDocumentListener(MyDialog.this);
                            }
                        }
                    });
                } catch (Exception _e) {
                    // Failures of invokeAndWait, such as an interrupt or an exception thrown in
                    // the Runnable, are logged and that range is left unstyled.
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, _e.getMessage(), _e);
                }
            }

            /**
             * Advances until one character belongs to the string <CODE>toFind</CODE>
             *
             * @param str
             * @param length
             * @param posIni
             * @param toFind
             * @param comments       Jump comments after a ' or "
             * @return Next position
             */
            private int advanceTill(String str, int length, int posIni, String toFind, boolean comments) {
                // Returns the index just past the first character found in toFind, or the length
                // if none is found or cancel is set. With comments set, quoted sections are
                // skipped, so a '>' inside quotes does not end the tag; an unclosed quote runs to
                // the end, giving the length.
                for (int jCnt = posIni; !canceled && jCnt < length; jCnt++) {
                    char ch = str.charAt(jCnt);
                    if (toFind.indexOf(ch) != -1) return jCnt + 1;
                    if (comments) {
                        if (ch == '"') {
                            jCnt = advanceTill(str, length, jCnt + 1, "\"", false) - 1;
                        } else if (ch == '\'') {
                            jCnt = advanceTill(str, length, jCnt + 1, "'", false) - 1;
                        }
                    }
                }
                return length;
            }

            /**
             * Finds in the block of text the attribute values, surrounded by double or single quotes
             *
             * @param text Text
             * @return Couples of attribute value positions's (begin-end)
             */
            private ArrayList findAttrValues(String text) {
                // Returns pairs of positions relative to text: the index of an opening quote, then
                // the index just past its matching quote of the same kind, or the length if it is
                // unclosed. For "href='x'>" the result is 5 and 8.
                ArrayList toReturn = new ArrayList();
                int length = text.length();
                int ini = advanceTill(text, length, 0, "'\"", false);
                while (ini < length) {
                    // ini - 1 is the opening quote, so the value closes only on the same kind of
                    // quote.
                    int end = advanceTill(text, length, ini, "" + text.charAt(ini - 1), false);
                    toReturn.add(new Integer(ini - 1));
                    toReturn.add(new Integer(end));
                    ini = advanceTill(text, length, end, "'\"", false);
                }
                // After the loop, ini is the length; if the last character is a quote, it is also
                // added as a one-character value.
                if ("'\"".indexOf(text.charAt(ini - 1)) != -1) {
                    toReturn.add(new Integer(ini - 1));
                    toReturn.add(new Integer(ini));
                }
                return toReturn;
            }
        }
    }
}
