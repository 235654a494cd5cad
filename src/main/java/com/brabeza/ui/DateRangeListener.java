package com.brabeza.ui;

import java.util.Date;

/**
 * Told by the Dispatcher when the timeline's date range changes.
 */
public interface DateRangeListener
{
    void setRange(Date startDate, Date endDate);
}
