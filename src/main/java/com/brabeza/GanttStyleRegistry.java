/*
 * Holds GanttBarRenderStyle objects in one map under two kinds of key. putStyle accepts a name
 * only if it equals one of ten STRINGS entries, and putStyleByIndex accepts an Integer index
 * without a check. Because a String never equals an Integer, the two kinds of key cannot overwrite
 * each other, and lookups return null when nothing was stored.
 */
package com.brabeza;

import java.util.HashMap;

public class GanttStyleRegistry
{
   // Obfuscated strings, decoded in the static initializer.
   private static final String[] STRINGS;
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
                  m = 'G';
                  break;
               case 1:
                  m = 'y';
                  break;
               case 2:
                  m = 21;
                  break;
               case 3:
                  m = 3;
                  break;
               default:
                  m = 18;
            }
            data[i] = (char) (data[i] ^ m);
         }
         strings_[idx] = new String(data).intern();
      }
      STRINGS = strings_;
   }

  private HashMap styles = null;

  public GanttStyleRegistry()
  {
    styles = new HashMap<>();
  }

  /**
   * Names that isKnownKey rejects are dropped without notice, so getStyle and hasStyle report
   * nothing for them. The key must not be null because isKnownKey calls equals on it.
   */
  void putStyle (String key, GanttBarRenderStyle value)
  {
    if (isKnownKey(key))
    {
      styles.put(key, value);
    }
  }

  void putStyleByIndex (Integer key, GanttBarRenderStyle value)
  {
    styles.put(key, value);
  }

  public GanttBarRenderStyle getStyle (String key)
  {
    return (GanttBarRenderStyle) styles.get(key);
  }

  public GanttBarRenderStyle getStyleByIndex (Integer key)
  {
    return (GanttBarRenderStyle) styles.get(key);
  }

  private boolean isKnownKey (String key)
  {
    return (key.equals(STRINGS[2]) ||
            key.equals(STRINGS[0]) ||
            key.equals(STRINGS[9]) ||
            key.equals(STRINGS[1]) ||
            key.equals(STRINGS[4]) ||
            key.equals(STRINGS[3]) ||
            key.equals(STRINGS[6]) ||
            key.equals(STRINGS[5]) ||
            key.equals(STRINGS[7]) ||
            key.equals(STRINGS[8]));
  }

  /**
   * Returns true for a name stored with a null value, even though getStyle then returns null.
   */
  boolean hasStyle (String key)
  {
    return styles.containsKey(key);
  }
}
