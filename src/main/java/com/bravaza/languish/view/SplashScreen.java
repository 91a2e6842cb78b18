/*
 * A borderless window shows a background image with a progress bar overlaid near its bottom edge.
 * Callers build it with a total step count, show it, advance it with setStep or nextStep, then
 * hide it. Each show, hide and progress change is queued on the Swing event thread, so these calls
 * can come from a loading thread and run in the order queued.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Classe che gestisce la slash screen di inizio programma.<br>
 *
 */
public class SplashScreen extends JWindow
{
    /**
     * Range is 0 to steps, set in initComponent; only read or written on the event thread.
     */
    private JProgressBar progresBar;

    /**
     * Crea la splash screen.<br>
     *
     * @param steps quanti step sono necessari per un aggiornamento completo della slash screen. 
     */
    public SplashScreen(int steps)
    {
        initComponent(steps);
    }
    
    /**
     * Imposta lo step.<br>
     * 
     * @param step lo step di completamento a cui ci troviamo.
     */
    public void setStep(final int step)
    {
        // The bar's model clamps values outside 0 to steps.
        SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    progresBar.setValue(step);
                }
            });
    }
    
    /**
     * Avanza di uno step.
     */
    public void nextStep()
    {
        SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    // Reading and incrementing together on the event thread makes each queued call
                    // add exactly one; with steps=5, five calls fill the bar and extra calls stay
                    // at 5.
                    progresBar.setValue(progresBar.getValue()+1);
                }
            });
    }
    
    /**
     * Mostra la splash screen in modo asincrono.
     */
    public void showLater()
    {
        SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    setVisible(true);
                }
            });
    }

    public void showAndWait()
    {
        ViewUtil.saveInvokeAndWait(new Runnable() {
                public void run()
                {
                    setVisible(true);
                }
            });
    }
    
    /**
     * Nasconde la splash screen.<br>
     */
    public void hideLater()
    {
        SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    setVisible(false);
                }
            });
    }

    private void initComponent(int steps)
    {
        JLabel bgImg=new JLabel(Languish.getResourceData().getIcon("splash.img")); // NOI18N
        getContentPane().add(bgImg);
        ((JComponent)getContentPane()).setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
        // Measured after the image is added, so the overlay geometry follows the image size.
        Dimension dim=getPreferredSize();
        String text=Languish.getResourceData().getText("splash.text"); // NOI18N
        text=""; // NOI18N
        JLabel titleLb=new JLabel(text);
        titleLb.setSize(titleLb.getPreferredSize());
        titleLb.setLocation((dim.width-titleLb.getPreferredSize().width)/2, 20);
        // DRAG_LAYER sits above the content pane, keeping the label over the image.
        getLayeredPane().add(titleLb, JLayeredPane.DRAG_LAYER);
        progresBar=new JProgressBar(0, steps);
        progresBar.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));
        progresBar.setOpaque(false);
        // The bar is inset 20 px on each side and placed 20 px above the bottom; a 400x300 size
        // gives a 360x8 bar at (20, 280).
        progresBar.setSize(dim.width-40, 8);
        progresBar.setLocation(20, dim.height-20);
        getLayeredPane().add(progresBar, JLayeredPane.DRAG_LAYER);
    }
}
