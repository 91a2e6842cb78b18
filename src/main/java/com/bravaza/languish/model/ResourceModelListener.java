package com.bravaza.languish.model;

/**
 * Notified when the resource model data changes
 */
public interface ResourceModelListener {
    public void modelDataChanged();
}
