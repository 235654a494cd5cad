/*
 * Keeps one shared font description for each distinct combination of name, size, bold, italic,
 * underline and color, and none is changed after construction. The constructor is private, so
 * callers get instances through getOrCreate. It scans a static list of every style made so far,
 * returns the first one that matches accepts, and otherwise builds and appends a new one. A null
 * color is stored as black but flagged, so it stays distinct from an explicit black.
 */
package com.brabeza;

import java.awt.Color;
import java.util.LinkedList;

public class FontStyle implements CellStyle
{
   // Obfuscated strings, decoded in the static initializer.
   private static final String[] STRINGS;
   /**
    * Builds each STRINGS entry by XORing character i of its source with one of five key characters
    * picked by i % 5, then interning it; for example i = 7 gives 7 % 5 = 2 and key '\n'. toString
    * takes its field labels from these entries.
    */
   static
   {
      String[] encoded = {"", "", "", "", "", "", "", ""};
      String[] strings_ = new String[8];
      for (int idx = 0; idx < encoded.length; idx++)
      {
         char[] data = encoded[idx].toCharArray();
         for (int i = 0; i < data.length; i++)
         {
            char m;
            switch (i % 5)
            {
               case 0:
                  m = ':';
                  break;
               case 1:
                  m = 3;
                  break;
               case 2:
                  m = '\n';
                  break;
               case 3:
                  m = 15;
                  break;
               default:
                  m = 'F';
            }
            data[i] = (char) (data[i] ^ m);
         }
         strings_[idx] = new String(data).intern();
      }
      STRINGS = strings_;
      // initialize static constants
      DEFAULT_COLOR = Color.BLACK;
      instances = new LinkedList<>();
   }

  private String fontName = null;
  private int fontSize = 0;
  private boolean isBold = false;
  private boolean isItalic = false;
  private boolean isUnderline = false;
  private Color color = null;
  private boolean usesDefaultColor = false;


  private static final Color DEFAULT_COLOR;

  /**
   * Grows by one for each distinct style and is never pruned, so the getOrCreate lookup walks
   * every style created so far.
   */
  private static LinkedList<FontStyle> instances;

  /**
   * Equal requests share one object: once Serif, 12, plain, with a null color exists, asking again
   * with the same arguments returns it, but asking with Color.BLACK creates a second instance.
   */
  static FontStyle getOrCreate(String aFontName,
                               int aFontSize,
                               boolean aIsBold,
                               boolean aIsItalic,
                               boolean aIsUnderline,
                               Color aColor)
  {
    for (FontStyle instance : instances)
    {
      if (instance.matches(aFontName, aFontSize, aIsBold,
                           aIsItalic, aIsUnderline, aColor))
      {
        return instance;
      }
    }
    FontStyle instance = new FontStyle(aFontName, aFontSize, aIsBold,
                                       aIsItalic, aIsUnderline, aColor);
    instances.add(instance);
    return instance;
  }

  private FontStyle(String aFontName,
                    int aFontSize,
                    boolean aIsBold,
                    boolean aIsItalic,
                    boolean aIsUnderline,
                    Color aColor)
  {
    fontName = aFontName;
    fontSize = aFontSize;
    isBold = aIsBold;
    isItalic = aIsItalic;
    isUnderline = aIsUnderline;
    // DEFAULT_COLOR stands in for a null color so getColor still returns a color, while
    // usesDefaultColor records that none was given, which matches depends on.
    if (null == aColor)
    {
      usesDefaultColor = true;
      color = DEFAULT_COLOR;
    }
    else
    {
      color = aColor;
    }
  }

  /**
   * The stored font name must be non-null because equals is called on it; an explicit color never
   * matches a null request because Color.equals(null) is false.
   */
  boolean matches(String aFontName,
                  int aFontSize,
                  boolean aIsBold,
                  boolean aIsItalic,
                  boolean aIsUnderline,
                  Color aColor)
  {
    // a style built without a color only matches a request without a color
    return ( (fontName.equals(aFontName))
             && (fontSize == aFontSize)
             && (isBold == aIsBold)
             && (isItalic == aIsItalic)
             && (isUnderline == aIsUnderline)
             && (usesDefaultColor ? (null == aColor) : color.equals(aColor)));
  }

  public String getFontName()
  {
    return fontName;
  }

  public int getFontSize()
  {
    return fontSize;
  }

  public boolean isItalic()
  {
    return isItalic;
  }

  public boolean isBold()
  {
    return isBold;
  }

  public boolean isUnderline()
  {
    return isUnderline;
  }

  public Color getColor()
  {
    return color;
  }

  /**
   * Writes each field as a STRINGS label followed by its value, puts STRINGS[7] between
   * consecutive fields, and ends with usesDefaultColor.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append (STRINGS[1]);
    buffer.append (fontName);
    buffer.append (STRINGS[7]);

    buffer.append (STRINGS[5]);
    buffer.append (fontSize);
    buffer.append (STRINGS[7]);

    buffer.append (STRINGS[0]);
    buffer.append (isItalic);
    buffer.append (STRINGS[7]);

    buffer.append (STRINGS[4]);
    buffer.append (isBold);
    buffer.append (STRINGS[7]);

    buffer.append (STRINGS[6]);
    buffer.append (isUnderline);
    buffer.append (STRINGS[7]);

    buffer.append (STRINGS[3]);
    buffer.append (color);
    buffer.append (STRINGS[7]);

    buffer.append (STRINGS[2]);
    buffer.append (usesDefaultColor);

    return buffer.toString();
  }
}
