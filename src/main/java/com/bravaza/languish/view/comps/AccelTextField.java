/*
 * Turns the field into a shortcut recorder. Each key event is swallowed, and a key press replaces
 * the text with the description of the key stroke it forms. Delete or Backspace with no modifiers
 * clears the text. Escape passes through normally only when the text is already "ESCAPE".
 */
package com.bravaza.languish.view.comps;

import com.bravaza.languish.model.Util;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class AccelTextField extends JTextField 
{
    public AccelTextField()
    {
        super();
    }

    public AccelTextField(Document doc, String text, int columns)
    {
        super(doc, text, columns);
    }

    public AccelTextField(String text, int columns)
    {
        super(text, columns);
    }

    public AccelTextField(String text)
    {
        super(text);
    }

    public AccelTextField(int columns)
    {
        super(columns);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // When the text already equals "ESCAPE", the event goes through the normal listeners and
        // key bindings instead of being recorded again.
        if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) && "ESCAPE".equals(getText()))
        {
            super.processKeyEvent(e);
            return;
        }
        // Consuming every other event stops the field from inserting typed characters; the text is
        // only set by the code below.
        e.consume();
        if (((e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) &&
            (e.getModifiers() == 0) && (getText().length() > 0))
        {
            // Pressed, typed and released events are all consumed, but only the pressed one
            // clears, so one stroke clears once.
            if (KeyEvent.KEY_PRESSED == e.getID())
                setText("");
        }
        else
            if (e.getID() == KeyEvent.KEY_PRESSED)
            {
                int code = e.getKeyCode();
                // Bare Ctrl, Alt, Shift and Tab are skipped, so holding Ctrl before S does not
                // record Ctrl alone; the stroke is recorded when the non-modifier key arrives
                // together with its modifiers.
                if ((code != KeyEvent.VK_CONTROL) && (code != KeyEvent.VK_ALT) &&
                    (code != KeyEvent.VK_SHIFT) && (code != KeyEvent.VK_TAB))
                    setText(Util.computeTextFromKeyStroke(
                        KeyStroke.getKeyStroke(code, e.getModifiers())));
            }
    }
}
