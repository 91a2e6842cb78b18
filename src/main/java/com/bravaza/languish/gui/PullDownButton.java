package com.bravaza.languish.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * JButton with a pull down menu on the right.
 * 
 *
 */
public class PullDownButton extends JButton
{
    private static final int PULL_DOWN_WIDTH = 5;
    private static final int PULL_DOWN_HEIGHT = 3;
    private static final int MARGIN = 2;

    private JPopupMenu popupMenu;
    private Point arrowPosition;
    private Rectangle clickArea;
    /** The action list stored for this instance */
    private ArrayList actionList = new ArrayList();

    /**
     * Creates a default PullDownButton
     * with no set text or icon.
     */
    public PullDownButton()
    {
        super();
        initComponent();
    }
    /**
     * Creates an instance of PullDownButton that
     * initially does not have text but has the specified icon.
     *@param icon 
     *       The icon for the button.
     */
    public PullDownButton(Icon icon)
    {
        super(icon);
        initComponent();
    }
    /**
     * Creates a PullDownButton with text
     * but no set icon.
     * @param text
     *       The text for the button.
     */
    public PullDownButton(String text)
    {
        super(text);
        initComponent();
    }
    /**
     * Creates a PullDownButton where properties
     * are taken from the Action.
     * @param a
     *       The action used to specify the new button.
     */
    public PullDownButton(Action a)
    {
        super(a);
        initComponent();
    }
    /**
     * Creates a PullDownButton with a specified text
     * and icon.
     * @param text
     *       The text for the button.
     * @param icon
     *       The icon for the button.
     */
    public PullDownButton(String text, Icon icon)
    {
        super(text, icon);
        initComponent();
    }
    /**
     * Gets the list of menu items associated with this instance
     * @return the menu items
     */
    public List getActionList()
    {
        return (List)actionList.clone();
    }
    /**
     * Sets the list of menu items associated with this instance
     * 
     * @param actions the menu items
     */
    public void setActionList(List actions)
    {
        actionList.clear();
        actionList.addAll(actions);
        actionList.trimToSize();
        revalidate();
    }
    /**
     * Show drop-down menu if button was clicked in the drop-down region
     */
    protected void processMouseEvent(MouseEvent e)
    {
        if (isEnabled() && actionList.size() > 0
                && e.getID() == MouseEvent.MOUSE_PRESSED
                && e.getButton() == MouseEvent.BUTTON1
                && getClickRect().contains(e.getPoint()))
        {
            JPopupMenu pm = getPopupMenu();
            pm.removeAll();
            for (int iCnt = 0; iCnt < actionList.size(); iCnt++)
            {
                pm.add((Action)actionList.get(iCnt));
            }
            pm.show(this, 0, getHeight());
            e.consume();
        }
        else
        {
            super.processMouseEvent(e);
        }
    }
    protected void paintComponent(Graphics gr)
    {
        Graphics2D g = (Graphics2D)gr;

        super.paintComponent(g);

        Rectangle rect = getArrowRect();
        if (getModel().isArmed())
        {
            Color col = UIManager.getLookAndFeelDefaults().getColor("Button.select");
            if (col != null)
            {
                g.setColor(col);
            }
            else
            {
                g.setColor(getBackground());
            }
        }
        else
        {
            g.setColor(getBackground());
        }
        g.fillRect(rect.x, rect.y, rect.width, rect.height);

        if (isEnabled() && actionList.size() > 0)
        {
            g.setColor(getForeground());
        }
        else
        {
            Color col = UIManager.getLookAndFeelDefaults().getColor("Button.disabledText");
            if (col != null)
            {
                g.setColor(col);
            }
            else
            {
                g.setColor(getForeground());
            }
        }
        g.fillPolygon(
                new int[] {rect.x + MARGIN, 
                        rect.x + rect.width - MARGIN,
                        rect.x + rect.width / 2},
                new int[] {rect.y + MARGIN,
                        rect.y + MARGIN,
                        rect.y + rect.height - MARGIN},
                3);
        
        Border b = getBorder();
        Insets margin = getMargin();
        Insets ins;
        if (b != null)
        {
            ins = b.getBorderInsets(this);
        }
        else
        {
            ins = new Insets(0, 0, 0, 0);
        }

        g.setColor(getBackground().brighter());
        g.drawLine(rect.x - 1, ins.top + MARGIN - margin.top,
                rect.x - 1, getHeight() - ins.bottom - MARGIN + margin.bottom);
        g.setColor(getBackground().darker());
        g.drawLine(rect.x - 0, ins.top + MARGIN - margin.top,
                rect.x - 0, getHeight() - ins.bottom - MARGIN + margin.bottom);
    }
    
    /**
     * Returns area containing the arrow
     */
    private Rectangle getClickRect()
    {
        if (clickArea == null)
        {
            clickArea = new Rectangle();
        }
        clickArea.y = 0;
        clickArea.height = getHeight();
        clickArea.x = getWidth() - arrowPosition.x - PULL_DOWN_WIDTH - MARGIN - 2;
        clickArea.width = getWidth() - clickArea.x;
        return clickArea;
    }
    private Rectangle getArrowRect()
    {
        if (arrowPosition == null)
        {
            Border b = getBorder();
            Insets i;
            if (b != null)
            {
                i = b.getBorderInsets(this);
            }
            else
            {
                i = new Insets(0, 0, 0, 0);
            }
            Insets margin = getMargin();
            if (margin == null)
            {
                margin = new Insets(0, 0, 0, 0);
            }
            arrowPosition = new Point(i.right - margin.right, i.bottom - margin.bottom);
        }
        int w = getWidth();
        int h = getHeight();


        return new Rectangle(
                    w - arrowPosition.x - PULL_DOWN_WIDTH - MARGIN - 2 + 1,
                    h - arrowPosition.y - PULL_DOWN_HEIGHT - MARGIN - 2,
                    PULL_DOWN_WIDTH * 2 - 1,
                    PULL_DOWN_HEIGHT * 2 + 1);
    }
    
    private JPopupMenu getPopupMenu()
    {
        if (popupMenu == null)
        {
            popupMenu = new JPopupMenu();
        }
        return popupMenu;
    }
    private void initComponent()
    {
        Insets margin = getMargin();
        setMargin(new Insets(margin.top, margin.top,
                                margin.bottom, PULL_DOWN_WIDTH * 2));
    }
}
