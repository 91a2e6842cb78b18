/*
 * Modal progress dialog that shows a message, a progress bar, elapsed and estimated-remaining time
 * labels and a Cancel button. A worker thread drives it through setMessage, setValue and
 * setCancelable, each of which hands its widget update to the Swing event thread with invokeLater.
 * startTime starts a Swing Timer that every 250 ms extrapolates the remaining time from the
 * elapsed time and the bar's fraction done, until stopTime or disposeLater stops it. Subclasses
 * override cancelPressed to react to the button.
 */
package com.bravaza.languish.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Progress indication form
 * 
 */
public class ProgressForm extends JDialog
{
    /**
     * Shown in both time labels before any time is known, and as the remaining time while the
     * value still equals the minimum.
     */
    private static final String NULL_TIME = "--:--:--";
    /**
     * Timer period in milliseconds; also used as slack when deciding whether to refresh the
     * remaining-time label.
     */
    private static final int CALLBACK_TIME = 250;

    private String message;
    private JLabel messageLb;
    /**
     * Wraps the message label so that, once the dialog is showing, a longer message is clipped
     * instead of resizing the dialog.
     */
    private JViewport messageVp;

    /**
     * Mirror of the bar's value, readable from any thread without touching Swing state.
     */
    private int value;
    private JProgressBar progressPb;

    private JLabel elapsedLb;
    private JLabel estimatedLb;

    private boolean isCancelable;
    private JButton cancelBt;

    private Timer timer;

    /**
     * MessageFormat patterns; {0} receives an hh:mm:ss string or NULL_TIME.
     */
    private String elapsedTxt = "Elapsed {0}";
    private String remainingTxt = "{0} Remaining";
    /**
     * Static, so it is shared by every instance; only the demo in main sets it.
     */
    private static boolean canceled;

    public ProgressForm(Frame parent, String title)
    {
        // Modal, so setVisible(true) blocks its caller until the dialog closes; showLater avoids
        // blocking a worker thread.
        super(parent, title, true);
        initComponent();
    }

    public String getMessage()
    {
        return message;
    }
    public void setMessage(final String msg)
    {
        message = msg;
        // While showing, the viewport's current size is pinned as its preferred and minimum size,
        // so new text cannot make it grow.
        if (isShowing())
        {
        SwingUtilities.invokeLater(
        new Runnable()
        {
            public void run()
            {
                Dimension size = messageVp.getSize();
                messageLb.setText(msg);
                messageVp.setPreferredSize(size);
                messageVp.setMinimumSize(size);
            }
        });
        }
        else
        {
            // Not yet showing: the text is set directly, so a later pack sizes the viewport to fit
            // it.
            messageLb.setText(msg);
        }
    }

    public void setIndeterminate(boolean value)
    {
        // Indeterminate mode also hides the percent string and both time labels, since no estimate
        // can be made without a value.
        progressPb.setIndeterminate(value);
        progressPb.setStringPainted(!value);
        elapsedLb.setVisible(!value);
        estimatedLb.setVisible(!value);
    }
    public void setBoundaries(int min, int max)
    {
        progressPb.setMinimum(min);
        progressPb.setMaximum(max);
    }
    public int getValue()
    {
        return value;
    }
    public void setValue(final int val)
    {
        // Stored here at once; the bar itself is updated later on the event thread.
        value = val;
        SwingUtilities.invokeLater(
        new Runnable()
        {
            public void run()
            {
                progressPb.setValue(val);
            }
        });
    }

    public void showLater()
    {
        SwingUtilities.invokeLater(
        new Runnable()
        {
            public void run()
            {
                setVisible(true);
            }
        });
    }
    
    
    public void disposeLater()
    {
        // The timer is stopped first, so no further tick queues label updates after disposal.
        stopTime();
        SwingUtilities.invokeLater(
        new Runnable()
        {
            public void run()
            {
                dispose();
            }
        });
    }    
    
