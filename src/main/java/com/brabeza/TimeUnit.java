/*
 * Duration units, looked up by their position in declaration order.
 */
package com.brabeza;

public enum TimeUnit
{
    SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS;

    /**
     * An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static TimeUnit getInstance(int index)
    {
        return values()[index];
    }
}
