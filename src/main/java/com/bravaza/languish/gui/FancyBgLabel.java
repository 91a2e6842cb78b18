package com.bravaza.languish.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Title label painted on a decorative background: a gradient from the
 * selection colour of the look and feel to the label background, crossed
 * by light diagonal stripes. The text is bold and white.
 */
public class FancyBgLabel extends JLabel {

  public FancyBgLabel() {
    super(" ");
    setOpaque(false);
    setForeground(Color.white);
    setFont(getFont().deriveFont(Font.BOLD, getFont().getSize2D() + 2f));
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    Color start = UIManager.getColor("List.selectionBackground");
    if (start == null) {
      start = new Color(0x3c5a96);
    }
    start = start.darker();
    Color end = getParent() == null ? Color.white : getParent().getBackground();
    int width = getWidth();
    int height = getHeight();
    g2.setPaint(new GradientPaint(0, 0, start, width, 0, end));
    g2.fillRect(0, 0, width, height);
    // Light diagonal stripes over the right-hand half
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(new Color(255, 255, 255, 60));
    for (int x = width / 2; x < width + height; x += 6) {
      g2.drawLine(x, 0, x - height, height);
    }
    g2.dispose();
    super.paintComponent(g);
  }
}