    public void startTime()
    {
        final long startTime = System.currentTimeMillis();
        timer = new Timer(CALLBACK_TIME, 
        new ActionListener()
        {
            private String lastElapsed;
            private long lastChange;
            private int lastValue;
            public void actionPerformed(ActionEvent e)
            {
                // Remaining time is elapsed * (max - min) / (val - min) - elapsed: e.g. min 0, max
                // 100, val 25 and 60000 ms elapsed give 240000 - 60000 = 180000 ms, shown as
                // "00:03:00".
                long currentTime = System.currentTimeMillis() - startTime;
                final String time = formatTime(currentTime);
                
                int min = progressPb.getMinimum();
                int max = progressPb.getMaximum();
                int val = getValue();
                // Computed even when val equals min; float division by zero gives no exception,
                // and rtime shows NULL_TIME in that case.
                final long ritime = (int)((float)(currentTime * (max - min)) / (val - min)) - currentTime;
                final String rtime = val - min == 0 ? NULL_TIME :
                formatTime((int)((float)(currentTime * (max - min)) / (val - min)) - currentTime);
                
                
                SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        String txt = MessageFormat.format(elapsedTxt, time);
                        // Elapsed text changes at most once per second, so the labels are
                        // rewritten only then.
                        if (! txt.equals(lastElapsed))
                        {
                            elapsedLb.setText(txt);
                            lastElapsed = txt;
                            
                            // The remaining label is refreshed when the value has moved, or when
                            // lastChange / lastValue * (lastValue + 1) falls below the new
                            // estimate plus one timer period; lastChange and lastValue then record
                            // what was shown.
                            if (lastValue != val
                                    || (lastValue > 0 &&
                                            (lastChange / lastValue) * (lastValue + 1)
                                                    < ritime + CALLBACK_TIME))
                            {
                                estimatedLb.setText(
                                        MessageFormat.format(remainingTxt, rtime));
                                lastChange = ritime;
                                lastValue = val;
                            }
                        }
                    }
                });
            }
        });
        timer.start();
    }
    
    private String formatTime(long currentTime)
    {
        // Splits milliseconds into hours, minutes and seconds: 3723000 ms gives 1, 2 and 3,
        // formatted "01:02:03".
        int hours = (int)(currentTime / (1000 * 60 * 60));
        int minutes = (int)(currentTime % (1000 * 60 * 60)) 
            / (1000 * 60);
        int seconds = (int)(currentTime % (1000 * 60 * 60)) 
            % (1000 * 60) / 1000;
        String time = lastTwo("00" + hours) + ":" 
                    + lastTwo("00" + minutes) + ":" 
                    + lastTwo("00" + seconds);
        return time;
    }
    
    private static final String lastTwo(String str)
    {
        // Left-pads to two digits by prefixing "00" and keeping the last two characters, so only
        // the last two digits of the hours are kept.
        return str.substring(str.length() - 2);
    }    
    
    public synchronized void stopTime()
    {
        if (isTimeRunning())
        {
            timer.stop();
        }
    }
    public boolean isTimeRunning()
    {
        // False before startTime has ever been called, since timer is still null.
        return timer != null && timer.isRunning();
    }
    public boolean isCancelable()
    {
        return isCancelable;
    }
    public void setCancelable(boolean value)
    {
        isCancelable = value;
        SwingUtilities.invokeLater(
        new Runnable()
        {
            public void run()
            {
                cancelBt.setEnabled(value);
            }
        });
    }

    /**
     * Called on the event thread when Cancel is clicked; does nothing here and is meant for
     * subclasses.
     */
    protected void cancelPressed()
    {
	}   
    
    private void initComponent()
    {
        // The window's close button does nothing, so the dialog closes only through dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        messageLb = new JLabel(" ");
        
        messageVp = new JViewport();
        messageVp.setView(messageLb);
        
        progressPb = new JProgressBar(0, 100);
        progressPb.setStringPainted(true);
        // Fixes the bar's preferred width at 250 pixels while keeping its natural height.
        progressPb.setPreferredSize(new Dimension(250, progressPb.getPreferredSize().height));
        
        elapsedLb = new JLabel(MessageFormat.format(this.elapsedTxt, NULL_TIME));
        estimatedLb = new JLabel(MessageFormat.format(this.remainingTxt, NULL_TIME));

        cancelBt = new JButton("Cancel");
        JComponent pn = (JComponent)getContentPane();
        pn.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        pn.setLayout(new GridBagLayout());
        // Rows: message, bar, elapsed and remaining side by side, then the Cancel button.
        int gridy = 0;
        pn.add(messageVp,
                new GridBagConstraints(0, gridy, 2, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 6, 0), 0, 0));
        pn.add(progressPb,
                new GridBagConstraints(0, ++gridy, 2, 1, 1.0, 0.0, 
                        GridBagConstraints.CENTER,  GridBagConstraints.BOTH, 
                        new Insets(0, 0, 5, 0), 0, 0));
        pn.add(elapsedLb,
                new GridBagConstraints(0, ++gridy, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST,  GridBagConstraints.NONE, 
                        new Insets(0, 0, 6, 3), 0, 0));
        pn.add(estimatedLb, 
                new GridBagConstraints(1, gridy, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.EAST,  GridBagConstraints.NONE, 
                        new Insets(0, 3, 6, 0), 0, 0));
        pn.add(cancelBt,
                new GridBagConstraints(0, ++gridy, 2, 1, 0.0, 0.0, 
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                        new Insets(12, 0, 0, 0), 0, 0));
        
        MyEventHandler eh = new MyEventHandler();
        cancelBt.addActionListener(eh);
    }
    private class MyEventHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == cancelBt)
            {
                cancelPressed();
            }
        }
    }
    /**
     * Demo: a background loop raises the value by one every 5 seconds until it reaches 100 or
     * Cancel is pressed.
     */
    public static void main(String[] args) throws InterruptedException
    {
        final ProgressForm form = new ProgressForm(new Frame(), "Progress")
        {
        	protected void cancelPressed()
        	{
        	    canceled = true;
        	}
        };
        
        form.setMessage("Progress");
        form.pack();
        form.setLocationRelativeTo(null);
        SwingUtilities.invokeLater(
        new Runnable()
        {
            public void run()
            {
                form.show();
            }
        });
        try
        {
            form.startTime();
            while (form.getValue() < 100
                    && ! canceled)
            {
                Thread.sleep(5000);
                form.setValue(form.getValue()+1);
            }
        }
        finally
        {
            // Stopping in finally keeps the timer from ticking after an interrupted sleep.
            form.stopTime();
        }
        form.setCancelable(false);
        form.setMessage("Process finished. Canceled? " + canceled);
    }
}
