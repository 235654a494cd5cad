/*
 * Wraps one java.text.DecimalFormat, built once from a pattern and symbols whose decimal and
 * grouping separators are set explicitly. Every later call formats with those separators, whatever
 * the default locale uses.
 */
package com.brabeza;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

// formats numbers with a pattern and the given decimal and grouping separators
public class DecimalFormatter
{
    private final DecimalFormat format;

    public DecimalFormatter(String pattern, char decimalSeparator, char groupingSeparator)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(groupingSeparator);
        format = new DecimalFormat(pattern, symbols);
    }

    /**
     * The value is unboxed before formatting, so a null value throws NullPointerException.
     */
    public String format(Double value)
    {
        return format.format(value.doubleValue());
    }
}
