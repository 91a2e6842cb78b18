/*
 * Runs a Swing action's work either inline or on a background thread, as isThreaded chooses. In
 * threaded mode, an optional FunctionHolder is marked blocked while the work runs, and a trigger
 * that arrives while it is blocked is dropped. After go finishes on the background thread, the
 * event thread unblocks the holder, gives focus back to the earlier owner and runs the Runnable
 * that go returned. Any Throwable from go goes to unhandledException.
 */
package com.bravaza.languish.gui.function;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

public abstract class Function extends AbstractAction{

	private FunctionHolder theFunctionHolder;

	public Function(String aName) {
		super(aName);
	}

	public Function(String aName, FunctionHolder aWindow) {
		super(aName);
		theFunctionHolder = aWindow;
	}

	public Function(String aName, Icon anIcon) {
		super(aName, anIcon);
	}

	public Function(String aName, Icon anIcon, FunctionHolder aWindow) {
		super(aName, anIcon);
		theFunctionHolder = aWindow;
	}

	public FunctionHolder getFunctionHolder(){
		return theFunctionHolder;
	}

	public void setFunctionHolder(FunctionHolder functionHolder){
		theFunctionHolder = functionHolder;
	}

	public void actionPerformed(ActionEvent anEvent){
		if(!isEnabled()){
			return;
		}
		if(isThreaded()){
			Component tmpFocus = null;
			if(theFunctionHolder != null){
				tmpFocus = theFunctionHolder.getFocusOwner();
				// The check and the set happen under the holder's lock, so two triggers at the
				// same moment cannot both start a thread.
				synchronized(theFunctionHolder){
					if(!theFunctionHolder.isBlocked()){
						theFunctionHolder.setBlocked(true);
					}else{
						return;
					}
				}
			}
			new ActionThread(tmpFocus).start();
		}else{
			try{
				Runnable toRun = go();
				if(toRun != null){
					toRun.run();
				}
			}catch(Throwable _T){
				unhandledException(_T);
			}
		}	
	}
	/**
	 * Does the work; a non-null result runs afterwards on the event thread in threaded mode, or
	 * right after go otherwise.
	 */
	protected abstract Runnable go() throws Throwable;

	/**
	* By default, prints the stack trace.
	*/
	protected void unhandledException(Throwable aT){
		aT.printStackTrace();
	}

	protected boolean isThreaded(){
		return true;
	}

	private class ActionThread extends Thread{

		private Component theFocus;

		public ActionThread(Component aFocus){
			theFocus = aFocus;
		}

		public void run(){
			Runnable tmpToRun = null;
			try{	
				tmpToRun = go();
			}catch(final Throwable _T){
				unhandledException(_T);
				return;
			}finally{
				final Runnable toRun = tmpToRun;
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						if(theFunctionHolder != null){
							theFunctionHolder.setBlocked(false);
						}
						if(theFocus != null){
							theFocus.requestFocus();
							// If the old focus owner was disabled in the meantime, focus moves on
							// to the next component.
							if(!theFocus.isEnabled()){
								theFocus.transferFocus();
							}
						}
						if(toRun != null){
							toRun.run();
						}
					}
				});
			}
		}
	}
}
