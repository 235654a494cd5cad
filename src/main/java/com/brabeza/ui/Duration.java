/*
 * Holds a time span as a number rounded to two decimal places and builds its display text from
 * that number followed by a localized label for its TimeUnit. Both constructors route through
 * setValueAndUnit, and a null Amount is treated as zero days. getText and toString both return the
 * built text, but differ when the value is zero.
 */
package com.brabeza.ui;

import com.brabeza.Amount;
import com.brabeza.TimeUnit;

public class Duration {

    /**
     * After construction, value holds the rounded number and text holds that number's string plus
     * the unit label; neither changes afterwards.
     */
    double value = 0;
    String text = "";

    public Duration(double value, TimeUnit unit) {
        setValueAndUnit(value, unit);
    }

    public Duration(Amount amount) {
        if (amount == null) {
            setValueAndUnit(0, TimeUnit.DAYS);
            if (Messages.debugLevel == 0) {
                return;
            }
        }
        setValueAndUnit(amount.getValue(), amount.getUnit());
    }

    /**
     * A unit not covered by the switch leaves the label empty, so the text is then just the
     * number.
     */
    private void setValueAndUnit(double value, TimeUnit unit) {
        this.value = value;
        String unitLabel = "";
        switch (unit) {
            case SECONDS:
                unitLabel = Messages.getText(strings[1]);
                break;
            case MINUTES:
                unitLabel = Messages.getText(strings[3]);
                break;
            case HOURS:
                unitLabel = Messages.getText(strings[6]);
                break;
            case DAYS:
                unitLabel = Messages.getText(strings[4]);
                break;
            case WEEKS:
                unitLabel = Messages.getText(strings[0]);
                break;
            case MONTHS:
                unitLabel = Messages.getText(strings[2]);
                break;
        }

        // Rounds to two decimals by scaling. For example 1.236 becomes 123.6, Math.round gives
        // 124, and dividing gives 1.24. Math.round returns a long, which is widened back to double
        // here.
        this.value *= 100;
        this.value = Math.round(this.value);
        this.value = this.value / 100;

        // Double.toString gives forms such as "3.0". When the non-empty suffix in strings[5] ends
        // the text, exactly two characters are cut, whatever that suffix's length.
        text = Double.toString(this.value);
        if (strings[5].length() > 0 && text.endsWith(strings[5]))
            text = text.substring(0, text.length() - 2);

        text += unitLabel;
    }

    public double getValue() {
        return value;
    }

    /**
     * For a zero value this returns the label looked up from strings[6] instead of the stored
     * text, while toString returns an empty string.
     */
    public String getText() {
        return 0 == value ? "" + Messages.getText(strings[6]) : text;
    }

    @Override
    public String toString() {
        return 0 == value ? "" : text;
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Filled once by the static block below before any instance exists; setValueAndUnit reads it
     * by fixed index to pick each unit's label.
     */
    private static final String[] strings = new String[7];
    static {
        strings[6] = decode("");
        strings[5] = decode("");
        strings[4] = decode("");
        strings[3] = decode("");
        strings[2] = decode("");
        strings[1] = decode("");
        strings[0] = decode("");
    }

}
