/*
 * Turns an MPXJ Gantt bar style, either a regular style or an exception style, into the values a
 * renderer needs. These are the bar's middle color, shape size, vertical alignment, fill pattern
 * and the field ids for five text positions. Both constructors go through applyStyle, which reads
 * the shared GanttBarCommonStyle type and maps the library's numeric shape and pattern codes onto
 * local enums. It keeps the field defaults when a code is null or not listed. Static tables pair
 * sixteen ColorType colors with a paler tint; getLightMiddleColor maps forward and
 * fromPaletteColor maps back.
 */
package com.brabeza;

import java.awt.Color;

import net.sf.mpxj.FieldType;
import net.sf.mpxj.mpp.ColorType;
import net.sf.mpxj.mpp.GanttBarCommonStyle;
import net.sf.mpxj.mpp.GanttBarStyle;
import net.sf.mpxj.mpp.GanttBarStyleException;

public class GanttBarRenderStyle
{
   // Obfuscated strings, decoded in the static initializer.
   private static final String[] STRINGS;
   /**
    * The static finals below are assigned here rather than where they are declared. This block
    * therefore gives every public color and default a value before any instance field initializer
    * reads DEFAULT_VERTICAL_ALIGN or DEFAULT_PATTERN. STRINGS entries are built with the same
    * per-character XOR as in FontStyle, but with their own five key characters.
    */
   static
   {
      String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
      String[] strings_ = new String[10];
      for (int idx = 0; idx < encoded.length; idx++)
      {
         char[] data = encoded[idx].toCharArray();
         for (int i = 0; i < data.length; i++)
         {
            char m;
            switch (i % 5)
            {
               case 0:
                  m = 'T';
                  break;
               case 1:
                  m = 'L';
                  break;
               case 2:
                  m = 30;
                  break;
               case 3:
                  m = 35;
                  break;
               default:
                  m = 20;
            }
            data[i] = (char) (data[i] ^ m);
         }
         strings_[idx] = new String(data).intern();
      }
      STRINGS = strings_;
      // initialize static constants
      PALE_GRAY = new Color(164, 164, 164);
      PALE_RED = new Color(255, 164, 164);
      PALE_YELLOW = new Color(255, 255, 164);
      PALE_GREEN = new Color(164, 255, 164);
      PALE_CYAN = new Color(164, 255, 255);
      PALE_BLUE = new Color(164, 164, 255);
      PALE_MAGENTA = new Color(255, 164, 255);
      PALE_WHITE = new Color(255, 255, 255);
      DUSTY_RED = new Color(192, 164, 164);
      DUSTY_GREEN = new Color(164, 192, 164);
      DUSTY_YELLOW = new Color(192, 192, 164);
      DUSTY_BLUE = new Color(164, 164, 192);
      DUSTY_MAGENTA = new Color(192, 164, 192);
      DUSTY_CYAN = new Color(164, 192, 192);
      DUSTY_GRAY = new Color(192, 192, 192);
      LIGHT_GRAY = new Color(224, 224, 224);
      BLACK = ColorType.BLACK.getColor();
      RED = ColorType.RED.getColor();
      YELLOW = ColorType.YELLOW.getColor();
      LIME = ColorType.LIME.getColor();
      AQUA = ColorType.AQUA.getColor();
      BLUE = ColorType.BLUE.getColor();
      FUCHSIA = ColorType.FUSCHIA.getColor();
      WHITE = ColorType.WHITE.getColor();
      MAROON = ColorType.MAROON.getColor();
      GREEN = ColorType.GREEN.getColor();
      OLIVE = ColorType.OLIVE.getColor();
      NAVY = ColorType.NAVY.getColor();
      PURPLE = ColorType.PURPLE.getColor();
      TEAL = ColorType.TEAL.getColor();
      GRAY = ColorType.GRAY.getColor();
      SILVER = ColorType.SILVER.getColor();
      DEFAULT_VERTICAL_ALIGN = BarAlignment.TOP;
      DEFAULT_PATTERN = BarPattern.DOTTED;
   }

   public static final Color PALE_GRAY;
   public static final Color PALE_RED;
   public static final Color PALE_YELLOW;
   public static final Color PALE_GREEN;
   public static final Color PALE_CYAN;
   public static final Color PALE_BLUE;
   public static final Color PALE_MAGENTA;
   public static final Color PALE_WHITE;

   public static final Color DUSTY_RED;
   public static final Color DUSTY_GREEN;
   public static final Color DUSTY_YELLOW;
   public static final Color DUSTY_BLUE;
   public static final Color DUSTY_MAGENTA;
   public static final Color DUSTY_CYAN;
   public static final Color DUSTY_GRAY;
   public static final Color LIGHT_GRAY;

