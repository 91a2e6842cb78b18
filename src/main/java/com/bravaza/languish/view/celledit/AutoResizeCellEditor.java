/*
 * Table cell editor whose text pane sits inside a viewport that is resized to fit the text within
 * the visible part of the table. Every document change on the pane calls computeSize, which
 * stretches the viewport to the visible right edge and caps its height at the visible bottom. The
 * viewport is a focus cycle root that passes focus and key bindings on to the pane. The pane
 * remaps arrow keys and ctrl+enter/ctrl+tab, and the frame's insert-char accelerators are bound to
 * the pane.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.actions.InsertCharAction;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Same as standard cell editor, except the editor is resized to fit its content
 * within the visible area of the table.
 */
public class AutoResizeCellEditor extends PRBDefaultCellEditor {
	
	/**
	 * Replaced on every getTableCellEditorComponent and null before the first edit, hence the
	 * check in computeSize.
	 */
	private MyViewport viewport;
	
	public AutoResizeCellEditor() {
		// The pane is built before this editor exists, so the back-reference is set afterwards.
		super(new MyTextPane());
		((MyTextPane)getComponent()).setEditor(this);
	}
	
	public void setConfigData(PRManFrame frame, TableView view) {
		super.setConfigData(frame, view);
		InsertCharAction[] actions = frame.getInsCharActions();
		// Binds each action's accelerator on the text pane; the bound action sends that action's
		// character string to frame.insertChar for the pane.
		for (int iCnt = 0; iCnt < actions.length; ++iCnt) {
			// Register the insert-char accelerators as key strokes on the text pane
			getComponent().registerKeyboardAction(
				new FakeInsertCharAction(actions[iCnt].getChar()),
				(KeyStroke)actions[iCnt].getValue(Action.ACCELERATOR_KEY),
				JComponent.WHEN_FOCUSED
			);
		}
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		MyTextPane comp = (MyTextPane)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The viewport, not the pane, is returned so the table lays out and sizes the wrapper.
		viewport = new MyViewport(table);
		viewport.setEditor(this);
		viewport.setView(comp);
		return viewport;
	}
	
	public void computeSize() {
		if (viewport != null) {
			viewport.computeSize();
		}
	}
	
	public void cancelCellEditing() {
		super.cancelCellEditing();
		// The viewport can extend beyond the cell, so the whole view is repainted to clear what it
		// covered.
		TableView tview = getFrame().getCurrentView();
		tview.repaint();		
	}
	
	public boolean stopCellEditing() {
		boolean toReturn = super.stopCellEditing();
		TableView tview = getFrame().getCurrentView();
        tview.repaint();
        return toReturn;
	}
	
	private static class MyViewport extends JViewport {
		
		private boolean isComputingSize;
		
		private AutoResizeCellEditor editor;
		
