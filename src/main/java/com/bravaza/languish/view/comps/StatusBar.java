package com.bravaza.languish.view.comps;

import com.bravaza.languish.Languish;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Component that displays information.
 */
public class StatusBar extends JPanel {
    /** Identifies the contents status panel. */
    private static final String CONTENTS_ID = "contents";
    /** Identifies the message panel status. */
    private static final String MESSAGE_ID = "prman/message";

    /** Modified flag */
    private JLabel changed;
    /** Opened file's directory */
    private JLabel openFilePath;
    /** The opened file without the directory */
    private JLabel openFileName;
    /** Position of the caret (current line and total lines) */
    private JLabel position;
    /** Message label */
    private JLabel messageLb;
    /** Panel containing the status components */
    private JPanel contentsPn;
    /** This is the thread that shows the temporal status messages. */
    private MyThread tmpMsgThread;

    /** The file that is open */
    private File openFile;
    /** Current line */
    private int current;
    /** Total line in current document */
    private int total;
    /** The line/position mask to be used */
    private String positionStr;

    /**
     * Creates an instance of <code>StatusBar</code>.
     */
    public StatusBar() {
        initComponent();
        positionStr = Languish.getResourceData().getText("main.status.position");
        setOpenFile(null);
    }

    /**
     * The message specified should be displayed for some seconds.
     * No sooner messages should be taken into account.
     *
     * @param  mess  The message to be displayed.
     */
    public synchronized void setTemporalMessage(String mess) {
        if (tmpMsgThread != null) {
            tmpMsgThread.setCanceled(true);
            tmpMsgThread.interrupt();
        }
        messageLb.setText(mess);
        add(messageLb, MESSAGE_ID);
        ((CardLayout)getLayout()).show(this, MESSAGE_ID);
        tmpMsgThread = new MyThread();
        tmpMsgThread.start();
    }

    /**
     * Displays the file specified in somewhere in the status bar.
     *
     * @param  file  The open file.
     */
    public void setOpenFile(File file) {
        openFile = file;
        if (file != null) {
            openFilePath.setText(file.getParentFile().getAbsolutePath());
            openFileName.setText(file.getAbsolutePath().substring(file.getParentFile().getAbsolutePath().length()));
        } else {
            openFilePath.setText("");
            openFileName.setText(Languish.getResourceData().getText("main.status.noFile"));
            position.setText("");
        }
    }

    /**
     * Sets the position of the caret.
     *
     * @param  cur  The current caret position (this is just the line number).
     */
    public void setCurrentLine(int cur) {
        current = cur;
        if (openFile != null) {
            position.setText(MessageFormat.format(positionStr, new Object[] {
                "" + current, "" + total }));
        }
    }

    /**
     * Sets the total number of lines on the current model.
     *
     * @param  total  The total number of lines.
     */
    public void setTotalLines(int total) {
        this.total = total;
        if (openFile != null) {
            position.setText(MessageFormat.format(positionStr, new Object[] {
                "" + current, "" + total }));
        }
    }

    /**
     * Notifies that the contents have changed.
     *
     * @param  value  <code>true</code> if the content was modified;
     *                <code>false</code> otherwise.
     */
    public void setChanged(boolean value) {
        if (value)
            changed.setText("*");
        else
            changed.setText("");
    }

    /**
     * Creates the visible components.
     */
    private void initComponent() {
        setLayout(new CardLayout());

        contentsPn = new JPanel();
        contentsPn.setLayout(new BoxLayout(contentsPn, BoxLayout.X_AXIS));
        openFilePath = new JLabel() {
            public Dimension getMinimumSize() {
                return new Dimension(0, 0);
            }
        };
        openFileName = new JLabel() {
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        changed = new JLabel();
        changed.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
        position = new JLabel() {
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.width = Math.max(dim.width, 100);
                return dim;
            }
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        position.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        JSeparator sep = new JSeparator(SwingConstants.VERTICAL) {
            public Dimension getMaximumSize() {
                Dimension dim = super.getMaximumSize();
                dim.width = 8;
                return dim;
            }
            public Dimension getMinimumSize() {
                Dimension dim = super.getMinimumSize();
                dim.width = 8;
                return dim;
            }
        };
        contentsPn.add(changed);
        contentsPn.add(openFilePath);
        contentsPn.add(openFileName);
        contentsPn.add(Box.createHorizontalGlue());
        contentsPn.add(sep);
        contentsPn.add(position);
        add(contentsPn, CONTENTS_ID);

        messageLb = new JLabel() {
            private final int MARGIN = 12;
            public void paint(Graphics g) {
                int width = super.getWidth();
                Shape clip = g.getClip();
                if (super.getPreferredSize().width > width)
                    g.setClip(0, 0, getWidth() - MARGIN, getHeight());
                super.paint(g);
                if (super.getPreferredSize().width > width) {
                    g.setClip(clip);
                    g.drawString("...", width - MARGIN + 3, MARGIN);
                }
            }
            public Dimension getPreferredSize() {
                return new Dimension(10, 10);
            }
        };
        messageLb.setVerticalAlignment(SwingConstants.TOP);
    }

    /**
     * This is the thread that shows the temporal status messages.
     */
    private class MyThread extends Thread {
        private boolean canceled;
        /**
         * Sets whether this has been canceled notifying so a new timer
         * has been triggered.
         *
         * @param  value  <code>true</code> if processing was canceled.
         */
        public void setCanceled(boolean value) {
            canceled = value;
        }
        public void run() {
            try {
                Thread.sleep(3500);
                synchronized (StatusBar.this) {
                    if (!canceled) {
                        remove(messageLb);
                        tmpMsgThread = null;
                    }
                }
            } catch (InterruptedException ie) {
            }
        }
    }
}
