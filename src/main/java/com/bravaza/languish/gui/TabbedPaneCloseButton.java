/*
 * Overlays a close button and a drop-down button on the tabs of one registered JTabbedPane by
 * adding them to the enclosing JLayeredPane, above the pane's own content. One pair stays on the
 * selected tab, and a second "float" pair follows the mouse over unselected tabs. The float pair
 * is hidden 250 ms after the mouse moves off an unselected tab, using a short-lived timer thread.
 * Listeners attached in register keep both pairs placed as the pane is resized, moved, shown,
 * hidden or changes selection. Subclasses override closeRequested and menuRequested to react to
 * clicks.
 */
package com.bravaza.languish.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPaneCloseButton extends MouseAdapter implements MouseMotionListener, ActionListener, ChangeListener, PropertyChangeListener
{
    /**
     * button and button2 sit on the selected tab; floatButton and floatButton2 sit on the hovered
     * unselected tab.
     */
    private CloseButton button;
    private DropDownButton button2;
    private CloseButton floatButton;
    private DropDownButton floatButton2;
    private JTabbedPane tabPane;
    /**
     * Index of the tab the float pair currently covers, or -1 when it covers none; the float click
     * handlers pass it on as the target tab.
     */
    private int floatIdx = -1;
    private MyComponentListener compListener;
    /**
     * Pending hide timer, or null when none is waiting.
     */
    private HideLaterThread thread;

    public TabbedPaneCloseButton() {
        button = new CloseButton() { } ;
        button.addActionListener(this);
        button.setMargin(new Insets(1, 1, 1,1));
        
        button2 = new DropDownButton();
        button2.addActionListener(this);
        button2.setMargin(new Insets(1, 1, 1,1));
        
        floatButton = new CloseButton();
        floatButton.addActionListener(this);
        floatButton.setMargin(new Insets(1, 1, 1,1));
        // Only the float pair gets mouse callbacks, so moving from a tab onto its float button
        // cancels the hide timer, and leaving the button restarts it.
        floatButton.addMouseListener(this);
        
        floatButton2 = new DropDownButton();
        floatButton2.addActionListener(this);
        floatButton2.setMargin(new Insets(1, 1, 1,1));
        floatButton2.addMouseListener(this);
        
        compListener = new MyComponentListener();
        
        // Selected-pair colours are derived from the button's own background, with light gray when
        // it has none.
        Color bg = button.getBackground();
        if (bg == null)
            bg = Color.LIGHT_GRAY;
        button.setColors(Color.WHITE, Color.LIGHT_GRAY, bg, bg.darker(), bg, bg.brighter());
        button.setForeground(Color.BLACK);
        button.setRolloverColor(Color.ORANGE);
        button.setRolloverEnabled(true);
        button2.setColors(bg.darker(), bg.darker().darker(), bg.darker(), Color.WHITE);
        button2.setRolloverColor(Color.ORANGE);
        button2.setRolloverEnabled(true);
        
        // Float-pair colours follow the look and feel's tab-area background so they blend with
        // unselected tabs.
        bg = UIManager.getColor("TabbedPane.tabAreaBackground");
        if (bg == null)
            bg = Color.LIGHT_GRAY;
        floatButton.setColors(Color.WHITE, Color.LIGHT_GRAY, bg, bg.darker().darker(), bg, bg.brighter());
        floatButton.setForeground(Color.BLACK);
        floatButton.setRolloverColor(Color.ORANGE);
        floatButton.setRolloverEnabled(true);
        floatButton2.setColors(Color.BLACK, bg.darker(), Color.BLACK, Color.LIGHT_GRAY);
        floatButton2.setRolloverColor(Color.ORANGE);
        floatButton2.setRolloverEnabled(true);
        
    }
    
    public JTabbedPane getRegisteredPane() {
        return tabPane;
    }
    
    public void actionPerformed(ActionEvent e) {
        // After closing, the pair moves to whichever tab is now selected; the count check avoids
        // asking for bounds of an empty pane, and the null check covers an override that
        // unregisters.
        if (e.getSource() == button) {
            int idx = tabPane.getSelectedIndex();
            closeRequested(tabPane, idx);
            if (tabPane != null && tabPane.getTabCount() > 0)
                placeButton(button, button2, tabPane.getSelectedIndex());
        } else if (e.getSource() == floatButton) {
            // The float pair is taken away before the close, because the tab under it disappears
            // or shifts.
            removeButton(floatButton, floatButton2, tabPane);
            closeRequested(tabPane, floatIdx);
        } else if (e.getSource() == button2) {
            int idx = tabPane.getSelectedIndex();
            menuRequested(tabPane, idx);
            // The pair is placed again at the same index once the menu handler has run.
            placeButton(button, button2, idx);
        } else if (e.getSource() == floatButton2) {
            removeButton(floatButton, floatButton2, tabPane);
            menuRequested(tabPane, floatIdx);
        }
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        // Fired when a tab's title changes; the work is deferred so the tab bounds it reads
        // reflect the new title width.
        if ("indexForTitle".equals(evt.getPropertyName())) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    placeButton(button, button2, tabPane.getSelectedIndex());
                    removeButton(floatButton, floatButton2, tabPane);
                    floatIdx = -1;
                }
            });
        }
    }
    
    /**
     * Does nothing by default; subclasses supply the menu for tab idx.
     */
    protected void menuRequested(JTabbedPane pane, int idx) {
        
    }
    
    /**
     * Default action removes the tab outright; overrides may decide otherwise.
     */
    protected void closeRequested(JTabbedPane pane, int idx) {
        pane.removeTabAt(idx);
    }
    
    /**
     * Only one pane at a time; a second call throws until unregister. The selected pair is added
     * now only if the pane is visible, otherwise the component listener adds it once it shows.
     */
    public void register(JTabbedPane pane) {
        if (tabPane != null)
            throw new RuntimeException("Only one registered JTabbedPane at a time allowed");
        tabPane = pane;
        pane.addMouseMotionListener(this);
        pane.addMouseListener(this);
        pane.addChangeListener(this);
        pane.addComponentListener(compListener);
        pane.addHierarchyBoundsListener(compListener);
        pane.addHierarchyListener(compListener);
        pane.addPropertyChangeListener(this);
        if (pane.isShowing())
            addButton(button, button2, pane.getSelectedIndex(), pane);
    }
    
    /**
     * Requires a registered pane; detaches every listener added in register and takes the selected
     * pair off the layered pane.
     */
    public void unregister() {
        tabPane.removeMouseMotionListener(this);
        tabPane.removeMouseListener(this);
        tabPane.removeChangeListener(this);
        tabPane.removeComponentListener(compListener);
        tabPane.removeHierarchyBoundsListener(compListener);
        tabPane.removeHierarchyListener(compListener);
        tabPane.removePropertyChangeListener(this);
        removeButton(button, button2, tabPane);
        tabPane = null;
    }
    
    
    
    
    public void mouseEntered(MouseEvent e) {
        stopRemoveThread();
    }
    
    public void mouseExited(MouseEvent e) {
        startRemoveThread();
    }
    
    public void mouseDragged(MouseEvent e) {
        
    }
    
    /**
     * Finds the first tab whose bounds hold the pointer. For example, with tab 0 selected and the
     * mouse over tab 2, the float pair is shown on tab 2 and floatIdx becomes 2.
     */
    public void mouseMoved(MouseEvent e) {
        int idx = -1;
        for (int iCnt = 0; idx == -1 && iCnt < tabPane.getTabCount(); iCnt ++) {
            if (tabPane.getBoundsAt(iCnt).contains(e.getPoint()))
                idx = iCnt;
        }
        if (idx == -1 || idx == tabPane.getSelectedIndex()) {
            // Mouse is not over an unselected tab, so hide the floating
            // buttons after a short delay
            floatIdx = -1;
            startRemoveThread();
        } else {
            stopRemoveThread();
            if (!floatButton.isShowing())
                addButton(floatButton, floatButton2, idx, tabPane);
            else
                placeButton(floatButton, floatButton2, idx);
            floatIdx = idx;
        }
    }
    
    /**
     * Any earlier timer is cancelled first, so at most one hide is pending.
     */
    private void startRemoveThread() {
        stopRemoveThread();
        thread = new HideLaterThread();
        thread.start();
    }
    
    private void stopRemoveThread() {
        if (thread != null) {
            thread.cancel();
            thread = null;
        }
    }
    
    /**
     * Rollover is cleared so a button last left highlighted does not reappear lit. The layer is
     * midway between DEFAULT_LAYER (0) and PALETTE_LAYER (100), i.e. 50, and position 0 puts each
     * button in front within that layer.
     */
    private void addButton(JButton bt, JButton bt2, int idx, Component pane) {
        JLayeredPane lp = getLayeredPane(pane);
        if (lp != null) {
            bt.getModel().setRollover(false);
            lp.add(bt);
            lp.setLayer(bt, (JLayeredPane.DEFAULT_LAYER.intValue() + JLayeredPane.PALETTE_LAYER.intValue())/2, 0);
            bt2.getModel().setRollover(false);
            lp.add(bt2);
            lp.setLayer(bt2, (JLayeredPane.DEFAULT_LAYER.intValue() + JLayeredPane.PALETTE_LAYER.intValue())/2, 0);
            placeButton(bt, bt2, idx);
        }
    }
    
    /**
     * Converts the tab's corner into layered-pane coordinates. The close button goes 2 px from the
     * top right and the drop-down 4 px from the right and 1 px from the bottom. A tab at (10,5)
     * sized 80x20 with a 12x12 close button gives bounds (76,7,12,12).
     */
    private void placeButton(JButton bt, JButton bt2, int idx) {
        JLayeredPane lp = getLayeredPane(tabPane);
        if (lp != null) {
            Rectangle rect = tabPane.getBoundsAt(idx);
            Point p = SwingUtilities.convertPoint(tabPane, rect.x, rect.y, lp);
            Dimension dim = bt.getPreferredSize();
            Dimension dim2 = bt2.getPreferredSize();
            bt.setBounds(p.x + rect.width - dim.width - 2, p.y + 2, dim.width, dim.height);
            bt2.setBounds(p.x + rect.width - dim2.width - 4, p.y + rect.height - dim2.height - 1, dim2.width, dim2.height);
        }
    }
    
    /**
     * Revalidate and repaint clear the area the buttons covered.
     */
    private void removeButton(JButton bt, JButton bt2, Component pane) {
        JLayeredPane lp = getLayeredPane(pane);
        if (lp != null) {
            lp.remove(bt);
            lp.remove(bt2);
            lp.revalidate();
            lp.repaint();
        }
    }
    
    
    /**
     * Any selection change hides the float pair. The index is read now, but placement is posted to
     * the event queue so it runs after the pane has handled the change. redo also calls this with
     * a null event just to re-place the buttons.
     */
    public void stateChanged(ChangeEvent e) {
        removeButton(floatButton, floatButton2, tabPane);
        floatIdx = -1;
        final JTabbedPane pane = tabPane;
        if (pane != null) {
            final int selectedTab =  pane.getSelectedIndex();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    placeButton(button, button2, selectedTab);
                }
            });
        }
    }
    
    /**
     * Keeps the selected pair present and positioned as the pane or its ancestors change size,
     * position or visibility.
     */
    private class MyComponentListener extends ComponentAdapter implements HierarchyBoundsListener, HierarchyListener {
        
        /**
         * The event's component serves as the start point for finding the layered pane.
         */
        public void componentShown(ComponentEvent e) {
            addButton(button, button2, tabPane.getSelectedIndex(), e.getComponent());
        }
        
        public void componentHidden(ComponentEvent e) {
             removeButton(button, button2, e.getComponent());
        }
        
        public void componentMoved(ComponentEvent e) {
            redo(e);
        }
        
        public void componentResized(ComponentEvent e) {
            redo(e);
        }
        
        public void ancestorMoved(HierarchyEvent e) {
            redo(e);
        }
        
        public void ancestorResized(HierarchyEvent e) {
            redo(e);
        }
        
        /**
         * Hierarchy events arriving off the event dispatch thread are ignored, since redo changes
         * Swing components.
         */
        public void hierarchyChanged(HierarchyEvent e) {
            if (SwingUtilities.isEventDispatchThread())
                redo(e);
        }
        
        /**
         * Adds the selected pair when the pane shows but the pair doesn't, removes it in the
         * reverse case, and otherwise only re-places it.
         */
        private void redo(EventObject e) {
            if (tabPane != null && tabPane.isShowing() && !button.isShowing()) {
                addButton(button, button2, tabPane.getSelectedIndex(), (Component)e.getSource());
            } else if ((tabPane == null || !tabPane.isShowing()) && button.isShowing()) {
                // Tab pane is no longer showing, so take the buttons away
                removeButton(button, button2, (Component)e.getSource());
            } else {
                stateChanged(null);
            }
        }
        
    }
    
    /**
     * Waits 250 ms, then removes the float pair on the event thread unless cancelled. An interrupt
     * from cancel also marks it cancelled.
     */
    private class HideLaterThread extends Thread {
        private boolean canceled;
        
        public void cancel() {
            canceled = true;
            interrupt();
        }
        
        public void run() {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {
                canceled = true;
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!canceled)
                        removeButton(floatButton, floatButton2, tabPane);
                    // The field is cleared only if no newer timer has replaced this one, so a
                    // newer pending hide keeps its handle.
                    if (thread == HideLaterThread.this)
                        thread = null;
                }
            });
        }
    }
    
    // Retrieve the JLayeredPane enclosing the component
    static Class layeredPaneClass;
    /**
     * The class object is looked up by name once and cached. getAncestorOfClass returns null when
     * the component has no JLayeredPane ancestor, and then adding, placing and removing do
     * nothing.
     */
    private JLayeredPane getLayeredPane(Component comp) {
        return (JLayeredPane)SwingUtilities.getAncestorOfClass(layeredPaneClass == null ? (layeredPaneClass = classForName("javax.swing.JLayeredPane")) : layeredPaneClass, comp);
        
    }
    
    /**
     * A missing class is rethrown as NoClassDefFoundError, carrying the lookup failure as its
     * cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
        
    }
}
