/*
 * Cell editor that edits through an AccelTextField with a one-pixel black border. Its
 * PRBCellEditor methods carry no context: configuration is ignored, locale and column key are null
 * and the model row is -1.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;
import com.bravaza.languish.view.comps.AccelTextField;

import java.awt.Color;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;

public class AcceleratorCellEditor extends DefaultCellEditor implements PRBCellEditor {

	public AcceleratorCellEditor() {
		super(new AccelTextField());
		((AccelTextField)getComponent()).setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
	}
	
	public void setConfigData(PRManFrame frame, TableView view) {
		
	}
	
	public Locale getEditingColumnLocale() {
		return null;
	}
	
	public int getEditingModelRow() {
		return -1;
	}
	
	public String getEditingColumnKey() {
		return null;
	}

}
