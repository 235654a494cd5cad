/*
 * Keeps a start and an end Calendar in one time zone looked up from a constant string, and resets
 * either one independently to the current moment in that zone.
 */
package com.brabeza.ui;

import java.util.Calendar;
import java.util.TimeZone;

public class Calendars {
    Calendar startCalendar;
    Calendar endCalendar;

    /**
     * The static timeZoneId is set at class load, before any instance initializer runs, so this
     * lookup sees its value even though it is declared later.
     */
    TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);

    public void resetStart() {
        startCalendar = Calendar.getInstance(timeZone);
    }

    public void resetEnd() {
        endCalendar = Calendar.getInstance(timeZone);
    }

    private static final String timeZoneId = decodeChars("".toCharArray());

    // Decodes an XOR-obfuscated string literal.
    private static String decodeChars(char[] xorChars) {
        // The key repeats every five positions by index: index 7 uses 7 % 5 = 2, key 56. The input
        // array is overwritten in place.
        for (int i = 0; i < xorChars.length; i++) {
            char ch = xorChars[i];
            int c;
            switch (i % 5) {
                case 0:
                    c = 69;
                    break;
                case 1:
                    c = 20;
                    break;
                case 2:
                    c = 56;
                    break;
                case 3:
                    c = 68;
                    break;
                default:
                    c = 74;
                    break;
            }
            xorChars[i] = (char) (ch ^ c);
        }

        return new String(xorChars).intern();
    }

}
