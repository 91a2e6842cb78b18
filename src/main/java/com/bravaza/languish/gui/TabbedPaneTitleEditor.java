package com.bravaza.languish.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Provide editing of the Strings used in JTabbedPane tabs
 *
 * Usage is via use of the {@linkplain #register(javax.swing.JTabbedPane)} method.
 */
public class TabbedPaneTitleEditor extends MouseAdapter
{
    // Component used to edit the title of the tab
    private JTextField editor     = new JTextField();

    // JTabbedPane currently being edited
    private JTabbedPane tabPane;

    // Tab whose title is currently being edited
    private int editingTab;

    // Amount of extra spacing to leave on the right hand side of editor
    private int rightMargin;

    /**
     * Construct TabbedPaneTitleEditor
     */
    public TabbedPaneTitleEditor() {

        editor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Add new title String to the tab
                hideEditor();
                titleChanged(tabPane, editingTab, editor.getText());
            }
        });

        editor.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent e) {
                hideEditor();
            }
        });

        editor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    hideEditor();
                    // Prevent escape propagating to parent
                    e.consume();
                }
            }
        });
    }

    /**
     * Set the amount of extra spacing to leave on the right hand side of editor
     */
    public void setRightMargin(int margin)
    {
        rightMargin = margin;
    }

    /**
     * The editor has been finished so update the title
     */
    protected void titleChanged(JTabbedPane pane, int idx, String title) {
        pane.setTitleAt(idx, title);
    }


    private void hideEditor() {
        Container parent = editor.getParent();
        if (parent != null) {
            parent.remove(editor);
            parent.repaint();
        }
    }

    /**
     * Allow editing of the specified JTabbedPane title
     */
    public void register(JTabbedPane pane) {
        pane.addMouseListener(this);
    }

    public void unregister(JTabbedPane pane) {
        pane.removeMouseListener(this);
    }

    static Class layeredPaneClass;
    private JLayeredPane getLayeredPane(Component comp) {
        return (JLayeredPane)SwingUtilities.getAncestorOfClass(layeredPaneClass == null ? (layeredPaneClass = classForName("javax.swing.JLayeredPane")) : layeredPaneClass, comp);
    }

    /**
     * Edit the title for the tab indicated by the index
     */
    public void editTitleAt(JTabbedPane pane, int idx) {
        final int MARGIN_LEFT   = 8;
        final int MARGIN_RIGHT  = 3+rightMargin;
        final int MARGIN_TOP    = 2;
        final int MARGIN_BOTTOM = 0;
        if (pane.getTabCount() <= idx)
            return;
        editingTab = idx;
        tabPane = pane;

        JLayeredPane lp = getLayeredPane(pane);
        if (lp == null) {
            return;
        }
        lp.add(editor);
        lp.setLayer(editor, (JLayeredPane.DEFAULT_LAYER.intValue() + JLayeredPane.PALETTE_LAYER.intValue())/2, 0);
        Rectangle bounds = pane.getBoundsAt(idx);
        editor.setText(tabPane.getTitleAt(idx));
        editor.setFont(pane.getFont());
        editor.setSize(new Dimension(bounds.width - MARGIN_LEFT - MARGIN_RIGHT, editor.getPreferredSize().height - MARGIN_TOP - MARGIN_BOTTOM));
        editor.setLocation(SwingUtilities.convertPoint(pane, bounds.x + MARGIN_LEFT , bounds.y + MARGIN_TOP, lp));
        editor.setVisible(true);
        editor.requestFocus();

    }
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            JTabbedPane pane = (JTabbedPane)e.getSource();
            int idx = pane.indexAtLocation(e.getX(), e.getY());
            if (idx != -1)
                editTitleAt(pane, idx);
        }
    }

    /**
     * Throws NoClassDefFoundError instead
     * of ClassNotFoundException if the
     * specified class cannot be found.
     * @throws NoClassDefFoundError if the
     *		   specified class cannot be found.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);

	} catch(ClassNotFoundException ex) {
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
	}

    }

}
