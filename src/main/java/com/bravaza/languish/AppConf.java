/*
 * Keeps the application's settings as strings in one Properties table, seeded with defaults in the
 * constructor and read back through typed getters that parse them and fall back to defaults.
 * load() overlays values from conf.properties in the platform preferences folder onto that table
 * key by key, and save() writes the whole table back, defaults included. Boolean, int and
 * character settings share the helper parsers at the bottom, so a malformed stored value turns
 * into the default or into false rather than into an exception.
 */
package com.bravaza.languish;

import com.bravaza.languish.util.Platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.logging.Logger;

public class AppConf
{
  public static final String DEFAULT_LANGUAGE_KEY="defaultLanguage";
  public static final String ENCODING_KEY="encoding";
  public static final String ESCAPE_CHARS_KEY="escapeChars";
  public static final String UPDATE_URL_KEY="updateUrl";
  public static final String DICTIONARIES_URL_KEY="dictionariesUrl";
  public static final String KEYWORD_CHAR_SEPARATOR_KEY="keyWordCharSeparator";
  public static final String MAX_CHARS_PER_LINE_KEY="maxCharsPerLine";
  public static final String SAVE_NEW_LINE_KEY="saveNewLineCharacter";
  public static final String SORT_LEVEL_KEY="sortLevel";
  public static final String NEW_LINE_AFTER_COMMENTS_KEY="newLineAfterComment";
  public static final String ESCAPE_CHARS_EXCEPTIONS_KEY="escapeCharsExceptions";

  private static final String DEFAULT_ENCODING="ISO-8859-1";

  private static final boolean DEFAULT_ESCAPE_CHARS=true;

  private static final String DEFAULT_DEFAULT_LANGUAGE="en";

  private static final String DEFAULT_UPDATE_URL="http://localhost:8000/version.xml";

  private static final String DEFAULT_DICTIONARIES_URL="http://localhost:8001/dictios.xml";

  //What is set to separate keys
  private static final String DEFAULT_KEYWORD_CHAR_SEPARATOR=".";

  private static final int DEFAULT_MAX_CHARS_PER_LINE=0;

  private static final int DEFAULT_SORT_LEVEL=1;

  private static final boolean DEFAULT_NEW_LINE_AFTER_COMMENTS=true;

  private static final boolean DEFAULT_SAVE_NEW_LINE=true;

  //By default only backslash is exempted from escaping
  private static final String DEFAULT_ESCAPE_CHARS_EXCEPTIONS="\\";

  //Filename where these values are stored
  private final static String file="conf.properties";
  /**
   * Single store shared by every getter, setter, load and save; the escape-exceptions key is not
   * seeded, so its getter supplies the default until a value is set or loaded.
   */
  private Properties properties;
  
  public AppConf()
  {
    // Defaults go in before any load(), so keys missing from the file keep these values.
    this.properties = new Properties();

    // Set the applications default properties.
    properties.put(DEFAULT_LANGUAGE_KEY,DEFAULT_DEFAULT_LANGUAGE);
    properties.put(ENCODING_KEY,DEFAULT_ENCODING);
    properties.put(ESCAPE_CHARS_KEY,"" + DEFAULT_ESCAPE_CHARS);
    properties.put(UPDATE_URL_KEY,DEFAULT_UPDATE_URL);
    properties.put(DICTIONARIES_URL_KEY,DEFAULT_DICTIONARIES_URL);
    properties.put(KEYWORD_CHAR_SEPARATOR_KEY,""+ DEFAULT_KEYWORD_CHAR_SEPARATOR);
    properties.put(MAX_CHARS_PER_LINE_KEY,"" + DEFAULT_MAX_CHARS_PER_LINE);
    properties.put(SORT_LEVEL_KEY,"" + DEFAULT_SORT_LEVEL);
    properties.put(NEW_LINE_AFTER_COMMENTS_KEY,"" + DEFAULT_NEW_LINE_AFTER_COMMENTS);
    properties.put(SAVE_NEW_LINE_KEY,"" + DEFAULT_SAVE_NEW_LINE);
  }

  //Get setting by key
  public String getProperty(String key)
  {
    // These three keys are routed through their typed getters so that callers of the generic
    // lookup get the same defaulting and trimming; any other key goes straight to the table and
    // yields null if absent.
    if (DEFAULT_LANGUAGE_KEY.equals(key))
    {
      return getDefaultLanguage();
    }
    else if (ENCODING_KEY.equals(key))
    {
      return getEncoding();
    }
    else if (KEYWORD_CHAR_SEPARATOR_KEY.equals(key))
    {
      // The separator comes back as a one-character string, e.g. a stored "  ::" becomes ":".
      return ""+getKeyWordCharSeparator();
    }
    return this.properties.getProperty(key);
  }

  //Set setting by key
  public void setProperty(String key,String value)
  {
    // Stores the value unchecked; a non-numeric value under an int key is later read as the
    // default, and a null value makes the Hashtable throw NullPointerException.
    this.properties.put(key,value);
  }

