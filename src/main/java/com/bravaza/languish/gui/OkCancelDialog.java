/*
 * A dialog base class whose result starts as CANCEL each time the dialog is shown. Escape and the
 * window close button both route through closeRequested, which records CANCEL and disposes the
 * dialog. Subclasses record OK with setResult. showNowOrLater shows the dialog on the event
 * dispatch thread from any thread and then returns the recorded result.
 */
package com.bravaza.languish.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A JDialog that treats Escape and the window close button as a cancel
 * request (see closeRequested()), and keeps a result code (OK or CANCEL)
 * that is returned by showNowOrLater().
 *
 */
public class OkCancelDialog extends JDialog
{
  public static final int CANCEL = 0;
  public static final int OK = 1;

  /**
   * Reset on every show, so a result left over from an earlier showing is never reported.
   */
  private int result = CANCEL;

  public OkCancelDialog() throws HeadlessException
  {
super();
    initComponent();}

  public OkCancelDialog( Dialog owner ) throws HeadlessException
  {
super( owner );
    initComponent();
  }

  public OkCancelDialog( Dialog owner, boolean modal ) throws HeadlessException
  {
super( owner, modal );
    initComponent();
  }

  public OkCancelDialog( Frame owner ) throws HeadlessException
  {
super( owner );
    initComponent();
  }

  public OkCancelDialog( Frame owner, boolean modal ) throws HeadlessException
  {
super( owner, modal );
    initComponent();
  }

  public OkCancelDialog( Dialog owner, String title ) throws HeadlessException
  {
super( owner, title );
    initComponent();
  }

  public OkCancelDialog( Dialog owner, String title, boolean modal ) throws HeadlessException
  {
super( owner, title, modal );
    initComponent();
  }

  public OkCancelDialog( Frame owner, String title ) throws HeadlessException
  {
super( owner, title );
    initComponent();
  }

  public OkCancelDialog( Frame owner, String title, boolean modal ) throws HeadlessException
  {
    super( owner, title, modal );
    initComponent();
  }

  public OkCancelDialog( Dialog owner, String title, boolean modal, GraphicsConfiguration gc ) throws HeadlessException
  {
    super( owner, title, modal, gc );
    initComponent();
  }

  public OkCancelDialog( Frame owner, String title, boolean modal, GraphicsConfiguration gc )
{
    super( owner, title, modal, gc );
    initComponent();
  }

  public void show()
  {
    result = CANCEL;
    super.show();
  }

  public int getResult()
  {
    return result;
  }

  protected void setResult( int result )
  {
    this.result = result;
  }

  /**
   * Off the event dispatch thread, invokeAndWait blocks the caller until show returns there. For a
   * modal dialog, that happens only once the dialog has closed, so the value returned is the
   * user's final choice. If the call throws, the result is forced to CANCEL.
   */
  public int showNowOrLater()
  {
    if ( SwingUtilities.isEventDispatchThread() )
    {
      show();
    }
    else
    {
      try
      {
        SwingUtilities.invokeAndWait( new Runnable()
        {
          public void run()
          {
            OkCancelDialog.this.show();
          }
        } );
      }
      catch ( Exception _e )
      {
        result = CANCEL;
      }
    }
    return result;
  }

  /**
   * Protected so subclasses can add checks or cleanup. An override that skips dispose leaves the
   * dialog open, because the close operation is set to do nothing.
   */
  protected void closeRequested()
  {
    result = CANCEL;
    dispose();
  }

  private void initComponent()
  {
    // DO_NOTHING_ON_CLOSE makes the window close button go only through the listener below. The
    // Escape binding on the root pane uses WHEN_IN_FOCUSED_WINDOW, so it fires whichever child
    // component has focus.
    setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
    getRootPane().registerKeyboardAction( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        closeRequested();
      }
    }, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        closeRequested();
      }
    } );
  }
}