   public static final Color BLACK;
   public static final Color RED;
   public static final Color YELLOW;
   public static final Color LIME;
   public static final Color AQUA;
   public static final Color BLUE;
   public static final Color FUCHSIA;
   public static final Color WHITE;
   public static final Color MAROON;
   public static final Color GREEN;
   public static final Color OLIVE;
   public static final Color NAVY;
   public static final Color PURPLE;
   public static final Color TEAL;
   public static final Color GRAY;
   public static final Color SILVER;

   public static final BarAlignment DEFAULT_VERTICAL_ALIGN;
   public static final BarPattern DEFAULT_PATTERN;

   private Color middleColor = null;
   /**
    * The defaults of size 10, top alignment and the dotted pattern remain only when applyStyle
    * meets a null or unlisted shape or pattern code.
    */
   private int middleShapeSize = 10;
   private BarAlignment middleAlignment = DEFAULT_VERTICAL_ALIGN;
   private BarPattern middlePattern  = DEFAULT_PATTERN;
   /**
    * Each text-position field holds what resolveTextField returned: the BarTextField result, or 0
    * when that lookup rejected the library's field code.
    */
   private int rightTextField;
   private int leftTextField;
   private int topTextField;
   private int bottomTextField;
   private int insideTextField;

  public GanttBarRenderStyle(GanttBarStyle style)
  {
    applyStyle(style);
  }

  public GanttBarRenderStyle(GanttBarStyleException style)
  {
    applyStyle(style);
  }

  private void applyStyle (GanttBarCommonStyle style)
  {
     middleColor = style.getMiddleColor();
     // default / automatic color is BLACK
     if (null == middleColor)
     {
        middleColor = ColorType.BLACK.getColor();
     }

  if (null == middleColor)
  {
     System.err.println(STRINGS[9] + style.toString());
  }


     // All five positions are resolved with check false, so a missing field is looked up as code
     // -1, and a rejected code becomes 0 rather than BarTextField.DEFAULT's id.
     rightTextField = resolveTextField(style.getRightText(), false);
     leftTextField = resolveTextField(style.getLeftText(), false);
     topTextField = resolveTextField(style.getTopText(), false);
     bottomTextField = resolveTextField(style.getBottomText(), false);
     insideTextField = resolveTextField(style.getInsideText(), false);

     // A null shape becomes -1 so it reaches the default branch instead of throwing. For example,
     // code 3 gives size 4 centred, code 4 gives size 5 at the bottom, and codes above 7 keep size
     // 10 at the top.
     switch (null == style.getMiddleShape() ? -1 : style.getMiddleShape().getValue())
     {
            case 0:
              middleShapeSize = 0;
              middleAlignment = BarAlignment.TOP;
              break;
            case 1:
              middleShapeSize = 10;
              middleAlignment = BarAlignment.TOP;
              break;
            case 2:
              middleShapeSize = 5;
              middleAlignment = BarAlignment.TOP;
              break;
            case 3:
              middleAlignment = BarAlignment.CENTER;
              middleShapeSize = 4;
              break;
            case 4:
              middleAlignment = BarAlignment.BOTTOM;
              middleShapeSize = 5;
              break;
            case 5:
              middleAlignment = BarAlignment.TOP;
              middleShapeSize = 2;
              break;
            case 6:
              middleShapeSize = 2;
              middleAlignment = BarAlignment.CENTER;
              break;
            case 7:
              middleShapeSize = 2;
              middleAlignment = BarAlignment.BOTTOM;
              break;
            default://leave the default size and alignment
              break;
     }

     // Uses the same null-to-minus-one guard as the shape switch; each code from 0 to 10 selects
     // one BarPattern, for example 5 gives BACK_SLASH.
     switch (null == style.getMiddlePattern() ? -1 : style.getMiddlePattern().getValue())
     {
        case 0:
           middlePattern  = BarPattern.TRANSPARENT;
           break;
        case 1:
           middlePattern = BarPattern.SOLID;
           break;
        case 2:
           middlePattern = BarPattern.LIGHT_DOTTED;
           break;
        case 3:
           middlePattern = BarPattern.DOTTED;
           break;
        case 4:
           middlePattern = BarPattern.HEAVY_DOTTED;
           break;
        case 5:
           middlePattern = BarPattern.BACK_SLASH;
           break;
        case 6:
           middlePattern = BarPattern.FORWARD_SLASH;
           break;
        case 7:
           middlePattern = BarPattern.CHECKERED;
           break;
        case 8:
           middlePattern = BarPattern.VERTICAL_STRIPE;
           break;
        case 9:
           middlePattern = BarPattern.HORIZONTAL_STRIPE;
           break;
        case 10:
           middlePattern = BarPattern.GRID;
           break;
        default:
           // other patterns keep the default pattern
           break;
     }
  }

