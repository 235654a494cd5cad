/*
 * Keeps the program's settings as string key/value pairs in one shared Properties object. The
 * object is loaded from a per-user file on the first read and written back in full on every
 * change. getValue and setValue accept only keys found in a fixed whitelist, which lives in a
 * string table built once in the static initializer. They fill in a default for any key the file
 * lacks and turn failures into log entries or warnings instead of exceptions. Each successful
 * write saves the file first, then notifies listeners registered for every key and those
 * registered for that one key.
 */
package com.brabeza.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class Settings
{
  /**
   * Filled once in the static initializer. Entries 9 through 63 are the accepted setting keys; the
   * other entries supply message ids, default values and pieces of file paths.
   */
  private static final String[] stringTable;
  /**
   * Stays null until the first readValue creates and loads it. writeValue always passes through
   * readValue first, so it is never null there.
   */
  private static Properties props = null;
  /**
   * Makes setValue show the save-failure warning at most once per run; save() does not consult it.
   */
  private static boolean saveWarned = false;
  private static String profileName;
  private static String fileSuffix;
  public static final String fileSeparator;
  public static final String[] sharedKeys;
  public static final String localeName;
  public static final String userName;
  public static final String hostName;
  public static final String zeroValue = Integer.toString(0);
  /**
   * Listeners called for a change to any key.
   */
  private static final Vector<SettingListener> listeners = new Vector();
  /**
   * Listeners per key; addListener creates an entry the first time a key is used.
   */
  private static final Map<String, Vector<SettingListener>> listenersByKey = new HashMap();

  /**
   * If nonzero when notifyListeners starts, only the first listener in each list is called. It
   * also makes a null key in addListener go to the per-key map instead of the global list.
   */
  public static int suppressDepth;
  public static boolean debug = false;
  public static boolean legacyMode = false;
  public static boolean once = false;

  // base of ShadowMode (unused)
  protected Settings(String name, int defaultValue, int min, int max) {
  }

  protected void configure(int max, int step) {
  }

  /**
   * Throws NumberFormatException for non-numeric text, so "42" gives 42 while "4x" throws.
   */
  static int parseId(String text) {
    return Integer.parseInt(text);
  }

  /**
   * A null key while suppressDepth is zero registers for every key; any other key registers for
   * that key alone. Vector keeps duplicates, so adding the same listener twice gives two calls per
   * change.
   */
  public static void addListener(String key, SettingListener listener)
  {
    getListeners(key, true).add(listener);
  }

  /**
   * With create false, a key that has never had a listener yields null. The global list is
   * returned only for a null key while suppressDepth is zero.
   */
  private static Vector<SettingListener> getListeners(String key, boolean create) {
    Vector keyListeners = null;
    if ((key == null) && 
      (suppressDepth == 0)) {
      return listeners;
    }

    keyListeners = listenersByKey.get(key);
    if (keyListeners == null) {
      if (create) {
        keyListeners = new Vector();
        listenersByKey.put(key, keyListeners);
      }

    }

    return keyListeners;
  }

  private static void notifyListeners(String key, String newValue, String oldValue)
  {
    // Read once, so a listener that changes suppressDepth during the loop does not change how many
    // listeners this pass calls.
    int depth = suppressDepth;
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      SettingListener listener = (SettingListener)iterator.next();
      listener.settingChanged(key, newValue, oldValue);
      if (depth != 0) break;
    }
    // Per-key listeners run after the global ones. The lookup passes create=false so that
    // notifying never adds empty map entries.
    Vector keyListeners = getListeners(key, false);
    if (keyListeners != null)
      for (Iterator iterator = keyListeners.iterator(); iterator.hasNext(); ) {
        SettingListener listener = (SettingListener)iterator.next();
        listener.settingChanged(key, newValue, oldValue);
        if (depth != 0)
          break;
      }
  }

  /**
   * Any failure, including an unknown key or a null key (which throws in isKnownKey), is logged
   * with the key and yields an empty string.
   */
  public static String getValue(String key)
  {
    try
    {
      return readValue(key);
    }
    catch (Exception exception) {
      AppLog.error(Messages.getText(stringTable[65]) + stringTable[64] + key);
    }return "";
  }

  /**
   * Only the first IOException of the run triggers the user warning. Every other failure, such as
   * an unknown key, is logged with the key.
   */
  public static void setValue(String key, String value)
  {
    try
    {
      writeValue(key, value);
    } catch (IOException ioException) {
      if (!saveWarned) {
        AppLog.showWarning(Messages.getText(stringTable[4]));
        saveWarned = true;
      }
    } catch (Exception exception) {
      AppLog.error(Messages.getText(stringTable[65]) + stringTable[64] + key);
    }
  }

  /**
   * Unknown keys throw. The first call creates props and loads the file; a missing or unreadable
   * file is ignored, so props starts empty. A key absent from props gets its default stored in
   * memory only, to be written at the next save. On a fresh install, therefore, every read returns
   * defaultValue(key).
   */
  private static String readValue(String key) throws Exception
  {
    if (!isKnownKey(key)) {
      StringBuffer message = new StringBuffer(Messages.getText(stringTable[0]));

      message.append(key);
      throw new Exception(message.toString());
    }
    if (props == null) {
      props = new Properties();
      try {
        loadFile();
      }
      catch (IOException ioException) {
      }
    }
    if (!props.containsKey(key)) {
      setDefault(key);
    }
    return props.getProperty(key);
  }

  private static void writeValue(String key, String value) throws Exception
  {
    if (!isKnownKey(key)) {
      throw new Exception(Messages.getText(stringTable[0]));
    }
    // Guarantees props exists and holds the key, so oldValue below is the default rather than null
    // for a key never set before.
    readValue(key);
    String oldValue = props.getProperty(key);
    props.setProperty(key, value);
    // Saving comes before notifying. If the save throws, the new value is already in memory,
    // listeners are not called, and the IOException reaches setValue.
    saveFile();
    notifyListeners(key, value, oldValue);
  }

  private static boolean isKnownKey(String key)
  {
    // Calling equals on the key means a null key throws NullPointerException. The whitelist is
    // exactly table entries 9 through 63.
    return (key.equals(stringTable[27])) || (key.equals(stringTable[46])) || 
      (key.equals(stringTable[39])) || 
      (key.equals(stringTable[31])) || 
      (key.equals(stringTable[62])) || 
      (key.equals(stringTable[18])) || 
      (key.equals(stringTable[26])) || 
      (key.equals(stringTable[10])) || 
      (key.equals(stringTable[48])) || 
      (key.equals(stringTable[22])) || 
      (key.equals(stringTable[40])) || 
      (key.equals(stringTable[42])) || 
      (key.equals(stringTable[17])) || 
      (key.equals(stringTable[51])) || 
      (key.equals(stringTable[13])) || 
      (key.equals(stringTable[21])) || 
      (key.equals(stringTable[12])) || 
      (key.equals(stringTable[43])) || 
      (key.equals(stringTable[59])) || 
      (key.equals(stringTable[33])) || 
      (key.equals(stringTable[44])) || 
      (key.equals(stringTable[49])) || 
      (key.equals(stringTable[35])) || 
      (key.equals(stringTable[47])) || 
      (key.equals(stringTable[19])) || 
      (key.equals(stringTable[41])) || 
      (key.equals(stringTable[15])) || 
      (key.equals(stringTable[63])) || 
      (key.equals(stringTable[58])) || 
      (key.equals(stringTable[52])) || 
      (key.equals(stringTable[37])) || 
      (key.equals(stringTable[34])) || 
      (key.equals(stringTable[16])) || 
      (key.equals(stringTable[28])) || 
      (key.equals(stringTable[23])) || 
      (key.equals(stringTable[45])) || 
      (key.equals(stringTable[11])) || 
      (key.equals(stringTable[61])) || 
      (key.equals(stringTable[56])) || 
      (key.equals(stringTable[14])) || 
      (key.equals(stringTable[24])) || 
      (key.equals(stringTable[20])) || 
      (key.equals(stringTable[25])) || 
      (key.equals(stringTable[50])) || 
      (key.equals(stringTable[60])) || 
      (key.equals(stringTable[53])) || 
      (key.equals(stringTable[29])) || 
      (key.equals(stringTable[32])) || 
      (key.equals(stringTable[55])) || 
      (key.equals(stringTable[38])) || 
      (key.equals(stringTable[54])) || 
      (key.equals(stringTable[9])) || 
      (key.equals(stringTable[30])) || 
      (key.equals(stringTable[57])) || 
      (key.equals(stringTable[36]));
  }

  /**
   * A chain of equality tests. A key not matched here, whitelisted or not, gets an empty string.
   * Several keys share a value: entries 28, 45 and 61 all default to entry 68, and entries 23, 11
   * and 56 to entry 72. There is no whitelist check, and a null key throws.
   */
  public static String defaultValue(String key)
  {
    if ((key.equals(stringTable[62])) || (key.equals(stringTable[17])))
      return "";
    if (key.equals(stringTable[29]))
      return stringTable[75];
    if (key.equals(stringTable[9]))
      return "";
    if (key.equals(stringTable[31]))
      return zeroValue;
    if (key.equals(stringTable[26]))
      return stringTable[76];
    // Formats table entry 76 through DateFormats, the same entry key 26 uses unformatted.
    if (key.equals(stringTable[18]))
      return DateFormats.formatWithDefault(stringTable[76]);
    if ((key.equals(stringTable[51])) || (key.equals(stringTable[59])) || 
      (key.equals(stringTable[30])) || 
      (key.equals(stringTable[57])))
      return "";
    if (key.equals(stringTable[13]))
      return stringTable[67];
    // userName, hostName and localeName are resolved once through Messages at class load.
    if (key.equals(stringTable[43]))
      return userName;
    if (key.equals(stringTable[44]))
      return hostName;
    if ((key.equals(stringTable[21])) || (key.equals(stringTable[12])))
      return "";
    if (key.equals(stringTable[49]))
      return localeName;
    if (key.equals(stringTable[28]))
      return stringTable[68];
    if (key.equals(stringTable[23]))
      return stringTable[72];
    if (key.equals(stringTable[45]))
      return stringTable[68];
    if (key.equals(stringTable[11]))
      return stringTable[72];
    if (key.equals(stringTable[61]))
      return stringTable[68];
    if (key.equals(stringTable[56]))
      return stringTable[72];
    if (key.equals(stringTable[15]))
      return stringTable[84];
    if (key.equals(stringTable[63]))
      return stringTable[78];
    if (key.equals(stringTable[58]))
      return stringTable[70];
    if (key.equals(stringTable[52]))
      return stringTable[70];
    if (key.equals(stringTable[37]))
      return stringTable[82];
    if (key.equals(stringTable[34]))
      return stringTable[71];
    if (key.equals(stringTable[16]))
      return "";
    if (key.equals(stringTable[14]))
      return stringTable[83];
    if (key.equals(stringTable[24]))
      return stringTable[69];
    if (key.equals(stringTable[20]))
      return stringTable[74];
    if (key.equals(stringTable[25]))
      return stringTable[80];
    if (key.equals(stringTable[50]))
      return stringTable[79];
    if (key.equals(stringTable[60]))
      return stringTable[77];
    if ((key.equals(stringTable[33])) || (key.equals(stringTable[53])))
      return "";
    if (key.equals(stringTable[55]))
      return stringTable[73];
    if (key.equals(stringTable[36]))
      return stringTable[81];
    return "";
  }

  static void setDefault(String key)
  {
    // Requires props to be non-null and changes memory only; the file is updated at the next
    // saveFile.
    props.setProperty(key, defaultValue(key));
  }

  private static void loadFile() throws IOException {
    // Gets the file path from resolvePath with the existence check on.
    String path = resolvePath(true);
    File file = new File(path);
    if (!file.exists()) {
      // If nothing is at the path, a file at table entry 66 is renamed into place, so later loads
      // and saves use the per-user location.
      file = new File(stringTable[66]);
      if (file.exists()) {
        file.renameTo(new File(path));
      }
    }
    // Throws FileNotFoundException when no file is there; readValue swallows it. The finally block
    // closes the stream even if parsing fails.
    FileInputStream input = new FileInputStream(path);
    try {
      props.load(input);
    } finally {
      input.close();
    }
  }

  private static void saveFile() throws IOException {
    // Skips the existence check, so the write targets the per-user path built from the data
    // directory or the fallback directory.
    String path = resolvePath(false);
    FileOutputStream output = null;
    try {
      output = new FileOutputStream(path);
    }
    catch (SecurityException securityException) {
      AppLog.showTypedDialog(20, stringTable[6] + securityException.getMessage());
    }
    try
    {
      // Properties.store with an empty comment still writes a comment line and a date line before
      // the entries. The whole set is rewritten each time.
      props.store(output, "");
    } catch (IOException ioException) {
      AppLog.showTypedDialog(20, stringTable[5] + ioException.getMessage());

      // Rethrown after the dialog so that setValue and save can decide how to warn.
      throw ioException;
    } finally {
      if (output != null) output.close();
    }
  }

  /**
   * Writes the in-memory settings without changing any value. Unlike setValue, it warns on every
   * IOException.
   */
  public static void save() {
    try {
      saveFile();
    } catch (IOException ioException) {
      AppLog.showWarning(Messages.getText(stringTable[4]));
    }
  }

  /**
   * Removes only the plain space character, so "a b c" becomes "abc" while tabs are kept.
   */
  private static String stripSpaces(String text) {
    StringBuffer buffer = new StringBuffer();
    int length = text.length();
    for (int index = 0; index < length; index++) {
      char c = text.charAt(index);
      if (c != ' ') {
        buffer.append(c);
      }
    }
    return buffer.toString();
  }

  private static String resolvePath(boolean mustExist) {
    // Used only if reading user.name throws.
    String baseName = stringTable[2];
    try {
      baseName = System.getProperty("user.name");
    }
    catch (Exception exception) {
    }
    String dataDirectory = getDataDirectory();
    String fallbackDirectory = stringTable[3] + fileSeparator;
    String fileName = stripSpaces(baseName) + fileSuffix;
    // An empty data directory means it could not be created, so the fallback directory built from
    // table entry 3 is used instead.
    String path = (dataDirectory.equals("") ? fallbackDirectory : dataDirectory) + fileName;

    File file = new File(path);
    // When a load needs an existing file and none is at the path, the profile file in the fallback
    // directory is checked. If that is missing too, an empty path is returned and the load fails.
    if ((mustExist) && (!file.exists())) {
      file = new File(fallbackDirectory + profileName + fileSuffix);
      if (!file.exists()) {
        path = "";
      }
    }
    return path;
  }

  public static String getDataDirectory() {
    // The path always ends with a separator, so resolvePath can append the file name directly.
    String path = System.getProperty("user.home") + fileSeparator + stringTable[7] + fileSeparator;
    File directory = new File(path);
    if (!directory.exists()) {
      // mkdir creates only the last directory level. On failure an empty string is returned, which
      // callers take as "use the fallback directory".
      if (!directory.mkdir()) {
        path = "";
      }
    }
    return path;
  }

  // XORs each character with a five-byte rotating key.
  private static String decodeString(char[] chars) {
    // Each outer pass either checks index against limit or transforms one character, so each
    // character is changed exactly once. The XOR applied depends on index % 5 and the array is
    // modified in place. An empty array ends on the first bound check. A one-element array starts
    // with done=0, so its character is transformed before the check.
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] source = chars;
    int done = length == 1 ? 0 : 1;
    while (true) {
      if (done != 0) {
        length = limit;
        if (length <= index) break;
        done = 0;
      }
      else {
        char[] target = source;
        int position = index;
        while (true) {
          char c = target[position];
          switch (index % 5) {
          case 0:
            c = (char)(c ^ 0x56);
            break;
          case 1:
            c = (char)(c ^ 0x74);
            break;
          case 2:
            c = (char)(c ^ 0x60);
            break;
          case 3:
            c = (char)(c ^ 0x1C);
            break;
          default:
            c = (char)(c ^ 0x71);
          }

          target[position] = c;
          index++; length = limit;

          if (length != 0) {
            done = 1;
            break;
          }
          target = source;
          position = limit;
        }
      }
    }
    // Interning makes equal results share one String instance.
    return new String(source).intern();
  }

  // Single-character strings get an extra XOR on their only character.
  private static char[] toDecodedChars(String text) {
    // toCharArray gives a fresh array, so the in-place change below never touches the literal.
    // Arrays of length 0 or at least 2 come back unchanged.
    char[] chars = text.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length >= 2 || length == 0) {
        return chars;
      }
    } while (length == 0);
    chars[0] = (char)(chars[0] ^ 0x71);
    return chars;
  }

  static
  {
    // Builds all 85 entries before assigning stringTable. sharedKeys below reads the table, so
    // that assignment must come first.
    String[] strings = new String[85];
    strings[0] = decodeString(toDecodedChars(""));
    strings[1] = decodeString(toDecodedChars(""));
    strings[2] = decodeString(toDecodedChars(""));
    strings[3] = decodeString(toDecodedChars(""));
    strings[4] = decodeString(toDecodedChars(""));
    strings[5] = decodeString(toDecodedChars(""));
    strings[6] = decodeString(toDecodedChars(""));
    strings[7] = decodeString(toDecodedChars(""));
    strings[8] = decodeString(toDecodedChars(""));
    strings[9] = decodeString(toDecodedChars(""));
    strings[10] = decodeString(toDecodedChars(""));
    strings[11] = decodeString(toDecodedChars(""));
    strings[12] = decodeString(toDecodedChars(""));
    strings[13] = decodeString(toDecodedChars(""));
    strings[14] = decodeString(toDecodedChars(""));
    strings[15] = decodeString(toDecodedChars(""));
    strings[16] = decodeString(toDecodedChars(""));
    strings[17] = decodeString(toDecodedChars(""));
    strings[18] = decodeString(toDecodedChars(""));
    strings[19] = decodeString(toDecodedChars(""));
    strings[20] = decodeString(toDecodedChars(""));
    strings[21] = decodeString(toDecodedChars(""));
    strings[22] = decodeString(toDecodedChars(""));
    strings[23] = decodeString(toDecodedChars(""));
    strings[24] = decodeString(toDecodedChars(""));
    strings[25] = decodeString(toDecodedChars(""));
    strings[26] = decodeString(toDecodedChars(""));
    strings[27] = decodeString(toDecodedChars(""));
    strings[28] = decodeString(toDecodedChars(""));
    strings[29] = decodeString(toDecodedChars(""));
    strings[30] = decodeString(toDecodedChars(""));
    strings[31] = decodeString(toDecodedChars(""));
    strings[32] = decodeString(toDecodedChars(""));
    strings[33] = decodeString(toDecodedChars(""));
    strings[34] = decodeString(toDecodedChars(""));
    strings[35] = decodeString(toDecodedChars(""));
    strings[36] = decodeString(toDecodedChars(""));
    strings[37] = decodeString(toDecodedChars(""));
    strings[38] = decodeString(toDecodedChars(""));
    strings[39] = decodeString(toDecodedChars(""));
    strings[40] = decodeString(toDecodedChars(""));
    strings[41] = decodeString(toDecodedChars(""));
    strings[42] = decodeString(toDecodedChars(""));
    strings[43] = decodeString(toDecodedChars(""));
    strings[44] = decodeString(toDecodedChars(""));
    strings[45] = decodeString(toDecodedChars(""));
    strings[46] = decodeString(toDecodedChars(""));
    strings[47] = decodeString(toDecodedChars(""));
    strings[48] = decodeString(toDecodedChars(""));
    strings[49] = decodeString(toDecodedChars(""));
    strings[50] = decodeString(toDecodedChars(""));
    strings[51] = decodeString(toDecodedChars(""));
    strings[52] = decodeString(toDecodedChars(""));
    strings[53] = decodeString(toDecodedChars(""));
    strings[54] = decodeString(toDecodedChars(""));
    strings[55] = decodeString(toDecodedChars(""));
    strings[56] = decodeString(toDecodedChars(""));
    strings[57] = decodeString(toDecodedChars(""));
    strings[58] = decodeString(toDecodedChars(""));
    strings[59] = decodeString(toDecodedChars(""));
    strings[60] = decodeString(toDecodedChars(""));
    strings[61] = decodeString(toDecodedChars(""));
    strings[62] = decodeString(toDecodedChars(""));
    strings[63] = decodeString(toDecodedChars(""));
    strings[64] = decodeString(toDecodedChars(""));
    strings[65] = decodeString(toDecodedChars(""));
    strings[66] = decodeString(toDecodedChars(""));
    strings[67] = decodeString(toDecodedChars(""));
    strings[68] = decodeString(toDecodedChars(""));
    strings[69] = decodeString(toDecodedChars(""));
    strings[70] = decodeString(toDecodedChars(""));
    strings[71] = decodeString(toDecodedChars(""));
    strings[72] = decodeString(toDecodedChars(""));
    strings[73] = decodeString(toDecodedChars(""));
    strings[74] = decodeString(toDecodedChars(""));
    strings[75] = decodeString(toDecodedChars(""));
    strings[76] = decodeString(toDecodedChars(""));
    strings[77] = decodeString(toDecodedChars(""));
    strings[78] = decodeString(toDecodedChars(""));
    strings[79] = decodeString(toDecodedChars(""));
    strings[80] = decodeString(toDecodedChars(""));
    strings[81] = decodeString(toDecodedChars(""));
    strings[82] = decodeString(toDecodedChars(""));
    strings[83] = decodeString(toDecodedChars(""));
    strings[84] = decodeString(toDecodedChars(""));
    stringTable = strings;

    profileName = decodeString(toDecodedChars(""));
    fileSuffix = decodeString(toDecodedChars(""));
    fileSeparator = File.separator;
    // Four whitelisted keys: entries 35, 47, 19 and 41.
    sharedKeys = new String[]
    {
      stringTable[35],
      stringTable[47],
      stringTable[19],
      stringTable[41]
    };
    // Calls Messages during class initialization. If that throws, loading Settings fails with
    // ExceptionInInitializerError.
    localeName = Messages.getText(decodeString(toDecodedChars("")));
    userName = Messages.getText(decodeString(toDecodedChars("")));
    hostName = Messages.getText(decodeString(toDecodedChars("")));
  }
}
