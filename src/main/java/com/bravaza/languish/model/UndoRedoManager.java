package com.bravaza.languish.model;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Manager for Undo/Redo operation.
 * This class centralized the undo/redo operations.
 * Commands can be placed in the manager, to be undone or redone from the gui,
 * keeping all the gui actions alligned.
 */
public class UndoRedoManager {
	/**
	 * The list of code event that can be undone.
	 */
	private LinkedList undos = new LinkedList();
	/**
	 * The list of code event that can be redone.
	 */
	private LinkedList redos = new LinkedList();

	private ArrayList listeners = new ArrayList();

	/**
	 * Handler objects for undo operations.
	 */
	private boolean undoing;
	private boolean redoing;
	private ComposedCommand compCom;

	/**
	 * Number of object that can be undoed.
	 */
	public int getUndoSize() {
		return undos.size();
	}

	/**
	 * Number of object that can be redoed.
	 */
	public int getRedoSize() {
		return redos.size();
	}

	/**
	 * Add a command to the undo list.
	 */
	public void addCommand(Command com1) {
		if ((!undoing) && (!redoing)) {
			undos.add(com1);
			redos.clear();
			fireValueChanged();
		} else {
			compCom.addCommand(0, com1);
		}
	}

	/**
	 * Clean the undo and redo lists.
	 */
	public void removeAll() {
		undos.clear();
		redos.clear();
		fireValueChanged();
	}

	/**
	 * Rool back of one step the command list.
	 * The operation can be roll forward only if no add operation have been done
	 * in the meanwhile.
	 */
	public void undo() {
		if (undos.size() > 0) {
			undoing = true;
			compCom = new ComposedCommand();
			try {
				((Command) undos.removeLast()).go();
			} finally {
				undoing = false;
				if (compCom != null && compCom.getCommandCount() > 0) {
					if (compCom.getCommandCount() == 1) {
						redos.add(compCom.getCommands().get(0));
					} else {
						redos.add(compCom);
					}
				}
				fireValueChanged();
			}
		}
	}

	/***************************************************************************
	 * Rool forward of one step the command list.
	 * The operation can be roll forward only if no add operation have been done
	 * in the meanwhile.
	 **************************************************************************/
	public void redo() {
		if (redos.size() > 0) {
			redoing = true;
			compCom = new ComposedCommand();
			try {
				((Command) redos.removeLast()).go();
			} finally {
				redoing = false;
				if (compCom != null && compCom.getCommandCount() > 0) {
					if (compCom.getCommandCount() == 1) {
						undos.add(compCom.getCommands().get(0));
					} else {
						undos.add(compCom);
					}
				}
				fireValueChanged();
			}
		}
	}

	/**
	 * Register a new listener.
	 */
	public void addUndoRedoListener(UndoRedoListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove the listener from the list.
	 */
	public void removeUndoRedoListener(UndoRedoListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notify all the listeners that the undo/redo state has changed.
	 */
	protected void fireValueChanged() {
		Object[] list = listeners.toArray();
		for (int iCnt = 0; iCnt < list.length; iCnt++) {
			((UndoRedoListener) list[iCnt]).valueChanged();
		}
	}
}
