/*
 * Provides a JFrame that a Function can block while its work runs. Blocking shows a transparent
 * panel above the other layers, which shows a wait cursor and swallows mouse and key events. It
 * also swaps in a focus traversal policy that accepts only that panel, and unblocking restores the
 * saved policy. Window events, closing included, are ignored while blocked.
 */
package com.bravaza.languish.gui.function;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
* Base class for Frames that use Function objects to operate.
*/
public class FunctionHolderFrame extends JFrame implements FunctionHolder{

	private boolean isBlocked = false;
	private BlockPanel theBlockPanel;
	private FocusTraversalPolicy theFTP;
	private BlockFocusTraversalPolicy theBlockFTP;

	public FunctionHolderFrame(){
		super();
		initComponent();
	}
	public FunctionHolderFrame(GraphicsConfiguration gc){
		super(gc);
		initComponent();
	}
	public FunctionHolderFrame(String title) throws HeadlessException{
		super(title);
		initComponent();
	}
	public FunctionHolderFrame(String title, GraphicsConfiguration gc){
		super(title, gc);
		initComponent();
	}

	public boolean isBlocked(){
		return isBlocked;
	}

	public void setBlocked(boolean aValue){
		// Returning on an unchanged value keeps a second setBlocked(true) from saving the block
		// policy over the original one.
		if(aValue == isBlocked){
			return;
		}
		isBlocked = aValue;
		theBlockPanel.setVisible(aValue);
		if(aValue){
			theBlockPanel.requestFocus();
			// The current policy is saved so that unblocking can put it back.
			theFTP = getFocusTraversalPolicy();
			setFocusTraversalPolicy(theBlockFTP);
		}else{
			setFocusTraversalPolicy(theFTP);
		}
	}

	/**
	* Overrides superclass.
	* Same as superclass except no events are transmitted when the window
	* is blocked.
	*/
	protected void processWindowEvent(WindowEvent anEvent){
		if(!isBlocked()){
			super.processWindowEvent(anEvent);
			// windowClosingEvent runs only after the superclass has handled the event.
			switch(anEvent.getID()){
				case WindowEvent.WINDOW_CLOSING:
					windowClosingEvent();
					break;
			}
		}
	}

	/**
	* Called right after WINDOW_CLOSING events are fired.
	* Does nothing by default.
	*/
	protected void windowClosingEvent(){}

	private void initComponent(){
		theBlockPanel = new BlockPanel();
		theBlockPanel.setVisible(false);
		// One above DRAG_LAYER puts the panel over everything else in the layered pane, dragged
		// items included.
		getLayeredPane().add(theBlockPanel, new Integer(JLayeredPane.DRAG_LAYER.intValue()+1));
		theBlockFTP = new BlockFocusTraversalPolicy();
	}

	private class BlockFocusTraversalPolicy extends DefaultFocusTraversalPolicy{

		protected boolean accept(Component aComp){
			return aComp == theBlockPanel;
		}
	}

	private static class BlockPanel extends JPanel{

		/**
		 * The panel is sized by hand because the layered pane does not lay it out; a larger window
		 * would be only partly covered.
		 */
		public static final int SIZE = 10000;

		public BlockPanel(){
			super();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setSize(SIZE, SIZE);
			setOpaque(false);
			// Enabling these events lets the panel receive them with no listeners, so the
			// overrides below consume them before anything beneath does.
			enableEvents(
				AWTEvent.MOUSE_EVENT_MASK|
				AWTEvent.MOUSE_MOTION_EVENT_MASK|
				AWTEvent.KEY_EVENT_MASK
			);
		}

		protected void processMouseEvent(MouseEvent anEvent){
			anEvent.consume();
		}

		protected void processMouseMotionEvent(MouseEvent anEvent){
			anEvent.consume();
		}

		protected void processKeyEvent(KeyEvent anEvent){
			anEvent.consume();
		}
	}
}