		/**
		 * Focus cycle root that keeps focus on the viewed text pane and
		 * traverses out of the cell back to the table.
		 */
		public MyViewport(final JTable table) {
			// The policy makes the pane the first, last and default component, and makes the table
			// the component before and after, so focus traversal leaves the cell straight to the
			// table.
			setFocusCycleRoot(true);
			super.setFocusTraversalPolicy(
				new FocusTraversalPolicy() {
					
					public Component getLastComponent(Container focusCycleRoot) {
						return getView();
					}
					
					public Component getFirstComponent(Container focusCycleRoot) {
						return getView();
					}
					
					public Component getDefaultComponent(Container focusCycleRoot) {
						return getView();
					}
					
					public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
						return table;
					}
					
					public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
						return table;
					}
				}
			);
			// Enabled so processFocusEvent runs even though no focus listener is registered.
			enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		}
		
		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			// Key bindings reaching the viewport go to the pane's remapped handling.
			return ((MyTextPane)editor.getComponent()).processKeyBinding(ks, e, condition, pressed);
		}
		
		public void setEditor(AutoResizeCellEditor editor) {
			this.editor = editor;
		}
		
		protected void processFocusEvent(FocusEvent e) {
			super.processFocusEvent(e);
			if (e.getID() == FocusEvent.FOCUS_GAINED) {
				// Focus coming back from the pane is passed on rather than returned to the pane;
				// any other focus arrival is forwarded to the pane.
				if (e.getOppositeComponent() == getView()) {
					transferFocus();
				} else {
					getView().requestFocus();
				}
			}
		}
		
		protected void paintBorder(Graphics g) {
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			System.out.println(getHeight());
		}
		
		public void computeSize() {
			// Without being on screen there is no valid location; setBounds handles that case.
			if (!isShowing())
				return;
			Point location = getLocation();
			computeSize(location.x, location.y);
			revalidate();
			repaint();
		}
		
		private void computeSize(int x, int y) {
			try {
				
				// Lets the setBounds override pass these bounds straight through instead of
				// recomputing recursively; finally resets it even on failure.
				isComputingSize = true;
				
				TableView tview = editor.getFrame().getCurrentView();
				Rectangle visibleRect = tview.resTb.getVisibleRect(); // assuming viewport is not inside scrollable pane
				
				Dimension dim = getPreferredSize();
				// Width runs to the right edge of the visible table and is at least 1: visible x 0
				// and width 800 with the cell at x 300 gives 500.
				dim.width = Math.max(1, visibleRect.width - (x - visibleRect.x));
				// Height is the preferred height capped at the remaining visible height: preferred
				// 120, visible y 0 and height 400 with the cell at y 350 gives 50.
				dim.height = Math.min(dim.height, visibleRect.height - (y - visibleRect.y));
				setBounds(x, y, dim.width, dim.height);
				
			} finally {
				
				isComputingSize = false;
			}
		}
		
		public void setBounds(int x, int y, int width, int height) {
			// Bounds set by computeSize itself.
			if (isComputingSize) {
				// editing size
				super.setBounds(x, y, width, height);
				return;
			}
			// Bounds from outside, such as the table placing the editor in its cell, keep only the
			// origin; the size is recomputed.
			computeSize(x, y);
			if (!isShowing()) {
				// ensure correct location
				TableView tview = editor.getFrame().getCurrentView();
				// When not yet showing, the table is revalidated and repainted.
				tview.revalidate();
				tview.repaint();
			}
		}
	}
	
	private static class MyTextPane extends JTextPane implements DocumentListener {
		
		private AutoResizeCellEditor editor;
		
		/**
		 * Compared in processKeyBinding before the default bindings are consulted.
		 */
		private KeyStroke downKs, upKs, enterKs, tabKs;
		
		public MyTextPane() {
			setBackground(TableView.ALTERNATE_EDITOR_BACKGROUND);
			// disable focus traversal keys so that tab keys reach the editor
			setFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
			// With the traversal keys emptied, a plain Tab reaches the input map and is mapped to
			// the "tab-key" action name.
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "tab-key");
			downKs = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false);
			upKs = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false);
			// Plain Enter is not intercepted; only ctrl+enter inserts a newline here.
			enterKs = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK, false);
			tabKs = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK, false);
		}
		
		public void setEditor(AutoResizeCellEditor edit) {
			this.editor = edit;
		}
		
		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			// Down/up move the caret a line; ctrl+enter and ctrl+tab insert a newline and a tab
			if (ks.equals(downKs)) {
				try {
					Rectangle rect = modelToView(getCaretPosition());
					// Aims one and a half line heights below the caret top, which lands inside the
					// next line: caret y 20 and height 16 gives y 44.
					setCaretPosition(viewToModel(new Point(rect.x, rect.y + rect.height + rect.height / 2)));
				} catch (BadLocationException ble) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, "DownKey error", ble);
				}
				// The key is reported as consumed even if locating the caret failed.
				return true;
			} else if (ks.equals(upKs)) {
				try {
					Rectangle rect = modelToView(getCaretPosition());
					// Half a line above the caret top lands in the previous line: y 20 and height
					// 16 gives y 12.
					setCaretPosition(viewToModel(new Point(rect.x, rect.y - rect.height / 2)));
				} catch (BadLocationException ble) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, "UpKey error", ble);
				}
				return true;
			} else if (ks.equals(enterKs)) {
				try {
					getDocument().insertString(getCaretPosition(), "\n", null);
				} catch (BadLocationException ble) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, "EnterKey error", ble);
				}
				return true;
			} else if (ks.equals(tabKs)) {
				try {
					getDocument().insertString(getCaretPosition(), "\t", null);
				} catch (BadLocationException ble) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, "TabKey error", ble);				}
				return true;
			} else {
				return super.processKeyBinding(ks, e, condition, pressed);
			}
		}
		
		public void paint(Graphics g) {
			super.paint(g);
			Rectangle rect = getVisibleRect();
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
		}
		
		public void setDocument(Document doc) {
			// call getDocument in case super class already added documentlistener
			Document oldDoc = getDocument();
			if (oldDoc != null) {
				oldDoc.removeDocumentListener(this);
			}
			// Listening to the new document makes each edit resize the viewport.
			doc.addDocumentListener(this);
			super.setDocument(doc);
		}
		
		public void changedUpdate(DocumentEvent e) {
			editor.computeSize();
		}
		
		public void insertUpdate(DocumentEvent e) {
			editor.computeSize();
		}
		
		public void removeUpdate(DocumentEvent e) {
			editor.computeSize();
		}
	}
	
	private class FakeInsertCharAction extends AbstractAction {
		
		private String chars;
		
		public FakeInsertCharAction(String chars) {
			this.chars = chars;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Routes the accelerator's character string to the frame's insertChar, with the pane
			// as the target.
			getFrame().insertChar(chars, getComponent());
		}
	}
}
