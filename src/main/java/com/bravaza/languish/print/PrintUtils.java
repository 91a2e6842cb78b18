package com.bravaza.languish.print;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Helpers for printing Swing components that are not shown on screen.
 */
public class PrintUtils
{
	/**
	 * Prints the component on the graphics at the component's bounds.
	 *
	 * @param component component with its bounds set, such as a header label
	 * @param g graphics of the page
	 */
	public static void print(JComponent component, Graphics g)
	{
		Graphics cg = g.create(component.getX(), component.getY(),
			component.getWidth(), component.getHeight());
		try
		{
			component.print(cg);
		}
		finally
		{
			cg.dispose();
		}
	}
}
