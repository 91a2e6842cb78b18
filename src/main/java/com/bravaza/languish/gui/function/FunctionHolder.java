/*
 * Lets a Function read the focus owner and block its window.
 */
package com.bravaza.languish.gui.function;

import java.awt.Component;

public interface FunctionHolder{

	public Component getFocusOwner();
	public boolean isBlocked();
	public void setBlocked(boolean isBlocked);
}
