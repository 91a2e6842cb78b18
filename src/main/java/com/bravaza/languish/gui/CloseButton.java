/*
 * Paints a small close button from one of three cached bitmaps, chosen on each paint from the
 * button model's state. Each bitmap is built pixel by pixel at the current component size. The 6x6
 * mask in text is centred in a foreground color. Around it, a rounded rectangle ramps from a rim
 * color at the edges to an interior color, and corner pixels outside a circle are left
 * transparent. The color setters null out the affected cached images so the next paint rebuilds
 * them. A change in component size also forces a rebuild.
 */
package com.bravaza.languish.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

import javax.swing.JButton;

public class CloseButton extends JButton {
  /**
   * Cached bitmaps, one per state. Each is rebuilt when null or when its width or height no longer
   * matches the component.
   */
  private Image normalImg;
  private Image pressedImg;
  private Image rolloverImg;

  //Button size is 12x12
  private int border = 3;
  // text is mirror
  private int[][] text = {
    { 1, 1, 0, 0, 1, 1 },
    { 1, 1, 0, 0, 1, 1 },
    { 0, 0, 1, 1, 0, 0 },
    { 0, 0, 1, 1, 0, 0 },
    { 1, 1, 0, 0, 1, 1 },
    { 1, 1, 0, 0, 1, 1 },
  };
  /**
   * topB (rim) to top (interior) shades the normal and rollover images; botB (rim) to bot
   * (interior) shades the pressed image. fgt colors the mask in the normal image and fgb in the
   * pressed image. rollover colors the mask in the rollover image, and while it is null that image
   * is never used.
   */
  private Color top   = new Color(250, 20,  20);
  private Color topB  = new Color(150, 0,   0);
  private Color bot   = new Color(120, 0,   0);
  private Color botB  = new Color(200, 0,   0);
  private Color fgt   = Color.white;
  private Color fgb   = new Color(0xc8c8c8ff);
  private Color rollover;

  /**
   * Not opaque, so the transparent corner pixels show the parent behind. The maximum size equals
   * the preferred 12x12, which keeps layouts that honour maximum size from stretching the button.
   */
  public CloseButton() {
    setOpaque(false);
    setPreferredSize(new Dimension(12, 12));
    setMaximumSize(getPreferredSize());
  }

  /**
   * Only the rollover image uses this color, so only that cache is cleared. Passing null makes
   * paint fall back to the normal image while hovering.
   */
  public void setRolloverColor( Color color ) {
    rollover = color;
    rolloverImg = null;
  }

  /**
   * The parameter order differs from the field names: topIni becomes the rim and topEnd the
   * interior for the normal and rollover images, and botIni/botEnd do the same for the pressed
   * image. All three caches are cleared because each image uses some of these colors.
   */
  public void setColors( Color fgt, Color fgb, Color topIni, Color topEnd, Color botIni, Color botEnd ) {
    topB = topIni;
    top = topEnd;
    botB = botIni;
    bot = botEnd;
    this.fgt = fgt;
    this.fgb = fgb;
    normalImg = null;
    pressedImg = null;
    rolloverImg = null;
  }

  /**
   * Replaces JButton painting entirely, so no label, icon, border or focus ring is drawn. Armed,
   * which in the button model means pressed with the pointer still over the button, is checked
   * first, so pressing while hovering shows the pressed image.
   */
  public void paint( Graphics gr ) {
    Image toPaint;
    if ( getModel().isArmed() ) {
      toPaint = getPressedImage();
    } else {
      if ( rollover != null && getModel().isRollover()  ) {
        toPaint = getRolloverImage();
      } else {
        toPaint = getNormalImage();
      }
    }

    gr.drawImage(toPaint, 0, 0, null);
  }