  /**
   * The check flag chooses the code used for a null field (47 instead of -1). It also chooses the
   * result when BarTextField.fromTaskFieldValue throws IllegalArgumentException
   * (BarTextField.DEFAULT's id instead of 0); exceptions of other types propagate.
   */
  private int resolveTextField(FieldType field, boolean check)
  {
     int fieldValue = field != null ? field.getValue() : check ? 47 : -1;
     try
     {
        return BarTextField.fromTaskFieldValue(fieldValue);
     }
     catch (IllegalArgumentException ex)
     {
        return check ? BarTextField.DEFAULT.getId() : 0;
     }
  }

  /**
   * Tests the sixteen ColorType colors in order and returns the partner of the first one equal to
   * middleColor, for example MAROON gives DUSTY_RED (192, 164, 164). Any other color, or null,
   * yields PALE_BLUE.
   */
  public Color getLightMiddleColor()
  {
    // map the bar color to its pale counterpart
    if (null != middleColor)
    {
       if (middleColor.equals(BLACK))
          return PALE_GRAY;
       if (middleColor.equals(RED))
          return PALE_RED;
       if (middleColor.equals(YELLOW))
          return PALE_YELLOW;
       if (middleColor.equals(LIME))
          return PALE_GREEN;
       if (middleColor.equals(AQUA))
          return PALE_CYAN;
       if (middleColor.equals(BLUE))
          return PALE_BLUE;
       if (middleColor.equals(FUCHSIA))
          return PALE_MAGENTA;
       if (middleColor.equals(WHITE))
          return PALE_WHITE;
       if (middleColor.equals(MAROON))
          return DUSTY_RED;
       if (middleColor.equals(GREEN))
          return DUSTY_GREEN;
       if (middleColor.equals(OLIVE))
          return DUSTY_YELLOW;
       if (middleColor.equals(NAVY))
          return DUSTY_BLUE;
       if (middleColor.equals(PURPLE))
          return DUSTY_MAGENTA;
       if (middleColor.equals(TEAL))
          return DUSTY_CYAN;
       if (middleColor.equals(GRAY))
          return DUSTY_GRAY;
       if (middleColor.equals(SILVER))
          return LIGHT_GRAY;
    }
    return PALE_BLUE;
  }

  /**
   * Substitutes PALE_GRAY for a null middleColor so callers receive a color.
   */
  public Color getMiddleColor()
  {
     if (null != middleColor) {
        return middleColor;
     }
    return PALE_GRAY;
  }

  /**
   * Reverses the getLightMiddleColor table, for example DUSTY_RED gives MAROON; null or any color
   * outside the sixteen tints yields BLUE.
   */
  public static Color fromPaletteColor(Color c)
  {
    // map a pale color back to its bar color
    if (null != c)
    {
       if (c.equals(PALE_GRAY))
          return BLACK;
       if (c.equals(PALE_RED))
          return RED;
       if (c.equals(PALE_YELLOW))
          return YELLOW;
       if (c.equals(PALE_GREEN))
          return LIME;
       if (c.equals(PALE_CYAN))
          return AQUA;
       if (c.equals(PALE_BLUE))
          return BLUE;
       if (c.equals(PALE_MAGENTA))
          return FUCHSIA;
       if (c.equals(PALE_WHITE))
          return WHITE;
       if (c.equals(DUSTY_RED))
          return MAROON;
       if (c.equals(DUSTY_GREEN))
          return GREEN;
       if (c.equals(DUSTY_YELLOW))
          return OLIVE;
       if (c.equals(DUSTY_BLUE))
          return NAVY;
       if (c.equals(DUSTY_MAGENTA))
          return PURPLE;
       if (c.equals(DUSTY_CYAN))
          return TEAL;
       if (c.equals(DUSTY_GRAY))
          return GRAY;
       if (c.equals(LIGHT_GRAY))
          return SILVER;
    }
    return BLUE;
  }

  public int getMiddleShapeSize()
  {
    return middleShapeSize;
  }

  public BarAlignment getMiddleAlignment()
  {
    return middleAlignment;
  }

  public int getRightTextField()
  {
     return rightTextField;
  }

  public int getLeftTextField()
  {
     return leftTextField;
  }

  public int getTopTextField()
  {
     return topTextField;
  }

  public int getBottomTextField()
  {
     return bottomTextField;
  }

  public int getInsideTextField()
  {
     return insideTextField;
  }

  /**
   * Puts a STRINGS label before each of nine settings: color, shape size, alignment and pattern,
   * then the right, left, top, bottom and inside text fields.
   */
  public String toString()
  {
     String retstr = STRINGS[8] + middleColor;
     retstr += STRINGS[2] + middleShapeSize;
     retstr += STRINGS[3] + middleAlignment;
     retstr += STRINGS[7] + middlePattern;
     retstr += STRINGS[5] + rightTextField;
     retstr += STRINGS[4] + leftTextField;
     retstr += STRINGS[6] + topTextField;
     retstr += STRINGS[1] + bottomTextField;
     retstr += STRINGS[0] + insideTextField;
     return retstr;
  }
}
