/*
 * Shows text that looks like a label but can still be selected and copied. It is a non-editable,
 * transparent, borderless text field using the Label.font, with a popup menu offering Copy and
 * Select All.
 */
package com.bravaza.languish.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class JLabelTextField extends JTextField
{
  public static final String LABELTEXTFIELD_SELECTALL = "labelTextField.selectAll";
  public static final String LABELTEXTFIELD_COPY = "labelTextField.copy";

  private JPopupMenu menu;

  /**
   * Every constructor passes its arguments to JTextField and then applies the same setup through
   * initComponent.
   */
  public JLabelTextField()
  {
    super();
    initComponent();
  }

  public JLabelTextField( int columns )
  {
    super( columns );
    initComponent();
  }

  public JLabelTextField( String text )
  {
    super( text );
    initComponent();
  }

  public JLabelTextField( String text, int columns )
  {
    super( text, columns );
    initComponent();
  }

  public JLabelTextField( Document doc, String text, int columns )
  {
    super( doc, text, columns );
    initComponent();
  }

  /**
   * The menu labels can be localised by putting strings under these keys in the UIManager
   * defaults. The English fallback is used when no string is set. The labels are read once, when
   * the field is built.
   */
  private String getSelectAllText()
  {
    String text = UIManager.getDefaults().getString( LABELTEXTFIELD_SELECTALL );
    if ( text == null )
    {
      text = "Select All";
    }
    return text;
  }

  private String getCopyText()
  {
    String text = UIManager.getDefaults().getString( LABELTEXTFIELD_COPY );
    if ( text == null )
    {
      text = "Copy";
    }
    return text;
  }

  private void initComponent()
  {
        setSelectedTextColor(Color.white);
        setSelectionColor(Color.blue);
        setEditable( false );
        setOpaque( false );
        setBorder( null );
        setCursor(new Cursor(Cursor.TEXT_CURSOR));
    setFont( UIManager.getFont("Label.font") );

    // Copy must stay the first item added, because popup enables or disables menu component 0
    // according to the selection.
    menu = new JPopupMenu();
    menu.add( new AbstractAction(getCopyText())
            {
                   public void actionPerformed( ActionEvent e )
                {
                    copy();
                }
            } );
    menu.add( new AbstractAction(getSelectAllText())
            {
                    public void actionPerformed( ActionEvent e )
                {
                    selectAll();
                }
            } );

    // The popup trigger is checked on click, press and release because platforms differ on which
    // of these events carries it.
    addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        if ( e.isPopupTrigger() )
        {
          popup( e );
        }
      }

      public void mousePressed( MouseEvent e )
      {
        if ( e.isPopupTrigger() )
        {
          popup( e );
        }
      }

      public void mouseReleased( MouseEvent e )
      {
        if ( e.isPopupTrigger() )
        {
          popup( e );
        }
      }

      // Focus is requested before showing the menu. Copy is enabled only when some text is
      // selected, and the menu opens at the pointer position inside this field.
      private void popup( MouseEvent e )
      {
        requestFocus();
        String sel = getSelectedText();
        menu.getComponent( 0 ).setEnabled( sel != null && sel.length() > 0 );
        menu.show( JLabelTextField.this, e.getX(), e.getY() );
      }
    } );
  }
}
