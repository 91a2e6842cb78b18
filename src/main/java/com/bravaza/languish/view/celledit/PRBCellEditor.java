/*
 * Extends TableCellEditor with a configuration step that takes the frame and table view, plus
 * accessors for the edited cell's locale, model row and key.
 */
package com.bravaza.languish.view.celledit;

import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.TableView;

import java.util.Locale;

import javax.swing.table.TableCellEditor;

/**
 * Indicates the interface that custom cell editors must implement
 */
public interface PRBCellEditor extends TableCellEditor {
    public void setConfigData(PRManFrame frame, TableView view);
    public Locale getEditingColumnLocale();
    public int getEditingModelRow();
    public String getEditingColumnKey();
}
