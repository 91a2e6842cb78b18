/*
 * Implements ClipboardOwner with an empty lostOwnership, so losing clipboard ownership triggers no
 * action.
 */
package com.bravaza.languish.model;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public final class NullClipboardOwner implements ClipboardOwner {

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
