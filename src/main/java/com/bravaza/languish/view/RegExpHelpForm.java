/*
 * Shows a modal HTML help page for regular expressions in a read-only text pane, loaded from a
 * class-path resource whose path is resource text. Activating a link loads its target into the
 * same pane and scrolls to the anchor named in the URL. While the pointer rests on a link, the
 * bottom label shows that link's URL. Escape or the Close button disposes the dialog.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.html.HTMLDocument;

public class RegExpHelpForm extends JDialog {

    private JLabel hyperlinkLb;
    private JTextPane textPn;

    /**
     * initComponent must run before openURL because it creates the text pane the page is loaded
     * into.
     */
    public RegExpHelpForm(PRManFrame frame) {
        super(frame, Languish.getResourceData().getText("form.regExpHelp.title"), true);
        this.initComponent();
        openURL(getClass().getClassLoader().getResource(Languish.getResourceData().getText("form.regExpHelp.page")));
    }

    /**
     * Enforces a minimum of 700 by 600 while keeping any larger natural size; a natural 500×800
     * becomes 700×800.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width = Math.max(dim.width, 700);
        dim.height = Math.max(dim.height, 600);
        return dim;
    }

    /**
     * A load failure is reported through the message handler with the URL as its argument instead
     * of propagating.
     */
    private void openURL(URL toOpen) {
        try {
            this.textPn.setPage(toOpen);
        } catch (java.io.IOException ioe) {
            Languish.getMessageHandler().showMessage(this,
                    "mess.error.openUrl",
                    new Object[]{toOpen},
                    ioe);
        }
    }

    private void initComponent() {
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        textPn = new JTextPane();
        textPn.setContentType("text/html");
        textPn.setEditable(false);
        textPn.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e) {
                if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
                    HTMLDocument tmpDoc;
                    // Frame-targeted links are delegated to the HTML document. Other links replace
                    // the page and then scroll to their anchor.
                    if (e instanceof javax.swing.text.html.HTMLFrameHyperlinkEvent) {
                        javax.swing.text.html.HTMLFrameHyperlinkEvent tmpEvt = (javax.swing.text.html.HTMLFrameHyperlinkEvent) e;
                        tmpDoc = (HTMLDocument) textPn.getDocument();
                        tmpDoc.processHTMLFrameHyperlinkEvent(tmpEvt);
                    } else {
                        tmpDoc = (HTMLDocument) textPn.getDocument();
                        openURL(e.getURL());
                        String tmpRef = e.getURL().getRef();
                        if ((tmpRef != null) && (tmpDoc.getElement(tmpRef) != null)) {
                            // Scroll to the reference
                            int tmpPos = tmpDoc.getElement(tmpRef).getEndOffset() + 1;
                            textPn.setCaretPosition(tmpPos);
                            try {
                                Rectangle tmpRec = textPn.modelToView(tmpPos);
                                tmpRec.height = textPn.getHeight();
                                textPn.scrollRectToVisible(tmpRec);
                            } catch (javax.swing.text.BadLocationException ble) {
                                Logger.getLogger(RegExpHelpForm.class.getName()).log(Level.SEVERE,
                                        "Unable to scroll lo reference",
                                        ble);
                            }
                        }
                    }
                } else if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ENTERED) {
                    // hyperlinkLb is created in createButtonPn, which runs before the constructor
                    // loads any page.
                    hyperlinkLb.setText(e.getURL().toString());
                } else if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.EXITED) {
                    hyperlinkLb.setText("");
                }
            }
        });
        // Starts the caret at the top before any page is shown.
        textPn.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(textPn);
        scroll.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(12, 12, 12, 11),
                scroll.getBorder()));
        getContentPane().add(scroll, BorderLayout.CENTER);

        getContentPane().add(createButtonPn(),
                BorderLayout.SOUTH);

        // Escape closes the dialog whenever the window has focus, independent of which component
        // holds focus.
        getRootPane().registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispose();
            }
        },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Builds the bottom strip: the link label on the left, horizontal glue pushing the Close
     * button to the right. Close is the default button, so Enter also closes.
     */
    private java.awt.Component createButtonPn() {
        javax.swing.Box toReturn = javax.swing.Box.createHorizontalBox();

        hyperlinkLb = new JLabel();
        toReturn.add(hyperlinkLb);

        toReturn.add(javax.swing.Box.createHorizontalGlue());

        JButton bt = new JButton(Languish.getResourceData().getText("form.close"));
        bt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispose();
            }
        });
        toReturn.add(bt);
        toReturn.setBorder(BorderFactory.createEmptyBorder(5, 12, 11, 11));

        getRootPane().setDefaultButton(bt);

        return toReturn;
    }

}
