package com.brabeza;

import net.sf.mpxj.DateOrder;
import net.sf.mpxj.ProjectDateFormat;

// the date formats of net.sf.mpxj.ProjectDateFormat; getValue() is the position in the list
public enum DateFormatKind
{
    DD_MM_YY_HH_MM, DD_MM_YY, DD_MMMMM_YYYY_HH_MM, DD_MMMMM_YYYY, DD_MMM_HH_MM, DD_MMM_YY, DD_MMMMM, DD_MMM,
    EEE_DD_MM_YY_HH_MM, EEE_DD_MM_YY, EEE_DD_MMM_YY, EEE_HH_MM, DD_MM, DD, HH_MM, EEE_DD_MMM, EEE_DD_MM, EEE_DD,
    DD_MM_YYYY, YYYY_MM_DD;

    // date order and separator of the document loaded last
    private static DateOrder dateOrder = DateOrder.DMY;
    private static String dateSeparator = "/";

    public int getValue()
    {
        return ordinal(); // the position in the settings dialog's format list
    }

    public DateOrder getDateOrder()
    {
        return dateOrder;
    }

    public String getDateSeparator()
    {
        return dateSeparator;
    }

    static DateFormatKind of(ProjectDateFormat format, DateOrder order, char separator)
    {
        dateOrder = null == order ? DateOrder.DMY : order;
        dateSeparator = String.valueOf(separator);
        try
        {
            return null == format ? DD_MM_YY : valueOf(format.name());
        }
        catch (IllegalArgumentException e)
        {
            return DD_MM_YY;
        }
    }
}
