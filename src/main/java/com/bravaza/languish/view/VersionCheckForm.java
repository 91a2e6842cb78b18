/*
 * Shows a modal about dialog whose HTML body comes from the resource key form.about.content in a
 * read-only, transparent editor pane. Hovering a link shows its URL in the label at the bottom
 * left, leaving the link clears it, and clicking it opens the URL through LaunchBrowser. The close
 * button, Enter as the default button, Escape and the window close all dispose the dialog.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.util.LaunchBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Gibt Informationen zur Version heraus.
 */
public class VersionCheckForm extends JDialog {
    /** Label, um einen Hyperlink anzuzeigen. */
    private JLabel hyperlinkLb;

    /**
     * Creates a new <code>VersionCheckForm</code> instance.
     *
     * @param frame Hauptfrmular.
     */
    public VersionCheckForm(PRManFrame frame) {
        super(frame, Languish.getResourceData().getText("form.about.title"), true);

        initComponent();
    }

    /**
     * Initialisiert den Dialog.
     */
    private void initComponent() {
        // Nothing runs in the background here, so closing the window may dispose it at once.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        String content  = Languish.getResourceData().getText("form.about.content");
        JEditorPane cLb = new JEditorPane();
        // The pane stays out of keyboard focus and only displays the content.
        cLb.setFocusable(false);
        // Not opaque, so the dialog background shows through the text.
        cLb.setOpaque(false);
        cLb.setContentType("text/html");
        cLb.setEditable(false);
        // A JEditorPane delivers hyperlink events only while it is not editable, which
        // setEditable(false) ensures.
        cLb.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // If opening fails, the exception is ignored and the dialog stays open.
                        LaunchBrowser.openURL(e.getURL().toString());
                    } catch (IOException _e) {
                        // nothing happen
                    }
                } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                    // hyperlinkLb is created later in createButtonPn, but link events only come
                    // after the dialog is shown, when the label exists.
                    hyperlinkLb.setText(e.getURL().toString());
                } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                    hyperlinkLb.setText("");
                }
            }
        });

        cLb.setText(content);
        cLb.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 11));
        // Moves the caret to the start of the document.
        cLb.setCaretPosition(0);

        getContentPane().add(cLb, BorderLayout.CENTER);
        getContentPane().add(createButtonPn(), BorderLayout.SOUTH);

        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Erzeugt das Control-Panel.
     *
     * @return Das Control-Panel.
     */
    private Component createButtonPn() {
        Box toReturn = Box.createHorizontalBox();
        // Holds the URL of the hovered link; it starts empty.
        hyperlinkLb = new JLabel();
        toReturn.add(hyperlinkLb);
        // The glue pushes the close button to the right edge.
        toReturn.add(Box.createHorizontalGlue());

        JButton bt = new JButton(Languish.getResourceData().getText("form.close"));
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        toReturn.add(bt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(5, 12, 11, 11));
        // Enter triggers the close button.
        getRootPane().setDefaultButton(bt);

        return toReturn;
    }
}
