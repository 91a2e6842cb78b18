/*
 * Builds a modal dialog, owned by the given frame, that compares the current version with the
 * available one. It shows a centred announcement, two caption and value rows, an HTML pane with a
 * web link, the available version's notes in a scrollable HTML pane, and a bottom bar with a link
 * preview label and a Close button. The constructor builds everything through initComponent, and
 * showLater then queues the display. One hyperlink listener serves both HTML panes: it opens
 * activated links in a browser, shows a hovered URL in the bottom label and clears it on exit.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.util.LaunchBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This form displays comparison view between current and available version.
 */
public class VersionComparisonForm extends JDialog {

    /**
     * HTML pane holding the resource text under key visitWeb; kept as a field so initComponent can
     * attach the hyperlink listener after building the layout.
     */
    private JEditorPane webEp;
    /**
     * Bottom-left label that previews the URL under the mouse; createButtonPn creates it before
     * initComponent registers the listener that writes to it.
     */
    private JLabel hyperlinkLb;
    /**
     * HTML pane that renders the available version's notes inside the scroll pane.
     */
    private JEditorPane contentEp;

    public VersionComparisonForm(JFrame frame) {
        // getText is static so it can supply the title inside the super call, before the instance
        // exists; true makes the dialog modal.
        super(frame, getText("title"), true);
        initComponent();
    }

    /**
     * Method must be called for the object to become visible.
     */
    public void showLater() {
        // Because the dialog is modal, setVisible(true) blocks until it closes; queuing it on the
        // event dispatching thread lets the caller return at once.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                setVisible(true);
            }
        });
    }

    private static String getText(String key) {
        // Prefixes every key with form.versionComp., so getText("title") reads
        // form.versionComp.title.
        return Languish.getResourceData().getText("form.versionComp." + key);
    }

    private void initComponent() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel messLb = new JLabel(getText("announce"));
        messLb.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel currentLb = new JLabel(getText("current"));
        JLabel availableLb = new JLabel(getText("available"));
        // Each version object builds its own text from a resource pattern, curVer for the current
        // version and availVer for the available one.
        JLabel curVerLb = new JLabel(
                Languish.getVersionManager().getCurrentVersion().format(getText("curVer")));
        JLabel availVerLb = new JLabel(
                Languish.getVersionManager().getAvailableVersion().format(getText("availVer")));
        webEp = new JEditorPane();
        webEp.setFocusable(false);
        webEp.setOpaque(false);
        webEp.setBackground(getBackground().brighter());
        webEp.setContentType("text/html");
        webEp.setEditable(false);
        webEp.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));
        webEp.setText(getText("visitWeb"));
        webEp.setCaretPosition(0);
        JPanel versionPn = new JPanel(new GridBagLayout());
        // Row counter for the grid: row 0 holds the announcement across both columns, rows 1 and 2
        // pair a caption in column 0 with its version text in column 1, and row 3 holds the web
        // pane across both columns.
        int y = 0;
        versionPn.add(messLb, new GridBagConstraints(0, y++, 2, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 17, 0), 0, 0));
        versionPn.add(currentLb, new GridBagConstraints(0, y, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 6, 6), 0, 0));
        // Weight x of 1 gives all extra width to the value column, so the captions keep their
        // natural width.
        versionPn.add(curVerLb, new GridBagConstraints(1, y++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 6, 0), 0, 0));
        versionPn.add(availableLb, new GridBagConstraints(0, y, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 6, 6), 0, 0));
        versionPn.add(availVerLb, new GridBagConstraints(1, y++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 6, 0), 0, 0));
        versionPn.add(webEp, new GridBagConstraints(0, y, 2, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 6, 0), 0, 0));
        versionPn.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));
        contentEp = new JEditorPane();
        contentEp.setFocusable(false);
        contentEp.setOpaque(false);
        contentEp.setContentType("text/html");
        contentEp.setEditable(false);
        contentEp.setText(Languish.getVersionManager().getAvailableVersion().getNotes());
        // Caret at offset 0 keeps the scroll pane opening at the top of the notes.
        contentEp.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(contentEp);
        scroll.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 12, 12, 11),
                BorderFactory.createLoweredBevelBorder()));
        // Caps the preferred size at 500 by 200 pixels so long notes don't grow the dialog; notes
        // preferring 800 by 1000 get a 500 by 200 viewport with scroll bars, while smaller notes
        // keep their own size.
        Dimension dim = scroll.getPreferredSize();
        dim.width = Math.min(dim.width, 500);
        dim.height = Math.min(dim.height, 200);
        scroll.setPreferredSize(dim);
        getContentPane().add(versionPn, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(createButtonPn(), BorderLayout.SOUTH);
        // Escape closes the dialog from any focused component in the window.
        getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Registered last, after createButtonPn has set hyperlinkLb, which ENTERED and EXITED
        // events write to.
        MyHyperlinkListener hl = new MyHyperlinkListener();
        webEp.addHyperlinkListener(hl);
        contentEp.addHyperlinkListener(hl);
    }

    private Component createButtonPn() {
        Box toReturn = Box.createHorizontalBox();
        hyperlinkLb = new JLabel();
        toReturn.add(hyperlinkLb);
        toReturn.add(Box.createHorizontalGlue());
        JButton bt = new JButton(Languish.getResourceData().getText("form.close"));
        bt.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        toReturn.add(bt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(5, 12, 11, 11));
        // Making Close the default button lets Enter dispose of the dialog too.
        getRootPane().setDefaultButton(bt);
        return toReturn;
    }

    private final class MyHyperlinkListener implements HyperlinkListener {

        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    LaunchBrowser.openURL(e.getURL().toString());
                } catch (IOException ex) {
                    // the link simply stays unopened
                }
            } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                hyperlinkLb.setText(e.getURL().toString());
            } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                // Clearing on EXITED keeps a stale URL from staying in the bar after the mouse
                // leaves the link.
                hyperlinkLb.setText("");
            }
        }
    }
}
