package com.bravaza.languish.actions;

import com.bravaza.languish.Languish;
import com.bravaza.languish.MessageConstants;
import com.bravaza.languish.view.PRManFrame;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Utility class for actions to use.
 * 
 */
public class ActionUtil {
	/**
	 * Save the current model if necessary.  Method will prompt the user to
	 * save, don't save, or cancel.
	 * 
	 * @param frame Top-level frame for the application.
	 * @return True if the model has been saved.
	 * @throws OperationCancelledException Throw if the operation
	 * 		should be cancelled.
	 */
	public static boolean saveModelIfNeeded(PRManFrame frame)
		throws OperationCancelledException {
		boolean toReturn = false;
		if (frame.isChanged()) {
			int resp = Languish.getMessageHandler().showMessage(frame, MessageConstants.UNSAVED_WARNING);

			if (resp == MessageConstants.SAVE_RESP) {
				try {
					frame.getModel().save(Languish.getAppConf().isSaveNewLineCharacters());
					toReturn = true;
				} catch (IOException ioe) {
					Languish.getMessageHandler().showMessage(frame, MessageConstants.SAVE_ERROR, ioe);
				}
			} else {
				if (resp == MessageConstants.CANCEL_RESP || resp == -1) {
					throw new OperationCancelledException();
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Generate a circle graphic with a character on it - used for icons.  
	 * 
	 * @param text Should be a single character.
	 * @return The icon, or null if the text is longer than one character.
	 */
	public static Icon createImage(String text) {
		
	   int ICON_DIMENSION = 16;
	   Color BG_COLOR = new Color(96, 224,96);
	   
	   //One character only
	   if (text.length() > 1) {
		 return null;
	   }
	   
	   BufferedImage image = 
		   new BufferedImage(ICON_DIMENSION, ICON_DIMENSION, BufferedImage.TYPE_INT_ARGB);
	   Graphics2D graphics = (Graphics2D)image.getGraphics();
  	   graphics.setComposite(AlphaComposite.Src);
  	   graphics.setColor(new Color(0,0,0,0));
  	   graphics.fillRect(0,0, ICON_DIMENSION, ICON_DIMENSION);
	   graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	   graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);


	   graphics.setColor(BG_COLOR);
	   graphics.fillOval(0,0, ICON_DIMENSION-1, ICON_DIMENSION-1);
	   
	   //Lighten towards a highlight spot near the top-left
	   double center = ICON_DIMENSION / 4.0;
	   double spotX = center;
	   double spotY = center;
	   
	   for (int col = 0; col < ICON_DIMENSION; col++) {
		for (int row = 0; row < ICON_DIMENSION; row++) {
			double dx = col - spotX;
			double dy = row - spotY;
			//Distance from our center spot
			double dist = Math.sqrt(dx*dx + dy*dy);
			if (dist > ICON_DIMENSION)
			 dist = ICON_DIMENSION;
			 
			int currColor = image.getRGB(col, row);
			int transp = (currColor>>>24) & 0xFF;
			int oldR = (currColor>>>16) & 0xFF;
			int oldG = (currColor>>>8) & 0xFF;
			int oldB = (currColor>>>0) & 0xFF;
			 
			double coef = .9 - .9*dist/ICON_DIMENSION;

			int dr = 255-oldR;
			int dg = 255-oldG;
			int db = 255-oldB;

			int newR = (int)(oldR + coef*dr);
			int newG = (int)(oldG + coef*dg);
			int newB = (int)(oldB + coef*db);
			int newColor = transp<<24 | newR<<16 | newG<<8 | newB;
			
			image.setRGB(col, row, newColor);
		 }
	   }

	   graphics.setColor(Color.black);
	   graphics.drawOval(0,0, ICON_DIMENSION-1, ICON_DIMENSION-1);
	   int width = graphics.getFontMetrics().stringWidth(text);
	   int ascent = graphics.getFontMetrics().getAscent();
	   int descent = graphics.getFontMetrics().getDescent();
	   graphics.drawString(text + "", (ICON_DIMENSION - width)/2, (ICON_DIMENSION/2) + ((ascent-descent)/2));
	   
	   image.flush();
	   graphics.dispose();
	   return new ImageIcon(image);
	}
	
	/**
	 * Checks if the given table model has been changed, and if it has asks the user if 
	 * they want to continue or not.
	 */
	public static boolean checkAndWarnSaveModel(PRManFrame frame) {
		/*
		 * Is undoable operation, so ask if they want to save before doing */
		boolean goon = !frame.isChanged();
		if (!goon) {
			int resp = Languish.getMessageHandler().showMessage(frame, MessageConstants.UNDOABLE_WARNING);
			if (resp == MessageConstants.DONT_SAVE_RESP) {
				goon = true;
			} else if (resp == MessageConstants.SAVE_RESP) {
				try {
					frame.save();
					goon = true;
				} catch (IOException ioe) {
					Languish.getMessageHandler().showMessage(frame, MessageConstants.SAVE_ERROR, ioe);
				}
			}
		}
		return goon;

	}
}