  /**
   * Returns the pressed bitmap, building it when needed: the ramp runs from botB at the rim to bot
   * inside, and the mask is drawn in fgb.
   */
  private Image getPressedImage() {
    if ( pressedImg == null ||
         pressedImg.getWidth(null) != getWidth() ||
         pressedImg.getHeight(null) != getHeight() ) {
      int w = getWidth();
      int h = getHeight();
      // One ARGB int per pixel in row-major order. cind advances exactly once per pixel on every
      // path, including the transparent continue paths, so the buffer stays aligned with x and y.
      int[] cBuff = new int[w*h];
      int cind = 0;
      Color ini = botB;
      int cred = ini.getRed();
      int cgreen = ini.getGreen();
      int cblue = ini.getBlue();
      Color end = bot;
      int ered = end.getRed();
      int egreen = end.getGreen();
      int eblue = end.getBlue();

      for ( int y = 0; y < h; y++ ) {
        for ( int x = 0; x < w; x++ ) {
          // Maps the pixel into mask coordinates. Integer division sends an odd leftover to the
          // right and bottom; for example, w = 13 gives an offset of 3 with 4 spare columns on the
          // right.
          int xpos = x - (w-text[0].length)/2;
          int ypos = y - (h-text.length)/2;
          if ( xpos >= 0 && ypos >= 0 &&
               xpos < text[0].length && ypos < text.length &&
               text[ypos][xpos] == 1 ) {

            cBuff[cind++] = fgb.getRGB();
          } else {
            double percent;
            //Calculate 'color' level
            if ( x >= border && y >= border &&
                 h-y-1 >= border && w-x-1 >= border ) {
              percent = 1.0;
            } else {
              // Rim pixels get their distance to the nearest edge over border. For example, x = 1
              // halfway down a 12-pixel side gives min(1, 10, 5, 6) = 1, so percent is 1/3. A
              // corner branch below may overwrite this value.
              percent = Math.abs(Math.min(
                Math.min(
                  x, w-x-1),
                Math.min(
                  y, h-y-1) ))/(double)border;
            }

            //Have to calculate elipsis transparency
            if ( x < border && y < border ) {
              // Inside each corner square, pixels farther than border from the circle centre
              // (border, border) become fully transparent; the rest get percent = 1 - distance /
              // border. With border 3: (0,0) at sqrt 18 and (2,0) at sqrt 10 are transparent,
              // (1,1) gives about 0.06, and (2,2) gives about 0.53. The three branches below
              // mirror this, using w-1-x and h-1-y as the distances from the right and bottom
              // edges.
              if ( (border-x)*(border-x) +
                   (border-y)*(border-y) > border*border ) {
                // Zero alpha, so the parent shows through. The continue skips the color step for
                // this pixel.
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt((border-x)*(border-x) +
                              (border-y)*(border-y))/(double)border;
            } else if ( w-1-x < border && y < border ) {
              if ( (border-(w-1-x))*(border-(w-1-x)) +
                   (border- y        )*(border- y        ) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-(w-1-x))*(border-(w-1-x)) +
                               (border- y        )*(border- y        ) )/(double)border;
            } else if ( x < border && h-1-y < border ) {
              if ( (border-x)*(border-x) +
                   (border-(h-1-y))*(border-(h-1-y)) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-x)*(border-x) +
                               (border-(h-1-y))*(border-(h-1-y)) )/(double)border;
            } else if ( w-1-x < border && h-1-y < border ) {
              if ( (border-(w-1-x))*(border-(w-1-x)) +
                   (border-(h-1-y))*(border-(h-1-y)) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-(w-1-x))*(border-(w-1-x)) +
                               (border-(h-1-y))*(border-(h-1-y)) )/(double)border;
            }
            // Linear blend per channel, start + percent * (end - start), truncated toward zero and
            // clamped to 0..255. With the default colors botB (200,0,0) to bot (120,0,0) at 1/3,
            // red is 200 + (int)(-26.67) = 174.
            int red = Math.max(0, Math.min(255, cred + (int)(percent*(ered-cred)) ));
            int green = Math.max(0, Math.min(255, cgreen + (int)(percent*(egreen-cgreen)) ));
            int blue = Math.max(0, Math.min(255, cblue + (int)(percent*(eblue-cblue)) ));
            // Packs an opaque pixel: alpha 0xff in the top byte, then red, green and blue.
            cBuff[cind++] = ( 0xff000000 | red << 16 | green << 8 | blue );
          }
        }
      }

