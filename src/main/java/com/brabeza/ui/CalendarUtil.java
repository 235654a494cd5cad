package com.brabeza.ui;

import java.util.Calendar;

/**
 * Calendar helpers of the time scales and date filters.
 */
public class CalendarUtil
{
    /**
     * Clears the time of day; with toMonthStart also moves to the first day of the month.
     */
    public static void truncate(Calendar calendar, boolean toMonthStart)
    {
        if (toMonthStart)
        {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @param month month of the year, from 0
     * @return its quarter, 1 to 4
     */
    public static int quarterOf(int month)
    {
        return month / 3 + 1;
    }
}
