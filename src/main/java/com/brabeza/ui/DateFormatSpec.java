/*
 * Holds two patterns and a code, and returns one pattern or the other depending on which of two
 * key strings a state string equals. An unmatched state gets a shared default text, assembled once
 * from fixed parts and two values read through Settings. The keys and fixed parts are stored as
 * encoded literals, which pass through xorChars and then decodeToString when the class loads.
 */
package com.brabeza.ui;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Класс именованных значений
 */
public class DateFormatSpec
{
    private String pattern = "";
    private String altPattern = "";
    private static final String defaultValue;

    private static final String[] textKeys;
    private int code = 0;


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Конструктор
     * @param pattern
     * @param altPattern
     * @param code
     */
    DateFormatSpec(String pattern, String altPattern, int code)
    {
        this.pattern = pattern;
        this.altPattern = altPattern;
        this.code = code;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param state
     * @return параметры
     */
    String lookup(String state)
    {
        // textKeys[1] selects pattern and textKeys[0] selects altPattern; a null state throws
        // NullPointerException.
        if (state.equals(textKeys[1]))
            return pattern;
        else if (state.equals(textKeys[0]))
            return altPattern;
        // Any other state gets the same default, whatever the instance.
        return defaultValue;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return код
     */
    int getCode()
    {
        return code;
    }

    static
    {
        textKeys = new String[]{ DateFormatSpec.decodeToString(DateFormatSpec.xorChars("")), DateFormatSpec.decodeToString(DateFormatSpec.xorChars("")) };
        StringBuilder builder = new StringBuilder();
        builder.append(DateFormatSpec.decodeToString(DateFormatSpec.xorChars("")));
        // The two Settings values are read only once, at class load, so later changes to them do
        // not reach defaultValue.
        builder.append(Settings.getValue(DateFormatSpec.decodeToString(DateFormatSpec.xorChars(""))));
        builder.append(DateFormatSpec.decodeToString(DateFormatSpec.xorChars("")));
        builder.append(Settings.getValue(DateFormatSpec.decodeToString(DateFormatSpec.xorChars(""))));
        defaultValue = builder.append(DateFormatSpec.decodeToString(DateFormatSpec.xorChars(""))).toString();
    }

    /**
     * Only a one-character text is changed, by XORing its character with 62. An empty text, or one
     * of two or more characters, comes back as its char array unchanged. The loop body runs only
     * once.
     */
    private static char[] xorChars(final String text)
    {
        char[] val = text.toCharArray();
        int length;
        do
        {
            length = val.length;
            if (length >= 2 || length == 0)
                return val;
        }
        while (length == 0);
        val[0] = (char)((int)val[0] ^ 62);
        return val;
    }

    /**
     * XORs each character in place with a key that cycles through 69, 92, 107, 10 and 62 by
     * position; for example, index 7 uses 107 because 7 % 5 = 2. The result is then interned.
     */
    private static String decodeToString(char[] val)
    {
        int keypos = 0;
        // Empty input returns here, before the do-while would index past the end.
        if (val.length == 0) return "";
        do
        {
            int key;
            switch (keypos % 5)
            {
            case 0:
                key = 69;
                break;
            case 1:
                key = 92;
                break;
            case 2:
                key = 107;
                break;
            case 3:
                key = 10;
                break;
            default:
                key = 62;
            }
            val[keypos] = (char) (val[keypos] ^ key);
            keypos++;
        }
        while (keypos < val.length);
        return new String(val).intern();
    }
}
