/*
 * A plain text document that accepts an insertion only when the whole resulting text, trimmed,
 * parses as an integer within the inclusive range given to the constructor. Rejected insertions
 * cause a beep.
 */
package com.bravaza.languish.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

public class NumberDocument extends PlainDocument
{
  private int theMax,theMin;

  public NumberDocument( int aMinNumber, int aMaxNumber )
  {
    theMin= aMinNumber;
    theMax= aMaxNumber;
  }

  /**
   * Builds the prospective text from the text before the offset, the new string and the text after
   * the offset. For example, with a range of 1..100, inserting "5" after "10" gives 105, which
   * beeps. Any failure, such as text that does not parse, also beeps, except when the inserted
   * string is null or empty, which is ignored silently.
   */
  public void insertString( int anOffset, String aString, AttributeSet anAttr )
  {
    try
    {
      String tmpText= new StringBuffer().append( this.getText( 0, anOffset ) ).append( aString ).toString();
      if ( anOffset < this.getLength() )
        tmpText= new StringBuffer().append( tmpText ).append( this.getText( anOffset, this.getLength() - anOffset ) ).toString();
      tmpText= tmpText.trim();
      int tmpNum= Integer.parseInt( tmpText );
      if( tmpNum > theMax || tmpNum < theMin )
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      super.insertString( anOffset, aString.trim(), anAttr );
    }
    catch( Throwable _T )
    {
      if( aString == null || aString.length() == 0 )
        return;
      else
        Toolkit.getDefaultToolkit().beep();
    }
  }
}