  public char getKeyWordCharSeparator()
  {

    String sep=properties.getProperty(KEYWORD_CHAR_SEPARATOR_KEY,DEFAULT_KEYWORD_CHAR_SEPARATOR).trim();
    // A blank or whitespace-only value falls back to the default, and only the first character is
    // used, so "->" yields '-'.
    if (sep.length()<=0)
    {
      sep = DEFAULT_KEYWORD_CHAR_SEPARATOR;
    }
    return sep.charAt(0);

  }

  public String getEncoding()
  {
    return properties.getProperty(ENCODING_KEY,DEFAULT_ENCODING);
  }

  public boolean isEscapeChars()
  {
    return getBooleanProperty(ESCAPE_CHARS_KEY,DEFAULT_ESCAPE_CHARS);

  }

  public void setEscapeChars(boolean val)
  {
    properties.setProperty(ESCAPE_CHARS_KEY,"" + val);
  }

  public List getEscapeCharsExceptions()
  {
    String exceptions=properties.getProperty(ESCAPE_CHARS_EXCEPTIONS_KEY,DEFAULT_ESCAPE_CHARS_EXCEPTIONS);
    ArrayList toReturn=new ArrayList(exceptions.length());
    // Each character becomes its own list element; an empty string gives an empty list and the
    // default gives a list holding one backslash.
    for (int iCnt=0;iCnt < exceptions.length();iCnt++)
    {
      toReturn.add(new Character(exceptions.charAt(iCnt)));
    }
    return toReturn;
  }

  public void setEscapeCharsExceptions(List exceptions)
  {
    StringBuffer buff=new StringBuffer();
    ListIterator li=exceptions.listIterator();
    while(li.hasNext())
    {
      // Elements are joined by their string form, so a list holding "ab" is read back by the
      // getter as the two characters 'a' and 'b'.
      buff.append(li.next());
    }       
    properties.setProperty(ESCAPE_CHARS_EXCEPTIONS_KEY,buff.toString());
  }


  public String getDefaultLanguage()
  {
    return properties.getProperty(DEFAULT_LANGUAGE_KEY,DEFAULT_DEFAULT_LANGUAGE);
  }


  public int getMaxCharsPerLine()
  {
    return getIntProperty(MAX_CHARS_PER_LINE_KEY, DEFAULT_MAX_CHARS_PER_LINE);
  }

  public void setMaxCharsPerLine(int num)
  {
    properties.setProperty(MAX_CHARS_PER_LINE_KEY, ""+num);
  }

  public int getSortLevel()
  {
    return getIntProperty(SORT_LEVEL_KEY,DEFAULT_SORT_LEVEL);
  }

  public void setSortLevel(int num)
  {
    properties.setProperty(SORT_LEVEL_KEY,"" + num);
  }

  public boolean isAddLineBeforeComments()
  {
    return getBooleanProperty(NEW_LINE_AFTER_COMMENTS_KEY,DEFAULT_NEW_LINE_AFTER_COMMENTS);
  }

  public void setAddLineBeforeComments(boolean val)
  {
    properties.setProperty(NEW_LINE_AFTER_COMMENTS_KEY,""+val);
  }

   public boolean isSaveNewLineCharacters()
  {
      return getBooleanProperty(SAVE_NEW_LINE_KEY,DEFAULT_SAVE_NEW_LINE);
  }
   
   public void setSaveNewLineCharacter(boolean value)
   {
      properties.setProperty(SAVE_NEW_LINE_KEY,""+value);
   }

  public boolean getBooleanProperty(String key,boolean defVal)
  {
    String value=properties.getProperty(key);
    if (value==null)
    {
      return defVal;
    }
    else
    {
      // Only the exact lowercase "true" is true; "TRUE" or "yes" yields false, not the default.
      return ("true".equals(value));
    }
  }

  public int getIntProperty(String key,int defVal)
  {
    String value=properties.getProperty(key);
    if (value==null)
    {
      return defVal;
    }
    else
    {
      try
      {
        // Surrounding spaces are not trimmed, so " 5" fails to parse.
        return Integer.parseInt(value);
      }
      catch(NumberFormatException _nfe)
      {
          // A bad number is logged and replaced by the default, e.g. sortLevel "abc" gives 1.
          Logger.getLogger(this.getClass().getName()).warning(_nfe.getMessage());
          return defVal;
      }
    }
  }


  
  public void load() throws IOException
  {
    File pfile=new File(Platform.getPlatformPreferencesFolder(), file);
    // With no file present the table keeps its current values and nothing is reported.
    if (pfile.exists())
    {
      FileInputStream in=null;
      try
      {
          in = new FileInputStream(pfile);
          this.properties.load(in);
      }
      finally
      {
         // The stream is closed even when parsing fails, but the table may already hold some of
         // the file's entries.
         if ( in != null)
         {
           in.close();
         }
      }
    }
  }

  public void save() throws IOException
  {
    File pfile= new File(Platform.getPlatformPreferencesFolder(), file);
    FileOutputStream out=null;
    try
    {
        // Opening the stream replaces any earlier file, and it fails if the preferences folder
        // does not exist.
        out = new FileOutputStream(pfile);
        this.properties.store(out, null);
    }
    finally
    {
        if ( out != null)
        {
          out.close();
        }
    }



  }

}
