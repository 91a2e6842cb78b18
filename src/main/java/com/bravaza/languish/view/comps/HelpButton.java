/*
 * Small icon button that, on each click, builds a new regular-expression help form for the given
 * frame, sizes it with pack and centers it on the screen.
 */
package com.bravaza.languish.view.comps;

import com.bravaza.languish.Languish;
import com.bravaza.languish.view.PRManFrame;
import com.bravaza.languish.view.RegExpHelpForm;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class HelpButton extends JButton implements ActionListener
{
    private PRManFrame frame;
    public HelpButton(PRManFrame frame)    
    {
        super(Languish.getResourceData().getIcon("form.regExpHelp.icon"));
        this.frame = frame;
        setToolTipText(Languish.getResourceData().getText("form.regExpHelp.shortDesc"));
        setMargin(new Insets(1, 1, 1, 1));
        // The button listens to its own clicks, so it needs no outside wiring.
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)    
    {
        RegExpHelpForm form = new RegExpHelpForm(frame);
        form.pack();
        form.setLocationRelativeTo(null);
        form.show();
    }
}
