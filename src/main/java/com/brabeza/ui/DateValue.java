/*
 * Holds a timestamp together with a date format and a float offset, all fixed at construction, and
 * gives them back through getters and a toString that joins them with three label strings decoded
 * once when the class loads.
 */
package com.brabeza.ui;

import java.text.DateFormat;
import java.util.Date;

public class DateValue {

    private Date timestamp;
    private DateFormat format;
    private float offset;

    public DateValue(Date timestamp, DateFormat format, float offset) {
        this.timestamp = timestamp;
        this.format = format;
        this.offset = offset;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public DateFormat getFormat() {
        return format;
    }

    public float getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        // Calls toString on timestamp and format, so a null in either field makes this throw; the
        // trailing empty string adds nothing to the result.
        return strings[1] + timestamp.toString() + strings[0] + format.toString() + strings[2] + offset + "";
    }

    private static final String[] strings = {decode(""), decode(""), decode("")};

    // each character is XOR-ed with a key that repeats every five characters
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Empty input returns at once, so the do-while below always has at least one character to
        // work on.
        if (chars.length == 0) return "";
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 124;
                break;
            case 1:
                key = 104;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 43;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