      // MemoryImageSource reads cBuff from offset 0 with a scan width of w, as pixels in the
      // default RGB model. The resulting image stays cached until the next size or color change.
      pressedImg = createImage(new MemoryImageSource(
        w, h, cBuff, 0, w ));
    }
    return pressedImg;
  }

  /**
   * Same geometry and topB-to-top ramp as the normal image; only the mask color differs. paint
   * calls this only while rollover is non-null, which the getRGB call below relies on.
   */
  private Image getRolloverImage() {
    if ( rolloverImg == null ||
         rolloverImg.getWidth(null) != getWidth() ||
         rolloverImg.getHeight(null) != getHeight() ) {
      int w = getWidth();
      int h = getHeight();
      int[] cBuff = new int[w*h];
      int cind = 0;
      Color ini = topB;
      int cred = ini.getRed();
      int cgreen = ini.getGreen();
      int cblue = ini.getBlue();
      Color end = top;
      int ered = end.getRed();
      int egreen = end.getGreen();
      int eblue = end.getBlue();

      for ( int y = 0; y < h; y++ ) {
        for ( int x = 0; x < w; x++ ) {
          int xpos = x - (w-text[0].length)/2;
          int ypos = y - (h-text.length)/2;
          if ( xpos >= 0 && ypos >= 0 &&
               xpos < text[0].length && ypos < text.length &&
               text[ypos][xpos] == 1 ) {

            cBuff[cind++] = rollover.getRGB();
          } else {
            double percent;
            //Calculate 'color' level
            if ( x >= border && y >= border &&
                 h-y-1 >= border && w-x-1 >= border ) {
              percent = 1.0;
            } else {
              percent = Math.abs(Math.min(
                Math.min(
                  x, w-x-1),
                Math.min(
                  y, h-y-1) ))/(double)border;
            }

            //Have to calculate elipsis transparency
            if ( x < border && y < border ) {
              if ( (border-x)*(border-x) +
                   (border-y)*(border-y) > border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt((border-x)*(border-x) +
                              (border-y)*(border-y))/(double)border;
            } else if ( w-1-x < border && y < border ) {
              if ( (border-(w-1-x))*(border-(w-1-x)) +
                   (border- y        )*(border- y        ) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-(w-1-x))*(border-(w-1-x)) +
                               (border- y        )*(border- y        ) )/(double)border;
            } else if ( x < border && h-1-y < border ) {
              if ( (border-x)*(border-x) +
                   (border-(h-1-y))*(border-(h-1-y)) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-x)*(border-x) +
                               (border-(h-1-y))*(border-(h-1-y)) )/(double)border;
            } else if ( w-1-x < border && h-1-y < border ) {
              if ( (border-(w-1-x))*(border-(w-1-x)) +
                   (border-(h-1-y))*(border-(h-1-y)) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-(w-1-x))*(border-(w-1-x)) +
                               (border-(h-1-y))*(border-(h-1-y)) )/(double)border;
            }
            int red = Math.max(0, Math.min(255, cred + (int)(percent*(ered-cred)) ));
            int green = Math.max(0, Math.min(255, cgreen + (int)(percent*(egreen-cgreen)) ));
            int blue = Math.max(0, Math.min(255, cblue + (int)(percent*(eblue-cblue)) ));
            cBuff[cind++] = ( 0xff000000 | red << 16 | green << 8 | blue );
          }
        }
      }

      rolloverImg = createImage(new MemoryImageSource(
        w, h, cBuff, 0, w ));
    }
    return rolloverImg;
  }

  /**
   * Builds the default-state bitmap. With the default colors at 1/3, topB (150,0,0) to top
   * (250,20,20) gives red 150 + 33 = 183, green 6 and blue 6; the mask is drawn in fgt.
   */
  private Image getNormalImage() {
    if ( normalImg == null ||
         normalImg.getWidth(null) != getWidth() ||
         normalImg.getHeight(null) != getHeight() ) {
      int w = getWidth();
      int h = getHeight();
      int[] cBuff = new int[w*h];
      int cind = 0;
      Color ini = topB;
      int cred = ini.getRed();
      int cgreen = ini.getGreen();
      int cblue = ini.getBlue();
      Color end = top;
      int ered = end.getRed();
      int egreen = end.getGreen();
      int eblue = end.getBlue();

      for ( int y = 0; y < h; y++ ) {
        for ( int x = 0; x < w; x++ ) {
          int xpos = x - (w-text[0].length)/2;
          int ypos = y - (h-text.length)/2;
          if ( xpos >= 0 && ypos >= 0 &&
               xpos < text[0].length && ypos < text.length &&
               text[ypos][xpos] == 1 ) {

            cBuff[cind++] = fgt.getRGB();
          } else {
            double percent;
            //Calculate 'color' level
            if ( x >= border && y >= border &&
                 h-y-1 >= border && w-x-1 >= border ) {
              percent = 1.0;
            } else {
              percent = Math.abs(Math.min(
                Math.min(
                  x, w-x-1),
                Math.min(
                  y, h-y-1) ))/(double)border;
            }

            //Have to calculate elipsis transparency
            if ( x < border && y < border ) {
              if ( (border-x)*(border-x) +
                   (border-y)*(border-y) > border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt((border-x)*(border-x) +
                              (border-y)*(border-y))/(double)border;
            } else if ( w-1-x < border && y < border ) {
              if ( (border-(w-1-x))*(border-(w-1-x)) +
                   (border- y        )*(border- y        ) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-(w-1-x))*(border-(w-1-x)) +
                               (border- y        )*(border- y        ) )/(double)border;
            } else if ( x < border && h-1-y < border ) {
              if ( (border-x)*(border-x) +
                   (border-(h-1-y))*(border-(h-1-y)) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-x)*(border-x) +
                               (border-(h-1-y))*(border-(h-1-y)) )/(double)border;
            } else if ( w-1-x < border && h-1-y < border ) {
              if ( (border-(w-1-x))*(border-(w-1-x)) +
                   (border-(h-1-y))*(border-(h-1-y)) >
                   border*border ) {
                cBuff[cind++] = 0x00000000;
                continue;
              }
              percent =
                1 - Math.sqrt( (border-(w-1-x))*(border-(w-1-x)) +
                               (border-(h-1-y))*(border-(h-1-y)) )/(double)border;
            }
            int red = Math.max(0, Math.min(255, cred + (int)(percent*(ered-cred)) ));
            int green = Math.max(0, Math.min(255, cgreen + (int)(percent*(egreen-cgreen)) ));
            int blue = Math.max(0, Math.min(255, cblue + (int)(percent*(eblue-cblue)) ));
            cBuff[cind++] = ( 0xff000000 | red << 16 | green << 8 | blue );
          }
        }
      }

      normalImg = createImage(new MemoryImageSource(
        w, h, cBuff, 0, w ));
    }
    return normalImg;
  }
}
