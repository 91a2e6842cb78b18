/*
 * Paints a small downward arrow as two nested triangles: an outer one in the rim color and a
 * smaller inner one in the interior color. Pressing swaps in the bot color pair, and hovering
 * replaces only the outer triangle's color with the rollover color.
 */
package com.bravaza.languish.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

public class DropDownButton extends JButton {
  private Color top   = new Color(250, 20,  20);
  private Color topB  = new Color(150, 0,   0);
  private Color bot   = new Color(120, 0,   0);
  private Color botB  = new Color(200, 0,   0);
  private Color rollover;

  public DropDownButton() {
    setOpaque(false);
    setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
    setMargin(new Insets(0, 0, 0, 0) );
    // With the empty border set here, paint works with an outer triangle of 7x4 at this size.
    setPreferredSize(new Dimension(8, 5));
  }

  public void setRolloverColor( Color color ) {
    rollover = color;
  }

  public void setColors( Color topIni, Color topEnd, Color botIni, Color botEnd ) {
    topB = topIni;
    top = topEnd;
    botB = botIni;
    bot = botEnd;

  }

  /**
   * Sizes are one pixel less than the component minus the border insets. The inner triangle is 4
   * pixels narrower and 2 shorter, so a rim of the outer color stays visible around it.
   */
  public void paint( Graphics gr ) {
    int awidth = getWidth() - 1;
    int aheight = getHeight() - 1;
    Border border = getBorder();
    if ( border != null ) {
      Insets insets = border.getBorderInsets(this);
      awidth -= insets.left+insets.right;
      aheight -= insets.top+insets.bottom;
    }
    Color ini = topB;
    Color end = top;
    if ( getModel().isPressed() ) {
      ini = botB;
      end = bot;
    }

    if ( getModel().isRollover() ) {
      gr.setColor( rollover );
      paintTriangle( gr, awidth, aheight );
    } else {
      gr.setColor( ini );
      paintTriangle( gr, awidth, aheight );
    }

    gr.setColor( end );
    paintTriangle( gr, awidth-4, aheight-2 );
  }

  /**
   * Draws height horizontal lines, each centred in the component, with widths shrinking linearly
   * toward the tip. For an 8x5 button with a 7x4 triangle, posy is 0 and the widths are 7, 5, 3
   * and 1. drawLine includes both end points, so each line is w + 1 pixels wide. A height of 0 or
   * less draws nothing.
   */
  private void paintTriangle( Graphics gr, int width, int height ) {
    int posy = (getHeight()-height)/2;
    for ( int iCnt = 0; iCnt < height; iCnt++ ) {
      int w = (int)(width*((float)(height-iCnt)/(float)height));
      int posx = (getWidth()-w)/2;
      gr.drawLine(posx, posy+iCnt, posx+w, posy+iCnt);
    }
  }
}
